/*
 * Shows one image full screen in a zoomable PhotoView and lets the user save what is on screen as
 * a JPEG. initWidget inflates the layout and wires the PhotoView so a tap closes the screen and a
 * long press opens a bottom popup; initData then loads the image named by the intent. The popup's
 * save button renders the PhotoView into a bitmap and hands it to an RxJava pipeline, which writes
 * the file on an IO thread and reports back with toasts on the main thread. SaveObservable sets
 * the shared file field, which SaveSubscriber.onCompleted then passes to the media scanner.
 */
package cn.selvolia.com.friend.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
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

public class MatchingShowPicActivity extends BaseActivity {

    private ImageView     mBgView;
    private PhotoView     mPhotoView;
    private View          parentView;
    private LinearLayout  ll_popup;
    /**
     * Created anew by initTakePicturePager on each long press and null until the first one, so
     * hidePictureSelect must not run before showPictureSelect.
     */
    private PopupWindow   pop = null;
    // 展示图片路径
    private String        mImagePath;
    /**
     * Set by SaveObservable on the IO thread just before writing, and read by
     * SaveSubscriber.onCompleted to tell the media scanner about the new JPEG.
     */
    private File          file;

    @Override
    public void initWidget() {
        parentView = getLayoutInflater().inflate(R.layout.matching_show_pic, null);
        setContentView(parentView);
        mBgView = (ImageView) findViewById(R.id.matching_show_bg);
        mPhotoView = (PhotoView) findViewById(R.id.matching_show_img);
        mPhotoView.enable();
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPhotoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPictureSelect();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        initData();
    }

    private void initData() {
        mImagePath = getIntent().getStringExtra("image_path");
        if (!TextUtils.isEmpty(mImagePath)) {
            if (mImagePath.contains("://")) {
                ImageLoader.getInstance().displayImage(mImagePath, mPhotoView, CommonUtils
                                                                                        .getmOptions());
            } else {
                ImageLoader.getInstance().displayImage(Urls.WEB_ULR + mImagePath, mPhotoView,
                                                       CommonUtils.getmOptions());
            }

        }
    }

    public void hidePictureSelect() {
        pop.dismiss();
        ll_popup.clearAnimation();
    }

    /**
     * Builds a fresh popup each time, then slides its panel in and shows it at the bottom of the
     * root view.
     */
    public void showPictureSelect() {
        initTakePicturePager(this);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0); // 在界面底部显示弹窗
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.parent:
                hidePictureSelect();
                break;
            // The popup is closed first, then the PhotoView is captured as it is currently drawn,
            // including any zoom or pan, and saved.
            case R.id.item_popupwindows_cancel:
                hidePictureSelect();
                saveImageView(getViewBitmap(mPhotoView));
                break;
        }
    }

    private void initTakePicturePager(Context context) {
        pop = new PopupWindow(context);
        LayoutInflater inflater = (LayoutInflater) FriendApplication.getInstance()
                                                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.selvolia_save_select, null);
        ll_popup = (LinearLayout) mView.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with focusable and outside-touchable, a non-null background lets an outside
        // touch or the back key dismiss the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(mView);

        RelativeLayout parent = (RelativeLayout) mView.findViewById(R.id.parent);
        Button saveBtn = (Button) mView.findViewById(R.id.item_popupwindows_cancel);
        // The activity listens to both views, so their clicks arrive in widgetClick: the
        // surrounding area closes the popup and the button saves.
        saveBtn.setOnClickListener(this);
        parent.setOnClickListener(this);
    }

    private void saveImageView(Bitmap drawingCache) {

        // call runs on an IO scheduler thread, so encoding and disk writes stay off the UI thread;
        // observeOn delivers onNext, onCompleted and onError on the main thread, where Toasts can
        // be shown.
        Observable.create(new SaveObservable(drawingCache)).subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread()).subscribe(new SaveSubscriber());
    }

    private class SaveSubscriber extends Subscriber<String> {

        @Override
        public void onCompleted() {
            Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // file was assigned in SaveObservable.call before onCompleted fired, so it points to
            // the JPEG just written; the broadcast asks the media scanner to index it so it
            // appears in galleries.
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);

        }

        @Override
        public void onError(Throwable e) {
            Log.i(this.getClass().getSimpleName(), e.toString());
            Toast.makeText(getApplicationContext(), "保存失败——> " + e.toString(),
                           Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNext(String path) {
            // path is the external storage root directory, not the file name.
            Toast.makeText(getApplicationContext(), "保存路径为：-->  " + path, Toast.LENGTH_SHORT)
                 .show();
        }

    }

    /**
     * 将位图以JPEG格式保存到外部存储根目录
     */
    private class SaveObservable implements Observable.OnSubscribe<String> {

        private Bitmap drawingCache = null;

        public SaveObservable(Bitmap drawingCache) {
            this.drawingCache = drawingCache;
        }

        @Override
        public void call(Subscriber<? super String> sub) {
            // getViewBitmap returns null only for a null view; the error goes to onError so the
            // user sees the failure toast.
            if (drawingCache == null) {
                sub.onError(new NullPointerException("imageview的bitmap获取为null,请确认imageview显示图片了"));
                return;
            }
            try {

                // A millisecond timestamp gives each save its own name, e.g. 1234567890123.jpg,
                // written straight into the external storage root at JPEG quality 100.
                String filename = System.currentTimeMillis() + ".jpg";
                file = new File(Environment.getExternalStorageDirectory(), filename);
                FileOutputStream fos = new FileOutputStream(file);
                drawingCache.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                // onNext reports the directory, then onCompleted triggers the success toast and
                // the media scan; an IOException from opening or writing the stream goes to
                // onError instead.
                sub.onNext(Environment.getExternalStorageDirectory().getPath());
                sub.onCompleted();
            } catch (IOException e) {
                sub.onError(e);
            }
        }
    }

    private Bitmap getViewBitmap(View addViewContent) {
        if (addViewContent == null)
            return null;

        // The bitmap takes the view's laid-out size, and Bitmap.createBitmap throws if either side
        // is zero, so the view must already be measured; draw then renders the view, with its
        // current transforms, into the ARGB_8888 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(addViewContent.getWidth(), addViewContent.getHeight(),
                                            Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        addViewContent.draw(canvas);
        return bitmap;
    }
}
