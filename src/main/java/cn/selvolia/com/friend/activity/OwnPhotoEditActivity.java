/*
 * Lets the user replace the profile portrait and open the nick editor, using TakePhotoActivity to
 * capture or pick a photo and then crop it. Each onResume loads the user from FriendApplication
 * and registers this screen as its listener; if no user is cached yet, it requests one and waits
 * for notificationUserInfo. Tapping the photo first checks permissions, then shows the
 * SelectPhotoUtils chooser, which calls back takePhoto or selectPhoto. A cropped photo that passes
 * the face check is uploaded. notificationPicInfo then stores the file on the user and sends the
 * modify request. notificationModifyInfo closes the screen.
 */
package cn.selvolia.com.friend.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.config.Urls;
import cn.selvolia.com.friend.domain.UploadPicDomain;
import cn.selvolia.com.friend.domain.UserDomain;
import cn.selvolia.com.friend.utils.CommonUtils;
import cn.selvolia.com.friend.utils.PrefHelper;
import cn.selvolia.com.friend.utils.SelectPhotoUtils;
import cn.selvolia.com.friend.utils.ToastUtil;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 编辑照片
 */

public class OwnPhotoEditActivity extends TakePhotoActivity implements SelectPhotoUtils.SelectItemClickListener,
        View.OnClickListener,
        FriendApplication.NotificationPicInfoListener,
        FriendApplication.NotificationUserInfoListener,
        FriendApplication.NotificationModifyInfoListener,
        EasyPermissions.PermissionCallbacks
{

    private TextView mNameView;
    private ImageView mPhotoView;
    private LinearLayout mBackLayout;
    private LinearLayout mPhotoLayout,mNameLayout;
    private UserDomain mUserDomain;
    private SelectPhotoUtils mPhotoUtils;
    private View parentView;
    /**
     * The same request code is used for requestPermissions and for the AfterPermissionGranted
     * annotation, so a grant reruns requestAppPermision.
     */
    private static final int APP_PERMISSION = 1000;
    /**
     * Set when onPermissionsGranted has already shown the chooser. When EasyPermissions then
     * reruns the annotated method, the chooser is not shown a second time and the flag is cleared.
     */
    private boolean mIsShowPic;
    private Dialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept because it is passed to showPictureSelect.
        parentView=getLayoutInflater().inflate(R.layout.own_base_modify_photo, null);
        setContentView(parentView);
        mLoadingDialog= CommonUtils.createLoadingDialog(this, "请稍等.....");
        initView();
    }

    private void initView() {
        mBackLayout=(LinearLayout)findViewById(R.id.own_modify_photo_back);
        mPhotoLayout=(LinearLayout)findViewById(R.id.own_modify_photo_layout);
        mNameLayout=(LinearLayout)findViewById(R.id.own_modify_photo_name_layout);
        mNameView=(TextView)findViewById(R.id.own_modify_photo_name);
        mPhotoView=(ImageView)findViewById(R.id.own_modify_photo);
        mPhotoLayout.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);
        mNameLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the portrait and nick after returning from the nick
        // editor or from the camera.
        initData();
    }

    private void initData() {
        mUserDomain=FriendApplication.getInstance().getmUserDomain();
        // A new chooser helper is made and the listeners are registered again on each resume.
        mPhotoUtils=new SelectPhotoUtils();
        mPhotoUtils.setSelectItemClickListener(this);
        FriendApplication.getInstance().setNotificationPicListener(this);
        FriendApplication.getInstance().setNotificationModifyListener(this);
        if(mUserDomain==null){
            // the view is filled in notificationUserInfo once the info arrives
            FriendApplication.getInstance().setNotificationUserListener(this);
            FriendApplication.getInstance().sendBaseInfoRequest(PrefHelper.getUserUid(this));
        }else{
            initDataToView();
        }
    }

    private void initDataToView() {
        // The portrait URL is Urls.WEB_ULR followed by the path stored on the user.
        ImageLoader.getInstance().displayImage(Urls.WEB_ULR+mUserDomain.getMember_portrait()
                ,mPhotoView,CommonUtils.getmOptions());
        mNameView.setText(mUserDomain.getMember_nick());
    }

    @Override
    public void onClick(View v) {
        // Until the profile has arrived a new portrait or nick has nothing to be saved into, so only
        // back works.
        if(mUserDomain==null&&v.getId()!=R.id.own_modify_photo_back){
            return;
        }
        switch (v.getId()){
            case R.id.own_modify_photo_back:
                finish();
                break;
            case R.id.own_modify_photo_layout:
                requestAppPermision();
                break;
            case R.id.own_modify_photo_name_layout:
                // Opens the editor in mode 3 and passes the current user as the serializable extra
                // "user_domain".
                Intent intent=new Intent(OwnPhotoEditActivity.this,OwnInfoModifyActivity.class);
                intent.putExtra("mode", 3);
                Bundle bundle=new Bundle();
                bundle.putSerializable("user_domain", mUserDomain);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void notificationPicInfo(UploadPicDomain mUploadPicDomain) {
        // The uploaded file path replaces the portrait on the user, and the whole user is then
        // sent for modification with the loading dialog.
        mUserDomain.setMember_portrait(mUploadPicDomain.getFile());
        FriendApplication.getInstance().sendModifyBaseInfoRequest(mUserDomain,mLoadingDialog);
    }

    @Override
    public void notificationUserInfo(UserDomain mUserDomain) {
        this.mUserDomain=mUserDomain;
        initDataToView();
    }

    @Override
    public void notificationPicError() {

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
        String path = result.getImage().getCompressPath();
        if(CommonUtils.getFaceBitmap(path)){
            FriendApplication.getInstance().upLoadPic(path,mLoadingDialog);
        }else{
            showDialog();
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("请上传清晰正面照");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void takePhoto() {
        takePicByMode(1);
    }

    @Override
    public void selectPhoto() {
        takePicByMode(2);
    }

    private void takePicByMode(int mode){
        // Each capture writes to a new file named by the current millisecond under "temp" in
        // external storage, and the folder is created if it is missing. This file is the crop
        // output.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        TakePhoto takePhoto=getTakePhoto();
        CommonUtils.configCompress(takePhoto);
        CommonUtils.configTakePhotoOption(takePhoto);
        // Mode 1 captures with the camera; any other mode picks from the gallery. Both crop using
        // CommonUtils.getCropOptions(1).
        if(mode==1){
            takePhoto.onPickFromCaptureWithCrop(imageUri, CommonUtils.getCropOptions(1));
        }else{
            takePhoto.onPickFromGalleryWithCrop(imageUri, CommonUtils.getCropOptions(1));
        }
    }

    @Override
    public void notificationModifyInfo() {
        // Called once the profile change is reported, so a saved portrait closes this screen.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and, when everything is granted, the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Without both permissions, it asks for them and returns. With both, it shows the chooser
     * unless onPermissionsGranted has just done so.
     */
    @AfterPermissionGranted(APP_PERMISSION)
    private void requestAppPermision() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(OwnPhotoEditActivity.this, perms)) {
            EasyPermissions.requestPermissions(OwnPhotoEditActivity.this, "为了保证应用功能正常，需要camera权限和读写内存卡的权限",
                    APP_PERMISSION, perms);
        } else {
            if (!mIsShowPic) {
                mPhotoUtils.showPictureSelect(OwnPhotoEditActivity.this, parentView, 1);
            } else {
                mIsShowPic = false;
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The chooser opens here only when both permissions appear in this round's grant list. If
        // only one was granted in this round, the same toast shown for a denial appears instead.
        if (requestCode == APP_PERMISSION && perms.size() == 2) {
            mIsShowPic = true;
            mPhotoUtils.showPictureSelect(OwnPhotoEditActivity.this, parentView, 1);
        } else {
            ToastUtil.showShort(OwnPhotoEditActivity.this, "您未开启camera权限和读写内存卡的权限，请在设置中开启权限。");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ToastUtil.showShort(OwnPhotoEditActivity.this, "您未开启camera权限和读写内存卡的权限，请在设置中开启权限。");
    }
}
