/*
 * Shows the signed-in user's life photos in a grid, loads them from the server and lets the user
 * add new ones or delete saved ones. mPhotoDomains is the shared list behind the adapter: entries
 * with a photo_id are saved on the server, entries with a path but no id are uploaded but not yet
 * committed, and an empty entry at the end acts as the add cell. In browse mode, tapping the add
 * cell opens the camera or gallery picker. The cropped, compressed image is then uploaded through
 * the application, and notificationPicInfo writes its path into the tapped cell. Commit posts the
 * uncommitted paths and reloads the list. Edit mode toggles delete marks, and deleting removes the
 * marked entries.
 */
package cn.selvolia.com.friend.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.adapter.OwnLifePicAdapter;
import cn.selvolia.com.friend.config.Urls;
import cn.selvolia.com.friend.domain.LifePhotoDomain;
import cn.selvolia.com.friend.domain.UploadPicDomain;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cn.selvolia.com.friend.log.DLog;
import cn.selvolia.com.friend.utils.CommonUtils;
import cn.selvolia.com.friend.utils.FriendHttpClient;
import cn.selvolia.com.friend.utils.PrefHelper;
import cn.selvolia.com.friend.utils.SelectPhotoUtils;
import cn.selvolia.com.friend.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class OwnLifePicActivity extends TakePhotoActivity implements
		SelectPhotoUtils.SelectItemClickListener, View.OnClickListener, FriendApplication.NotificationPicInfoListener {
	private LinearLayout mBackLayout;
	private GridView mGridView;
	private OwnLifePicAdapter mAdapter;
	private TextView mCommitView, mModifyView;

	/**
	 * Both are read from dimension resources on each redraw and used only to work out the grid's
	 * column count and the cell height.
	 */
	private int mImageThumbSize;
	private int mImageThumbSpacing;

	private SelectPhotoUtils mPhotoUtils;
	private Dialog mLoadingDialog;
	/**
	 * Kept so the photo picker can be shown over this root view.
	 */
	private View parentView;
	// 当前编辑的图片位置
	private int mCurPic;
	// 1-编辑模式，0-浏览模式
	private int mMode;

	/**
	 * Null until the first list response with code 200 arrives, so taps and picker callbacks
	 * before that have no list to work on.
	 */
	private List<LifePhotoDomain> mPhotoDomains;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.own_life_pic, null);
		setContentView(parentView);
		// Must exist before initView, because initView leads through initData to
		// sendGetLifePhotoRequest, which shows this dialog.
		mLoadingDialog = CommonUtils.createLoadingDialog(OwnLifePicActivity.this, "请稍等.....");
		initView();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.own_life_back);
		mGridView = (GridView) findViewById(R.id.own_life_wall);
		mCommitView = (TextView) findViewById(R.id.own_life_commit);
		mModifyView = (TextView) findViewById(R.id.own_life_modity);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Saved because notificationPicInfo later writes the uploaded path into this same
				// cell, after the picker and upload have finished.
				mCurPic = position;
				if (mMode == 1) {
					// In edit mode the empty add cell cannot be marked. Any photo cell flips its
					// delete mark, and the grid is redrawn to show it.
					if(TextUtils.isEmpty(mPhotoDomains.get(mCurPic).getPhoto_path())){
						return ;
					}
					if (mPhotoDomains.get(mCurPic).isDelete()) {
						mPhotoDomains.get(mCurPic).setDelete(false);
					} else {
						mPhotoDomains.get(mCurPic).setDelete(true);
					}
					initDataToView();
				} else {
					// In browse mode, only the empty add cell opens the picker. Taps on cells that
					// already hold a photo are only logged.
					if(TextUtils.isEmpty(mPhotoDomains.get(mCurPic).getPhoto_path())){
						showPicSelect();
					}else{
						DLog.e("上传过图片，不做处理");
					}
					
				}
			}
		});
		mModifyView.setOnClickListener(this);
		mCommitView.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		initData();
	}

	private void initData() {
		mPhotoUtils = new SelectPhotoUtils();
		mPhotoUtils.setSelectItemClickListener(this);
		// Registers this activity with the application, so notificationPicInfo lands here, before
		// the first request goes out.
		FriendApplication.getInstance().setNotificationPicListener(this);
		sendGetLifePhotoRequest();
	}

	// 请求生活照列表
	private void sendGetLifePhotoRequest() {
		mLoadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		// The user's uid goes in as "info", and CommonUtils.setParams builds the final request
		// parameters from this map.
		params.put("info", PrefHelper.getUserUid(this));
		FriendHttpClient.post("api/photo",
				CommonUtils.setParams(this, params),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						handleGetPhotoResultString(responseString);
					}

					@Override
					public void onFailure(Throwable error, String responseString) {
						// A failed request only hides the dialog, and the grid keeps whatever it
						// showed before.
						mLoadingDialog.cancel();
					}
				});
	}

	private void handleGetPhotoResultString(String result) {
		DLog.e(result);
		mLoadingDialog.cancel();
		// Only code 200 changes the list. Any other code leaves mPhotoDomains and the grid as they
		// were.
		JSONObject jobj = (JSONObject) JSON.parse(result);
		int code = jobj.getIntValue("code");
		if (code == 200) {
			String data = jobj.getString("data");
			if (!TextUtils.isEmpty(data)) {
				mPhotoDomains = JSON.parseArray(data,
						LifePhotoDomain.class);
				// The add cell is appended only while there is room. For example, 11 saved photos
				// give 12 cells, the last one empty, while 12 saved photos give no add cell.
				if (mPhotoDomains.size() < 12) {
					LifePhotoDomain lphoto = new LifePhotoDomain();
					mPhotoDomains.add(lphoto);
				}
				initDataToView();
			}else{
				mPhotoDomains = new ArrayList<LifePhotoDomain>();
				LifePhotoDomain lphoto = new LifePhotoDomain();
				mPhotoDomains.add(lphoto);
				initDataToView();
			}
		}
	}

	private void initDataToView() {
		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);
				
		// The adapter is created once. Later calls hand it the current list and mode, then refresh
		// it.
		if (mAdapter == null) {
			mAdapter = new OwnLifePicAdapter(this);
			mAdapter.setmPhotoDomains(mPhotoDomains);
			mAdapter.setmMode(mMode);
			mGridView.setAdapter(mAdapter);
		} else {
			mAdapter.setmPhotoDomains(mPhotoDomains);
			mAdapter.setmMode(mMode);
			mAdapter.notifyDataSetChanged();
		}

		// Each call registers a listener that removes itself once the grid has a width. For
		// example, a width of 1080 with size 300 and spacing 60 gives 1080 / 360 = 3 columns, so
		// each cell is 1080 / 3 - 60 = 300 high.
		mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						final int numColumns = (int) Math.floor(mGridView
								.getWidth()
								/ (mImageThumbSize + mImageThumbSpacing));
						// Before layout the width is 0, so numColumns is 0 and the listener stays
						// registered for the next layout pass.
						if (numColumns > 0) {
							final int columnWidth = (mGridView.getWidth() / numColumns)
									- mImageThumbSpacing;
							mAdapter.setItemHeight(columnWidth);
							mGridView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					}
				});
	}

	private void showPicSelect() {
		mPhotoUtils.showPictureSelect(OwnLifePicActivity.this, parentView, 2);
	}

	private void checkCommitData() {
		if (mPhotoDomains != null && mPhotoDomains.size() > 0) {
			boolean hasPic = false;
			for (int i = 0; i < mPhotoDomains.size(); i++) {
				LifePhotoDomain domain = mPhotoDomains.get(i);
				// Commit needs at least one entry that has a path but no photo_id, meaning it was
				// uploaded and not yet saved.
				if (TextUtils.isEmpty(domain.getPhoto_id())) {
					if(!TextUtils.isEmpty(domain.getPhoto_path())){
						hasPic = true;
						break;
					}
				}
			}
			if (hasPic) {
				if(CommonUtils.isNetworkConnection()){
					sendLifePhotoRequest();
				}else{
					ToastUtil.showShort(OwnLifePicActivity.this, "请检查当前网络是否可用");
				}
				
			} else {
				ToastUtil.showShort(OwnLifePicActivity.this, "请上传生活照片");
			}
		} else {
			ToastUtil.showShort(OwnLifePicActivity.this, "请上传生活照片");
		}
	}

	private void sendLifePhotoRequest() {
		mLoadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		StringBuilder photo_paths = new StringBuilder();
		for (int i = 0; i < mPhotoDomains.size(); i++) {
			LifePhotoDomain domain = mPhotoDomains.get(i);
			if (!TextUtils.isEmpty(domain.getPhoto_path())) {
				if (TextUtils.isEmpty(domain.getPhoto_id())){
					photo_paths.append(domain.getPhoto_path()).append(";");
				}
			}
		}
		// The trailing ";" is cut off, which is safe because checkCommitData found at least one
		// such path. For example, paths a and b become "a;b".
		params.put("path", photo_paths.toString().substring(0, photo_paths.toString().length() - 1));
		params.put("info", PrefHelper.getUserUid(this));
		FriendHttpClient.post("api/photo/create",
				CommonUtils.setParams(this, params),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						handleLifePhotoResultString(responseString);
					}

					@Override
					public void onFailure(Throwable error, String responseString) {
						mLoadingDialog.cancel();
					}
				});
	}

	private void handleLifePhotoResultString(String result) {
		DLog.e(result);
		mLoadingDialog.cancel();
		JSONObject jobj = (JSONObject) JSON.parse(result);
		int code = jobj.getIntValue("code");
		String message = jobj.getString("message");
		ToastUtil.showShort(OwnLifePicActivity.this, message);
		if (code == 200) {
			// The list is reloaded after success, so the newly saved entries come back carrying
			// their photo_ids.
			sendGetLifePhotoRequest();
		}
	}

	// 修改照片提交
	private void modifyPic() {
		// Photos fill the cells ahead of the empty add cell, so an empty first entry means there
		// is nothing to edit.
		if(mPhotoDomains != null && mPhotoDomains.size() > 0 && TextUtils.isEmpty(mPhotoDomains.get(0).getPhoto_path())){
			ToastUtil.showShort(OwnLifePicActivity.this, "请上传生活照片");
			return ;
		}
		// The first tap switches to edit mode and turns this button into "删除". The check below
		// fails then, because nothing is marked yet. A later tap, with marks set, deletes the marked
		// photos. Commit stays disabled while in edit mode.
		mMode = 1;
		mModifyView.setText("删除");
		mModifyView.setTextColor(getResources().getColor(R.color.color3));
		mCommitView.setClickable(false);
		initDataToView();
		boolean hasPic = false;
		if (mPhotoDomains != null && mPhotoDomains.size() > 0) {
			for (int i = 0; i < mPhotoDomains.size(); i++) {
				LifePhotoDomain domain = mPhotoDomains.get(i);
				if(domain.isDelete()){
					hasPic = true;
					break;
				}
			}
		}
		if(hasPic){
			sendDeletePhotoRequest();
		}else{
			ToastUtil.showShort(OwnLifePicActivity.this, "请选择删除的图片");
		}
	}

	// 删除生活照
	private void sendDeletePhotoRequest() {
		mLoadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		StringBuilder photo_ids = new StringBuilder();
		for (int i = 0; i < mPhotoDomains.size(); i++) {
			LifePhotoDomain domain = mPhotoDomains.get(i);
			if (!TextUtils.isEmpty(domain.getPhoto_path())) {
				// An upload not yet committed has no photo_id and only leaves the wall.
				if(domain.isDelete() && !TextUtils.isEmpty(domain.getPhoto_id())){
					photo_ids.append(domain.getPhoto_id()).append(";");
				}
				
			}
		}
		// If only uncommitted uploads were marked, no request is needed, and leaving edit mode
		// drops them from the list locally.
		if (photo_ids.length() == 0) {
			mLoadingDialog.cancel();
			leaveDeleteMode();
			return;
		}
		
		// Sends the photo_ids of marked saved entries joined by ";", with the last separator
		// removed.
		params.put("photo", photo_ids.toString().substring(0, photo_ids.toString().length() - 1)); 
		params.put("info", PrefHelper.getUserUid(this));
		FriendHttpClient.post("api/photo/delete",
				CommonUtils.setParams(this, params),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						handleDeletePhotoResultString(responseString);
					}

					@Override
					public void onFailure(Throwable error, String responseString) {
						mLoadingDialog.cancel();
					}
				});
	}
	
	private void handleDeletePhotoResultString(String result) {
		DLog.e(result);
		mLoadingDialog.cancel();
		JSONObject jobj = (JSONObject) JSON.parse(result);
		int code = jobj.getIntValue("code");
		String message = jobj.getString("message");
		ToastUtil.showShort(OwnLifePicActivity.this, message);
		if (code == 200) {
			leaveDeleteMode();
		}
	}

	// Back in browse mode, the marked entries leave the list, and unmarked uploads not yet
	// committed stay; the placeholder comes back when the list is empty or its last cell holds a photo.
	private void leaveDeleteMode() {
		mModifyView.setText("编辑");
		mModifyView.setTextColor(getResources().getColor(R.color.color38));
		mMode = 0;
		mCommitView.setClickable(true);
		// The list is walked from the end so that removing an entry does not shift the ones still
		// to be checked.
		for (int i = mPhotoDomains.size() - 1; i >= 0; i--) {
			if (mPhotoDomains.get(i).isDelete()) {
				mPhotoDomains.remove(i);
			}
		}
		// For example, deleting the last saved photo of [a, b(marked), add] leaves [a, add], with
		// no extra cell. Deleting the marks from [a, b(marked)] leaves [a], which then gets a new
		// add cell.
		if (mPhotoDomains.isEmpty() || !TextUtils.isEmpty(mPhotoDomains.get(mPhotoDomains.size() - 1).getPhoto_path())) {
			LifePhotoDomain lphoto = new LifePhotoDomain();
			mPhotoDomains.add(lphoto);
		}
		initDataToView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.own_life_back:
			finish();
			break;
		case R.id.own_life_commit:
			checkCommitData();
			break;
		case R.id.own_life_modity:
			modifyPic();
			break;
		default:
			break;
		}
	}

	@Override
	public void takePhoto() {
		takePicByMode(1);
	}

	@Override
	public void selectPhoto() {
		takePicByMode(2);
	}
	
	private void takePicByMode(int mode) {
		// Each pick gets a new file named by the current time in milliseconds under /temp on
		// external storage, and its folder is created if missing.
		File file = new File(Environment.getExternalStorageDirectory(), "/temp/"
				+ System.currentTimeMillis() + ".jpg");
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		Uri imageUri = Uri.fromFile(file);
		TakePhoto takePhoto = getTakePhoto();
		CommonUtils.configCompress(takePhoto);
		CommonUtils.configTakePhotoOption(takePhoto);
		// Mode 1 comes from takePhoto and uses the camera. Every other mode uses the gallery, and
		// both crop into imageUri.
		if (mode == 1) {
			takePhoto.onPickFromCaptureWithCrop(imageUri,
					CommonUtils.getCropOptions(1));
		} else {
			takePhoto.onPickFromGalleryWithCrop(imageUri,
					CommonUtils.getCropOptions(1));
		}
	}

	@Override
	public void notificationPicError() {
		
	}

	@Override
	public void notificationPicInfo(UploadPicDomain picDomain) {
		String path = picDomain.getFile();
		// The returned file name is prefixed with Urls.WEB_ULR and stored in the cell tapped
		// earlier. With no photo_id yet, this entry counts as uncommitted for checkCommitData.
		mPhotoDomains.get(mCurPic).setPhoto_path(Urls.WEB_ULR + path);
		// Filling the add cell leaves the list one entry short of a new add cell. For example, 4
		// entries with the last one filled get a fifth, empty one, while a full 12 get none.
		if (mPhotoDomains.size() < 12) {
			LifePhotoDomain lphoto = new LifePhotoDomain();
			mPhotoDomains.add(lphoto);
		}
		initDataToView();
	}
	
	@Override
	public void takeCancel() {
		super.takeCancel();
	}

	@Override
	public void takeFail(TResult result, String msg) {
		super.takeFail(result, msg);
	}

	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
		// The compressed file is uploaded, not the raw capture, and the loading dialog is handed
		// over so the upload can show it.
		String compressPath = result.getImage().getCompressPath();
		FriendApplication.getInstance().upLoadPic(compressPath, mLoadingDialog);
	}
	
}
