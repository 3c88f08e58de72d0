/*
 * Full-screen, zoomable view of one image whose address comes from the fragment arguments. A tap
 * closes the host activity. A long press builds and shows a bottom popup whose save button hides
 * the popup and draws the PhotoView into a bitmap. The bitmap is then written as a JPEG on an IO
 * thread, with the result reported on the main thread. The file field is shared: SaveObservable
 * assigns it on the IO thread, and SaveSubscriber.onCompleted reads it to request a media scan.
 * The pop and ll_popup fields exist only after showPictureSelect has run.
 */
package cn.selvolia.com.friend.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.config.Urls;
import cn.selvolia.com.friend.utils.CommonUtils;

import com.bm.library.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImageDetailFragment extends Fragment implements View.OnClickListener{

	private PhotoView mPhotoView;
	private ImageView mBgView;
	private String mImageUrl;
	private Activity mManagerActivity;
	private View parentView;
	private PopupWindow pop=null;
	private LinearLayout ll_popup;
	private File file;
	
	/**
	 * The URL is stored in the arguments Bundle rather than a field, so the framework keeps it
	 * when it recreates the fragment.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mManagerActivity = getActivity();
		// Without arguments the URL stays null.
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.matching_show_pic, container, false);
		mBgView = (ImageView) parentView.findViewById(R.id.matching_show_bg);
		mPhotoView = (PhotoView) parentView.findViewById(R.id.matching_show_img);
		mPhotoView.enable();
		mPhotoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A single tap finishes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});
		mPhotoView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showPictureSelect();
				// Returning false leaves the long press unconsumed after the popup is shown.
				return false;
			}
		});
		initData();
		return parentView;
	}

	/**
	 * 加载图片
	 */
	private void initData() {
		if(mImageUrl.contains("://")){
			ImageLoader.getInstance().displayImage(mImageUrl, mPhotoView, CommonUtils.getmOptions());
		}else{
			ImageLoader.getInstance().displayImage(Urls.WEB_ULR+mImageUrl, mPhotoView, CommonUtils.getmOptions());
		}
	}

	/*保存选择弹窗*/
	public void hidePictureSelect(){
		// This requires showPictureSelect to have run first, because pop and ll_popup are only
		// assigned there.
		pop.dismiss();
		ll_popup.clearAnimation();
	}
	public void showPictureSelect(){
		// Each show builds a new PopupWindow and content view, replacing whatever pop and ll_popup
		// held before.
		initTakePicturePager(getActivity());
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.activity_translate_in));
		pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This button is the save action. Because the bitmap comes from drawing the view, it
		// captures the image at its current zoom and pan.
		case R.id.item_popupwindows_cancel:
			hidePictureSelect();
			saveImageView(getViewBitmap(mPhotoView));
			break;
		// A tap on the popup's root layout, outside the button panel, only dismisses the popup.
		case R.id.parent:
			hidePictureSelect();
			break;
		}
	}
	
	private void initTakePicturePager(Context context){
		pop = new PopupWindow(context);
		View view = ((LayoutInflater) FriendApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.selvolia_save_select, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Giving the popup a background together with outside-touchable lets a touch outside its
		// content dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button saveBtn = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		saveBtn.setOnClickListener(this);
		parent.setOnClickListener(this);
	}
	
	/*保存图片*/
	private void saveImageView(Bitmap bitmap){
		// The compression runs on Schedulers.io, and the subscriber's callbacks run on the main
		// thread so they can show toasts and send the broadcast.
		Observable.create(new SaveObservable(bitmap))
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new SaveSubscriber());
	}
	
	/**
	 * 保存图片
	 */
	private class SaveObservable implements Observable.OnSubscribe<String>{

		private Bitmap drawingCache = null;
		public SaveObservable(Bitmap bitmap) {
			this.drawingCache = bitmap;
		}

		@Override
		public void call(Subscriber<? super String> subscriber) {
			if(drawingCache == null){
				// When getViewBitmap returned null, nothing is written and the error path reports
				// the failure.
				subscriber.onError(new NullPointerException("imageview的bitmap获取为null,请确认imageview显示图片了"));
			}else{
				/*压缩绘图并生成JPG图片*/
				try {
					// The file name is the current epoch milliseconds plus ".jpg", giving a
					// distinct name on each save unless two saves land in the same millisecond.
					String fileName = System.currentTimeMillis() + ".jpg";
					file = new File(Environment.getExternalStorageDirectory(), fileName);
					FileOutputStream stream = new FileOutputStream(file);
					// Quality 100 asks for the least JPEG compression.
					drawingCache.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					stream.flush();
					stream.close();
					// The value emitted is the storage directory, not the full file path, so the
					// toast in onNext shows only the folder.
					subscriber.onNext(Environment.getExternalStorageDirectory().getPath());
					subscriber.onCompleted();
				} catch (IOException e) {
					subscriber.onError(e);
				}
			}
		}
	}
	
	/**
	 * 保存结果
	 */
	private class SaveSubscriber extends Subscriber<String>{

		@Override
		public void onCompleted() {
			// This reads the file assigned by SaveObservable. The scan broadcast asks the media
			// scanner to index the new file so the gallery can show it.
			Toast.makeText(FriendApplication.getInstance(), "保存成功", Toast.LENGTH_SHORT).show();
			//通知图库更新
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(file);
			intent.setData(uri);
			getActivity().sendBroadcast(intent);
		}

		@Override
		public void onError(Throwable e) {
			// Failures are logged and shown to the user, and no scan is requested.
			Log.i(getClass().getSimpleName(), e.toString());
			Toast.makeText(getActivity(), "保存失败——> "+e.toString(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onNext(String s) {
			Toast.makeText(getActivity(), "保存路径为：-->  "+s, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 将View转换为bitmap
	 */
	private Bitmap getViewBitmap(View v) {
		// A null view gives a null bitmap, which SaveObservable turns into an error.
		if(v == null){
			return null;
		}
		// The bitmap matches the view's current size at 4 bytes per pixel, so 1080 by 1920 takes
		// 8,294,400 bytes. A width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}
}
