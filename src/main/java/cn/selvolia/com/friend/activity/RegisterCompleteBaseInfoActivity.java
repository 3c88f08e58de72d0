/*
 * Collects a new user's base profile during registration and opens
 * RegisterCompleteFriendInfoActivity once every field has passed validation. One
 * CommitBaseInofDomain is created in initData. It is shared through FriendApplication and bound to
 * the list adapter, and onResume rebinds it when the screens opened from list rows return. A
 * portrait goes from the photo tap to a permission check, then the picker, then TakePhoto capture
 * or crop with compression, then a face check, then the upload through FriendApplication, which
 * reports back in notificationPicInfo. A "close_perfect_activity" broadcast finishes the screen;
 * its receiver is registered in initData and unregistered in onDestroy.
 */
package cn.selvolia.com.friend.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.adapter.RegisterCompleteBaseInfoAdapter;
import cn.selvolia.com.friend.config.Urls;
import cn.selvolia.com.friend.domain.CommitBaseInofDomain;
import cn.selvolia.com.friend.domain.UploadPicDomain;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cn.selvolia.com.friend.log.DLog;
import cn.selvolia.com.friend.utils.CommonUtils;
import cn.selvolia.com.friend.utils.FriendHttpClient;
import cn.selvolia.com.friend.utils.SelectPhotoUtils;
import cn.selvolia.com.friend.utils.ToastUtil;
import cn.selvolia.com.friend.widget.CustomListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Extends TakePhotoActivity so capture and crop outcomes arrive in takeSuccess, takeFail and
 * takeCancel. The implemented interfaces route picker-menu choices, clicks, upload results and
 * permission outcomes back to this activity.
 */
public class RegisterCompleteBaseInfoActivity extends TakePhotoActivity implements SelectPhotoUtils.SelectItemClickListener, View.OnClickListener, FriendApplication.NotificationPicInfoListener,EasyPermissions.PermissionCallbacks{
	
	private LinearLayout mBackLayout;
	private LinearLayout mPhotoLayout;
	private ImageView mPhotoView;
	private TextView mNickView;
	private EditText mNickText;
	private TextView mNickChangeView;
	private CustomListView mListView;
	private RegisterCompleteBaseInfoAdapter mAdapter;
	private TextView mCompleteView;
	// 选择照片窗口
	private SelectPhotoUtils mPhotoUtils;
	//等待动画
	private Dialog mLoadingDialog;
	// 选择的出生日期
	private String mDateString;
	/**
	 * Holds every answer that checkData checks; the same instance is handed to FriendApplication
	 * and to the adapter, so edits made through either are seen by both.
	 */
	private CommitBaseInofDomain mInofDomain;
	/**
	 * Kept so the photo picker popup can be anchored to the root view.
	 */
	private View parentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated by hand instead of setContentView(id) so the root view can be kept in
		// parentView.
		parentView = getLayoutInflater().inflate(R.layout.register_complete_base_info, null);
		setContentView(parentView);
		// Created once; shown for the nickname request and passed to the portrait upload.
		mLoadingDialog = CommonUtils.createLoadingDialog(RegisterCompleteBaseInfoActivity.this, "请稍等.....");
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The domain may have been changed by screens opened from list rows while this activity
		// was paused, so the rows are rebound here.
		if(mInofDomain!=null){
			setDataToView();
		}
	}
	
	private void initView() {
		mBackLayout=(LinearLayout) findViewById(R.id.complete_base_back);
		mPhotoLayout=(LinearLayout) findViewById(R.id.complete_base_info_photo_layout);
		mPhotoView=(ImageView) findViewById(R.id.complete_base_info_photo);
		mNickView=(TextView) findViewById(R.id.complete_base_info_nick);
		mNickText=(EditText) findViewById(R.id.complete_base_info_nick_text);
		mNickChangeView=(TextView) findViewById(R.id.complete_base_info_nick_change);
		mListView=(CustomListView) findViewById(R.id.complete_base_info_listview);
		mCompleteView=(TextView) findViewById(R.id.complete_base_commit);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hanldeItemClick(position);
			}
		});
		mCompleteView.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		mPhotoLayout.setOnClickListener(this);
		mNickChangeView.setOnClickListener(this);
		initData();
	}

	/**
	 * Maps a list position to a screen and mode. Positions and modes do not line up: position 2
	 * sends mode 3, position 3 sends mode 2, and position 10 sends mode 31. Position 1 opens the
	 * birthday picker here. Positions 4 and 9 open PerfectAreaInfoActivity with modes 1 and 2, and
	 * position 11 opens PrefectInfoIntroduceActivity. Any other position does nothing.
	 */
	private void hanldeItemClick(int position) {
		if (position == 1) {
			// 生日
			showDateDialog();
		}else if(position==0){
			Intent intent=new Intent(RegisterCompleteBaseInfoActivity.this,PerfectInfoActivity.class);
			intent.putExtra("mode", 1);
			startActivity(intent);
		}else if(position==2){
			Intent intent=new Intent(RegisterCompleteBaseInfoActivity.this,PerfectInfoActivity.class);
			intent.putExtra("mode", 3);
			startActivity(intent);
		}else if(position==3){
			Intent intent=new Intent(RegisterCompleteBaseInfoActivity.this,PerfectInfoActivity.class);
			intent.putExtra("mode", 2);
			startActivity(intent);
		}else if(position==5){
			Intent intent=new Intent(RegisterCompleteBaseInfoActivity.this,PerfectInfoActivity.class);
			intent.putExtra("mode", 4);
			startActivity(intent);
		}else if(position==6){
			Intent intent=new Intent(RegisterCompleteBaseInfoActivity.this,PerfectInfoActivity.class);
			intent.putExtra("mode", 6);
			startActivity(intent);
		}else if(position==7){
			Intent intent=new Intent(RegisterCompleteBaseInfoActivity.this,PerfectInfoActivity.class);
			intent.putExtra("mode", 7);
			startActivity(intent);
		}else if(position==8){
			Intent intent=new Intent(RegisterCompleteBaseInfoActivity.this,PerfectInfoActivity.class);
			intent.putExtra("mode", 8);
			startActivity(intent);
		}else if(position==11){
			startActivity(new Intent(RegisterCompleteBaseInfoActivity.this,PrefectInfoIntroduceActivity.class));
		}else if(position==4){
			Intent intent=new Intent(RegisterCompleteBaseInfoActivity.this,PerfectAreaInfoActivity.class);
			intent.putExtra("mode", 1);
			startActivity(intent);
		}else if(position==9){
			Intent intent=new Intent(RegisterCompleteBaseInfoActivity.this,PerfectAreaInfoActivity.class);
			intent.putExtra("mode", 2);
			startActivity(intent);
		}else if(position==10){
			Intent intent=new Intent(RegisterCompleteBaseInfoActivity.this,PerfectInfoActivity.class);
			intent.putExtra("mode", 31);
			startActivity(intent);
		}
	}

	private void initData() {
		IntentFilter filter=new IntentFilter();
		filter.addAction("close_perfect_activity");
		// Any broadcast with this action finishes the activity; the registration is paired with
		// the unregisterReceiver call in onDestroy.
		registerReceiver(receiver, filter);
		String nick_name=getIntent().getStringExtra("nick_name");
		// Seeds the nickname from the intent extra; if the extra is absent it is null and the nick
		// label shows empty.
		mInofDomain=new CommitBaseInofDomain();
		mInofDomain.setInfo_nick(nick_name);
		mNickView.setText(nick_name);
		FriendApplication.getInstance().setmInfoDomain(mInofDomain);
		mPhotoUtils=new SelectPhotoUtils();
		mPhotoUtils.setSelectItemClickListener(this);
		// Registers this activity as the upload listener, so notificationPicInfo or
		// notificationPicError is called after FriendApplication.upLoadPic finishes.
		FriendApplication.getInstance().setNotificationPicListener(this);
		setDataToView();
	}
	
	/**
	 * Creates the adapter on the first call only; later calls pass the domain again and refresh
	 * the rows instead of replacing the adapter.
	 */
	private void setDataToView() {
		if(mAdapter==null){
			mAdapter=new RegisterCompleteBaseInfoAdapter();
			mAdapter.setmInofDomain(mInofDomain);
			mListView.setAdapter(mAdapter);
		}else{
			mAdapter.setmInofDomain(mInofDomain);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Checks fields in a fixed order and stops at the first failure with a single toast. The
	 * nickname is read from the edit text and must be 1 to 6 chars by String.length: "小明" passes,
	 * while a 7-char name gets the length toast. Nothing is sent to the server here; success only
	 * opens the next registration screen.
	 */
	private void checkData() {
		String nick=mNickText.getText().toString();
		if(TextUtils.isEmpty(nick)){
			ToastUtil.showShort(RegisterCompleteBaseInfoActivity.this, "请输入昵称");
			return;
		}else{
			if(nick.length()>6){
				ToastUtil.showShort(RegisterCompleteBaseInfoActivity.this, "昵称最多为6个字");
				return;
			}
		}
		// Written before the remaining checks, so a typed nickname is kept in the domain even when
		// a later field is missing.
		mInofDomain.setInfo_nick(nick);
		if(TextUtils.isEmpty(mInofDomain.getInfo_portrait())){
			ToastUtil.showShort(RegisterCompleteBaseInfoActivity.this, "请选择头像");
			return;
		}
		if(TextUtils.isEmpty(mInofDomain.getInfo_gender())){
			ToastUtil.showShort(RegisterCompleteBaseInfoActivity.this, "请选择性别");
			return;
		}
		if(TextUtils.isEmpty(mInofDomain.getInfo_birthday())){
			ToastUtil.showShort(RegisterCompleteBaseInfoActivity.this, "请选择出生日期");
			return;
		}
		if(TextUtils.isEmpty(mInofDomain.getInfo_height())){
			ToastUtil.showShort(RegisterCompleteBaseInfoActivity.this, "请选择身高");
			return;
		}
		if(TextUtils.isEmpty(mInofDomain.getInfo_weight())){
			ToastUtil.showShort(RegisterCompleteBaseInfoActivity.this, "请选择体重");
			return;
		}
		if(TextUtils.isEmpty(mInofDomain.getInfo_education())){
			ToastUtil.showShort(RegisterCompleteBaseInfoActivity.this, "请选择学历");
			return;
		}
		if(TextUtils.isEmpty(mInofDomain.getInfo_occupation())){
			ToastUtil.showShort(RegisterCompleteBaseInfoActivity.this, "请选择职业");
			return;
		}
		if(TextUtils.isEmpty(mInofDomain.getInfo_salary())){
			ToastUtil.showShort(RegisterCompleteBaseInfoActivity.this, "请选择月收入");
			return;
		}
		if(TextUtils.isEmpty(mInofDomain.getInfo_marital())){
			ToastUtil.showShort(RegisterCompleteBaseInfoActivity.this, "请选择婚姻状况");
			return;
		}
		if(TextUtils.isEmpty(mInofDomain.getInfo_native())){
			ToastUtil.showShort(RegisterCompleteBaseInfoActivity.this, "请选择籍贯");
			return;
		}
		if(TextUtils.isEmpty(mInofDomain.getInfo_residence())){
			ToastUtil.showShort(RegisterCompleteBaseInfoActivity.this, "请选择现居住地");
			return;
		}
		if(TextUtils.isEmpty(mInofDomain.getInfo_nick())){
			ToastUtil.showShort(RegisterCompleteBaseInfoActivity.this, "请选择昵称");
			return;
		}
		if(TextUtils.isEmpty(mInofDomain.getInfo_hobby())){
			ToastUtil.showShort(RegisterCompleteBaseInfoActivity.this, "请选择兴趣爱好");
			return;
		}
		startActivity(new Intent(RegisterCompleteBaseInfoActivity.this, RegisterCompleteFriendInfoActivity.class));
	}
	
	/**
	 * Posts the common parameters built by CommonUtils.setParams over an empty map. The loading
	 * dialog is cancelled here on failure and in handleNickResultString on success.
	 */
	private void sendNickRequest() {
		mLoadingDialog.show();
		FriendHttpClient.post("api/login/getNick",CommonUtils.setParams(RegisterCompleteBaseInfoActivity.this, new HashMap<>()), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				handleNickResultString(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				mLoadingDialog.cancel();
			}
		});
	}
	
	/**
	 * The server message is toasted whatever the code. The nickname is applied only when code is
	 * 200 and data is non-empty; otherwise the current nickname stays.
	 */
	private void handleNickResultString(String result) {
		DLog.e(result);
		mLoadingDialog.cancel();
		JSONObject jsonObject=(JSONObject) JSON.parse(result);
		int code=jsonObject.getIntValue("code");
		ToastUtil.showShort(RegisterCompleteBaseInfoActivity.this, jsonObject.getString("message"));
		if(code==200){
			String data=jsonObject.getString("data");
			if(!TextUtils.isEmpty(data)){
				mInofDomain.setInfo_nick(data);
				// checkData reads mNickText, so the fetched nickname is put there too.
				mNickView.setText(data);
				mNickText.setText(data);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The photo tap goes through the permission check first; the picker opens only once
			// both permissions are held.
			case R.id.complete_base_info_photo_layout:
				requestAppPermision();
				break;
			case R.id.complete_base_info_nick_change:
				sendNickRequest();
				break;
			case R.id.complete_base_commit:
				checkData();
				break;
			default:
				break;
		}
	}
	
	private void showDateDialog(){
		// The picker starts at today's date.
		Calendar calendar=Calendar.getInstance();
		new DatePickerDialog(RegisterCompleteBaseInfoActivity.this,new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are zero-based, hence the +1. Parts are not zero-padded, so 5
				// March 2000 becomes "2000-3-5".
				mDateString=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
				// The birthday is stored only if CommonUtils.isEighteenAge accepts it; otherwise
				// the previously chosen birthday remains.
				if(CommonUtils.isEighteenAge(mDateString)){
					mInofDomain.setInfo_birthday(mDateString);
					setDataToView();
				}else{
					ToastUtil.showShort(RegisterCompleteBaseInfoActivity.this, "年龄需大于或等于18岁");
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
	
	@Override
	public void takePhoto() {
		// Mode 1 captures with the camera; selectPhoto passes 2, and any value other than 1 picks
		// from the gallery.
		takePicByMode(1);
	}

	@Override
	public void selectPhoto() {
		takePicByMode(2);
	}

	@Override
	public void takeCancel() {
		super.takeCancel();
	}

	@Override
	public void takeFail(TResult result, String msg) {
		super.takeFail(result, msg);
	}

	/**
	 * The compressed image is uploaded only if CommonUtils.getFaceBitmap returns true for it.
	 * Otherwise the user is asked for a clear frontal photo, and nothing is uploaded.
	 */
	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
		String filePath = result.getImage().getCompressPath();
		if (CommonUtils.getFaceBitmap(filePath)) {
			FriendApplication.getInstance().upLoadPic(filePath, mLoadingDialog);
		} else {
			showDialog();
		}
	}
	
	private void showDialog() {
		AlertDialog.Builder ad = new AlertDialog.Builder(RegisterCompleteBaseInfoActivity.this);
		ad.setTitle("提示");
		ad.setMessage("请上传清晰正面照");
		ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		ad.setCancelable(true);
		ad.create().show();
	}
	
	//选择本地图片，或者拍照，设置图片压缩及截图
	private void takePicByMode(int mode){
		// A timestamped name gives every pick its own file under external storage /temp. mkdirs
		// creates the folder on first use, and the resulting Uri is the crop output target.
		File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
		if (!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		} 
        Uri imageUri = Uri.fromFile(file);

        TakePhoto mTakePhoto = getTakePhoto();
		// Compression and TakePhoto options are applied on every call, before the capture or
		// gallery pick starts.
		CommonUtils.configCompress(mTakePhoto);
		CommonUtils.configTakePhotoOption(mTakePhoto);
		
		if (mode == 1) {
			mTakePhoto.onPickFromCaptureWithCrop(imageUri, CommonUtils.getCropOptions(1));
		}else {
			mTakePhoto.onPickFromGalleryWithCrop(imageUri, CommonUtils.getCropOptions(1));
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key means the hardware back button never leaves this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 屏蔽返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Stores the server-side file path, which satisfies checkData's portrait check, and shows the
	 * image by prefixing Urls.WEB_ULR to that path.
	 */
	@Override
	public void notificationPicInfo(UploadPicDomain domain) {
		mInofDomain.setInfo_portrait(domain.getFile());
		ImageLoader.getInstance().displayImage(Urls.WEB_ULR+domain.getFile(), mPhotoView, CommonUtils.getmOptions());
	}

	/**
	 * Upload errors leave the portrait as it was; the user can tap the photo again.
	 */
	@Override
	public void notificationPicError() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration in initData.
		unregisterReceiver(receiver);
	}
	
	/**
	 * Shared by requestPermissions, the AfterPermissionGranted annotation and the request-code
	 * check in onPermissionsGranted, so all three must use this value.
	 */
	private static final int APP_PERMISSION = 1000;
	/**
	 * Set when onPermissionsGranted has already opened the picker, and cleared by the next run of
	 * requestAppPermision.
	 */
	private boolean mIsShowPic;
	/**
	 * 权限回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding lets EasyPermissions dispatch to onPermissionsGranted or onPermissionsDenied
		// and to the annotated method.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	/**
	 * When permissions are granted through the dialog, onPermissionsGranted opens the picker and
	 * EasyPermissions then runs this method again via this annotation. mIsShowPic makes that run
	 * skip the picker, so the picker is shown only once.
	 */
	@AfterPermissionGranted(APP_PERMISSION)
	private void requestAppPermision() {
		// Both camera and storage read access are required; if either is missing, the system
		// dialog is requested with the rationale text.
		String[] params = {Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE};
		if (!EasyPermissions.hasPermissions(RegisterCompleteBaseInfoActivity.this, params)) {
			//请求权限
			EasyPermissions.requestPermissions(RegisterCompleteBaseInfoActivity.this, "为了保证应用功能正常，需要camera权限和读写内存卡的权限", APP_PERMISSION,params);
		}else{
			if(!mIsShowPic){
				mPhotoUtils.showPictureSelect(RegisterCompleteBaseInfoActivity.this, parentView, 1);
			}else{
				mIsShowPic=false;
			}
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// The picker opens only if both permissions arrive together in this callback; a grant of a
		// single permission shows the settings toast instead.
		if(requestCode==APP_PERMISSION&&perms.size()==2){
			mIsShowPic=true;
			mPhotoUtils.showPictureSelect(RegisterCompleteBaseInfoActivity.this, parentView, 1);
		}else{
			ToastUtil.showShort(RegisterCompleteBaseInfoActivity.this, "您未开启camera权限和读写内存卡的权限，请在设置中开启权限。");
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		ToastUtil.showShort(RegisterCompleteBaseInfoActivity.this, "您未开启camera权限和读写内存卡的权限，请在设置中开启权限。");
	}
}
