/*
 * Identity verification screen: the user enters a real name, an ID number and three photos and
 * submits them, or views an earlier submission. After the views are wired, initData reads the user
 * from the application. If the user is not there yet, it requests the user and runs again when
 * notificationUserInfo delivers it. With identity_state 0 it creates an empty draft, stores it in
 * the application and makes the screen editable: name and ID rows open OwnInfoModifyActivity, and
 * each photo slot goes through a permission check, a picture chooser, TakePhoto capture or gallery
 * with crop, and an upload through the application. The upload result comes back in
 * notificationPicInfo. States 1 and 2 lock the screen, and the submitted record is fetched from
 * "api/identity" and displayed instead.
 */
package cn.selvolia.com.friend.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.config.Urls;
import cn.selvolia.com.friend.domain.IndentityDomain;
import cn.selvolia.com.friend.domain.UploadPicDomain;
import cn.selvolia.com.friend.domain.UserDomain;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 进行身份认证
 *
 */
public class OwnIdentityActivity extends TakePhotoActivity implements SelectPhotoUtils.SelectItemClickListener,
    View.OnClickListener, FriendApplication.NotificationPicInfoListener, FriendApplication.NotificationUserInfoListener,EasyPermissions.PermissionCallbacks{

    private static final int APP_PERMISSION = 1000; //app权限

    private LinearLayout mBackLayout; // 返回
    private LinearLayout mNameLayout; // 真实姓名布局
    private LinearLayout mCardLayout; // 身份证布局

    private LinearLayout mLayout1; // 照片布局
    private ImageView mImageView1;
    private TextView mTextView1;

    private LinearLayout mLayout2; // 照片布局
    private ImageView mImageView2;
    private TextView mTextView2;

    private LinearLayout mLayout3; // 照片布局
    private ImageView mImageView3;
    private TextView mTextView3;

    private TextView mCommitView; // 提交
    private TextView mNameView,mCardView; // 名字和身份证

    private SelectPhotoUtils mPhotoUtils;

    private Dialog mLoadingDialog;

    /**
     * Slot (1 front, 2 back, 3 handheld) that the next uploaded picture fills; it stays 0 until a
     * slot is tapped.
     */
    private int mCurPic;

    private UserDomain mUserDomain;
    /**
     * The editable draft, created only when identity_state is 0. In the other states it stays
     * null, so onClick ignores every view but back.
     */
    private IndentityDomain mIndentityDomain;

    /**
     * Kept so it can be passed to showPictureSelect as the view the chooser is shown against.
     */
    private View parentView;

    /**
     * Set when onPermissionsGranted has already shown the chooser. If requestAppPermision then
     * runs as the annotated method, it sees the flag, clears it and skips a second chooser.
     */
    private boolean mIsShowPic;//是否进行文件选择

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = getLayoutInflater().inflate(R.layout.own_identity, null);
        setContentView(parentView);
        mLoadingDialog = CommonUtils.createLoadingDialog(this,"请稍等.....");
        initView();
    }

    @Override
    protected void onResume(){
        super.onResume();

        // After a return from OwnInfoModifyActivity, the draft's name and card are shown again;
        // empty values leave the current text in place.
        if(mIndentityDomain != null){
            if(!TextUtils.isEmpty(mIndentityDomain.getName())){
                mNameView.setText(mIndentityDomain.getName());
            }

            if(!TextUtils.isEmpty(mIndentityDomain.getCard())){
                mCardView.setText(mIndentityDomain.getCard());
            }
        }

    }

    private void initView(){
        mBackLayout = findViewById(R.id.own_identity_back);
        mNameLayout = findViewById(R.id.own_identity_name);
        mCardLayout = findViewById(R.id.own_identity_card);

        //三 个图片布局
        mLayout1 = findViewById(R.id.own_identity_layout1);
        mLayout2 = findViewById(R.id.own_identity_layout2);
        mLayout3 = findViewById(R.id.own_identity_layout3);

        mNameView = findViewById(R.id.own_identity_name_view);
        mCardView = findViewById(R.id.own_identity_card_view);
        mTextView1 = findViewById(R.id.own_identity_view1);
        mTextView2 = findViewById(R.id.own_identity_view2);
        mTextView3 = findViewById(R.id.own_identity_view3);

        mCommitView = findViewById(R.id.own_identity_commit);

        mImageView1 = findViewById(R.id.own_identity_image1);
        mImageView2 = findViewById(R.id.own_identity_image2);
        mImageView3 = findViewById(R.id.own_identity_image3);

        mCommitView.setOnClickListener(this);
        mNameLayout.setOnClickListener(this);
        mCardLayout.setOnClickListener(this);
        mLayout1.setOnClickListener(this);
        mLayout2.setOnClickListener(this);
        mLayout3.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);
        initData();
    }

    private void initData(){
        mUserDomain = FriendApplication.getInstance().getmUserDomain();
        // A null user means it has not been loaded. notificationUserInfo stores the reply and
        // calls initData again, and that second pass takes the else branch when the reply is
        // non-null.
        if(mUserDomain == null){
            FriendApplication.getInstance().setNotificationUserListener(this);
            FriendApplication.getInstance().sendBaseInfoRequest(PrefHelper.getUserUid(this));
        } else{
            // identity_state 0 is editable, 1 under review and 2 approved; any other value leaves
            // the draft null and the screen inert except for back.
            if(mUserDomain.getIdentity_state() == 0){
                // The draft is stored in the application so the name and ID editor can write into
                // it. The photo helper and the picture listener are also set up only in this
                // branch, and the onClick guard keeps the photo slots from being used in any other
                // state.
                mIndentityDomain = new IndentityDomain();
                FriendApplication.getInstance().setmIndentityDomain(mIndentityDomain);
                mPhotoUtils = new SelectPhotoUtils();
                mPhotoUtils.setSelectItemClickListener(this);
                FriendApplication.getInstance().setNotificationPicListener(this);
            } else if(mUserDomain.getIdentity_state() == 1){ // 审核中
                setLayoutBg(1);
            } else if(mUserDomain.getIdentity_state() == 2){ //审核成功
                setLayoutBg(2);
            }
        }
    }

    /**
     * 设置图层的背景
     * @param type
     */
    private void setLayoutBg(int type){
        // Locks the form by hiding submit and turning off click and focus on all five rows;
        // onClick's null-draft guard blocks the same views as well.
        mCommitView.setVisibility(View.GONE);
        setLayoutNoClick(mLayout1);
        setLayoutNoClick(mLayout2);
        setLayoutNoClick(mLayout3);
        setLayoutNoClick(mNameLayout);
        setLayoutNoClick(mCardLayout);
        // Type 1 (under review) gets the color39 border; any other type, meaning 2 (approved)
        // here, gets color44.
        if(type == 1){ //审核中
            mTextView1.setBackgroundResource(R.drawable.friend_color39_border);
            mTextView2.setBackgroundResource(R.drawable.friend_color39_border);
            mTextView3.setBackgroundResource(R.drawable.friend_color39_border);
        } else{
            mTextView1.setBackgroundResource(R.drawable.friend_color44_border);
            mTextView2.setBackgroundResource(R.drawable.friend_color44_border);
            mTextView3.setBackgroundResource(R.drawable.friend_color44_border);
        }

        // Both locked states load the submitted record so the fields and photos can be shown
        // read-only.
        sendGetIndentityRequest();
    }

    /**
     * 设置布局不能点击
     * @param layout
     */
    private void setLayoutNoClick(LinearLayout layout){
        layout.setClickable(false);
        layout.setFocusable(false);
    }

    /**
     * 将数据都进行显示
     * @param json
     */
    private void initDataToView(JSONObject json){
        String pic1 = json.getString("identity_face");
        String pic2 = json.getString("identity_back");
        String pic3 = json.getString("identity_hold");
        String name = json.getString("identity_name");
        String card = json.getString("identity_code");

        // The stored paths are relative, so the base URL is prefixed, the same way as for freshly
        // uploaded pictures.
        ImageLoader.getInstance().displayImage(Urls.WEB_ULR + pic1, mImageView1, CommonUtils.getmOptions());
        ImageLoader.getInstance().displayImage(Urls.WEB_ULR + pic2, mImageView2,CommonUtils.getmOptions());
        ImageLoader.getInstance().displayImage(Urls.WEB_ULR + pic3, mImageView3,CommonUtils.getmOptions());

        mNameView.setText(name);
        mCardView.setText(card);
    }

    private void modifyIntent(int mode){
        Intent mIntent = new Intent(this,OwnInfoModifyActivity.class);
        mIntent.putExtra("mode",mode);
        startActivity(mIntent);
    }

    private void showPicSelect(int picPos){
        // The slot is recorded before the permission check because the chooser, capture, crop and
        // upload all finish later, and notificationPicInfo reads mCurPic only when the upload
        // result arrives.
        mCurPic = picPos;
        requestAppPermision();
    }

    /**
     * 进行提交时候的数据检测
     */
    private void checkData(){
        // Fields are checked in order and only the first missing one is reported. For example,
        // with a name but no card, only "请填写身份证号" is shown. The network check runs only after all
        // five fields are present.
        if(TextUtils.isEmpty(mIndentityDomain.getName())){
            ToastUtil.showShort(this,"请填写真实姓名");
        } else if(TextUtils.isEmpty(mIndentityDomain.getCard())){
            ToastUtil.showShort(this,"请填写身份证号");
        } else if(TextUtils.isEmpty(mIndentityDomain.getPic1())){
            ToastUtil.showShort(this,"请上传正面照");
        } else if(TextUtils.isEmpty(mIndentityDomain.getPic2())){
            ToastUtil.showShort(this,"请上传背面照");
        } else if(TextUtils.isEmpty(mIndentityDomain.getPic3())){
            ToastUtil.showShort(this,"请上传手持照");
        } else{
            if(CommonUtils.isNetworkConnection()){
                sendIndentityRequest();
            } else{
                ToastUtil.showShort(this,"请检查当前网络是否可用");
            }
        }
    }

    //------------------------------获取认证的请求----------------------------------

    private void sendGetIndentityRequest(){
        // The dialog is shown before posting and cancelled in both the success handler and
        // onFailure.
        mLoadingDialog.show();
        Map<String,String> mParams = new HashMap<>();
        mParams.put("info",PrefHelper.getUserUid(this));
        FriendHttpClient.post("api/identity",CommonUtils.setParams(this,mParams),new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                handleGetIndentityResultString(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                mLoadingDialog.cancel();
            }
        });
    }

    private void handleGetIndentityResultString(String result){
        DLog.e(result);
        mLoadingDialog.cancel();
        // The response must be a JSON object carrying "code". On 200, "data" is itself a JSON
        // string and is parsed a second time; empty data leaves the views unchanged. Other codes
        // do nothing beyond closing the dialog.
        JSONObject json = (JSONObject) JSON.parse(result);
        int code = json.getIntValue("code");
        if(code == 200){ // 操作成功

            String data = json.getString("data");
            if(!TextUtils.isEmpty(data)){
                json = (JSONObject) JSON.parse(data);
                initDataToView(json);
            }

        }
    }

    //-------------------------------提交认证的请求------------------------------

    private void sendIndentityRequest(){
        mLoadingDialog.show();
        Map<String,String> mParams = new HashMap<>();
        // "info" carries the user uid in both requests. The three photo parameters are the server
        // paths returned by the uploads, not local files.
        mParams.put("info",PrefHelper.getUserUid(this));
        mParams.put("name",mIndentityDomain.getName());
        mParams.put("code",mIndentityDomain.getCard());
        mParams.put("face",mIndentityDomain.getPic1());
        mParams.put("back",mIndentityDomain.getPic2());
        mParams.put("hold",mIndentityDomain.getPic3());
        FriendHttpClient.post("api/identity/update",CommonUtils.setParams(this,mParams),new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                handleIndentityResultString(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                mLoadingDialog.cancel();
            }
        });
    }

    private void handleIndentityResultString(String result){
        DLog.e(result);
        mLoadingDialog.cancel();
        JSONObject json = (JSONObject) JSON.parse(result);
        int code = json.getIntValue("code");
        // The server's message is shown whatever the code, so failures are reported to the user
        // too.
        String msg = json.getString("message");
        ToastUtil.showShort(OwnIdentityActivity.this,msg);
        if(code == 200){ // 操作成功
            // On success, the application's draft is dropped before the screen closes.
            FriendApplication.getInstance().setmIndentityDomain(null);
            mUserDomain.setIdentity_state(1); // the cached user is now under review (审核中)
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Without a draft (before the base info arrives, or once submitted) only back works.
        if(mIndentityDomain == null && v.getId() != R.id.own_identity_back){
            return;
        }
        switch (v.getId()){
            case R.id.own_identity_back: //返回
                finish();
                break;
            case R.id.own_identity_commit: //提交
                checkData();
                break;
            case R.id.own_identity_name: //真实姓名
                // Modes 1 and 2 are OwnInfoModifyActivity's real-name and ID-number modes, which
                // write into the application's draft.
                modifyIntent(1);
                break;
            case R.id.own_identity_card: //身份证号
                modifyIntent(2);
                break;
            case R.id.own_identity_layout1: // 第一个布局
                showPicSelect(1);
                break;
            case R.id.own_identity_layout2: //第二个布局
                showPicSelect(2);
                break;
            case R.id.own_identity_layout3: //第三个布局
                showPicSelect(3);
                break;
        }
    }

    // ---------------------------------添加图片的回调------------------------------
    @Override
    public void notificationPicInfo(UploadPicDomain domain) {

        // The path returned by the upload goes into the draft field for the recorded slot and is
        // shown in that slot's image; if mCurPic is still 0, nothing is stored.
        if(mCurPic == 1){ //正面
            mIndentityDomain.setPic1(domain.getFile());
            ImageLoader.getInstance().displayImage(Urls.WEB_ULR + domain.getFile(),mImageView1,CommonUtils.getmOptions());
        } else if(mCurPic == 2){ //反面
            mIndentityDomain.setPic2(domain.getFile());
            ImageLoader.getInstance().displayImage(Urls.WEB_ULR + domain.getFile(),mImageView2,CommonUtils.getmOptions());
        } else if(mCurPic == 3){
            mIndentityDomain.setPic3(domain.getFile());
            ImageLoader.getInstance().displayImage(Urls.WEB_ULR + domain.getFile(),mImageView3,CommonUtils.getmOptions());
        }
    }

    @Override
    public void notificationPicError() {

    }

    // --------------------------------------------------------------------------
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
        // The compressed copy is uploaded. The result reaches notificationPicInfo because initData
        // registered this activity as the picture listener.
        String address = result.getImage().getCompressPath();
        FriendApplication.getInstance().upLoadPic(address,mLoadingDialog);
    }

    @Override
    public void takePhoto() {
        takePicByMode(1); //拍照
    }

    @Override
    public void selectPhoto() {
        takePicByMode(2); //选择图片
    }

    /**
     * 通过不同的方式来进行照片的选择
     * @param type
     */
    private void takePicByMode(int type){
        // A temp file under external storage "/temp/", named by the current millisecond time, is
        // the crop output target; its folder is created if missing.
        File file=new File(Environment.getExternalStorageDirectory(), "/temp/"+System.currentTimeMillis()+".jpg");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();

        Uri imageUri = Uri.fromFile(file);

        TakePhoto takePhoto = getTakePhoto();
        CommonUtils.configCompress(takePhoto);
        CommonUtils.configTakePhotoOption(takePhoto);
        // Type 1 captures with the camera and any other type picks from the gallery; both crop
        // with crop option 2 and use the same compress settings.
        if(type == 1){
            takePhoto.onPickFromCaptureWithCrop(imageUri, CommonUtils.getCropOptions(2)); // 这个是进行了进行了裁剪
        } else{
            takePhoto.onPickFromGalleryWithCrop(imageUri, CommonUtils.getCropOptions(2)); //这个是进行了进行了裁剪
        }
    }

    //--------------------------------------------------------------------------------------

    @Override
    public void notificationUserInfo(UserDomain domain) {
        mUserDomain = domain;
        // Re-running initData with the loaded user chooses between the editable and locked states.
        initData();
    }

    //------------------------------------------------------------------

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passing the result to EasyPermissions lets it call onPermissionsGranted or
        // onPermissionsDenied and re-run the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    /**
     * app权限适配
     */
    @AfterPermissionGranted(APP_PERMISSION)
    private void requestAppPermision(){
        String[] perms = {Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE};
        // The chooser needs both camera and storage-read permission. If either is missing, both
        // are requested, with the explanation shown as the rationale.
        if(EasyPermissions.hasPermissions(this, perms)){
            if(!mIsShowPic){
                mPhotoUtils.showPictureSelect(this,parentView,2);
            } else{
                mIsShowPic = false;
            }

        }else{
            //第一次请求权限时,用户拒绝，下次再请求时会回调此方法，在此进行相应的提示
            EasyPermissions.requestPermissions(this,"为了保证应用功能正常，需要camera权限和读写内存卡的权限",APP_PERMISSION,perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // This grant result must contain both permissions. If only CAMERA is granted, for example,
        // perms has size 1 and the toast is shown instead of the chooser.
        if(requestCode == APP_PERMISSION && perms.size() == 2){ //开启了权限
            mIsShowPic = true;
            mPhotoUtils.showPictureSelect(this,parentView,2);
        } else{
            ToastUtil.showShort(this,"您未开启camera权限和读写内存卡的权限，请在设置中开启权限。");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ToastUtil.showShort(this,"您未开启camera权限和读写内存卡的权限，请在设置中开启权限。");
    }

}
