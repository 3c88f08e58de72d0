/*
 * Lets the user change either the phone number (mode 1, the default) or the password (mode 2)
 * after an SMS code check, depending on the "mode" intent extra. Tapping the code button runs
 * getVerification, which starts a 60-second countdown on the button and posts to
 * api/login/captcha. The code the server returns is stored in mVerifyCode. Tapping commit runs
 * checkData, which validates the fields and compares the typed code with mVerifyCode on the device
 * before sendModifyPassRequest posts the change. On success the stored login data is blanked and
 * the login screen is opened, so a code must be fetched before commit can pass.
 */
package cn.selvolia.com.friend.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.selvolia.com.friend.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.selvolia.com.friend.log.DLog;
import cn.selvolia.com.friend.utils.CommonUtils;
import android.os.CountDownTimer;
import cn.selvolia.com.friend.utils.FriendHttpClient;
import cn.selvolia.com.friend.utils.PrefHelper;
import cn.selvolia.com.friend.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 修改密码，手机号
 */

public class OwnModifyPassActivity extends BaseActivity {

    private LinearLayout mBackLayout,mPhoneLayout;
    private TextView mVerifiyView,mCommitView,mTitleView;
    private EditText mPhoneText,mPassText,mVerifyText,mPassText2;
    /**
     * Read from the "mode" extra: 1 means phone change, 2 means password change; the UI setup and
     * the phone source each test a single value and treat every other value as the opposite case.
     */
    private int mMode;
    /**
     * mVerifyCode holds the code returned by the server. The other four are snapshots of the
     * inputs taken in checkData and read again by sendModifyPassRequest.
     */
    private String mVerifyCode,mPhone,mPass,mVerfiy,mPass1;

    @Override
    public void initWidget() {
        setContentView(R.layout.own_setting_modify_pass);
        initView();
    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.own_pass_back);
        mVerifiyView = (TextView) findViewById(R.id.own_pass_validate_view);
        mCommitView=(TextView)findViewById(R.id.own_pass_commit);
        mPhoneText=(EditText)findViewById(R.id.own_pass_phone);
        mPassText=(EditText)findViewById(R.id.own_pass_pass);
        mVerifyText=(EditText)findViewById(R.id.own_pass_validate_text);
        mPassText2=(EditText)findViewById(R.id.own_pass_pass2);
        mTitleView=(TextView)findViewById(R.id.own_pass_title);
        mPhoneLayout=(LinearLayout)findViewById(R.id.own_pass_phone_layout);
        mBackLayout.setOnClickListener(this);
        mVerifiyView.setOnClickListener(this);
        mCommitView.setOnClickListener(this);
        initData();
    }

    private void initData() {
        mMode=getIntent().getIntExtra("mode",1);
        if(mMode==1){
            mTitleView.setText("修改手机号");
            mCommitView.setText("确认修改");
        }else{
            // In password mode the phone is not typed, because checkData and getVerification take
            // it from the saved user name.
            mPhoneLayout.setVisibility(View.GONE);
            mTitleView.setText("修改密码");
            mCommitView.setText("完成");
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows a toast and returns. The order is
     * phone, new password, repeated password, equality of the two, then the code. For example
     * "1380013800" has 10 characters and stops at the phone-length check.
     */
    private void checkData(){
        if(mMode==2){
            mPhone=PrefHelper.getUserName(OwnModifyPassActivity.this);
        }else{
            mPhone=mPhoneText.getText().toString();
        }
        mPass=mPassText.getText().toString();
        mVerfiy=mVerifyText.getText().toString();
        mPass1=mPassText2.getText().toString();
        if(TextUtils.isEmpty(mPhone)){
            ToastUtil.showShort(OwnModifyPassActivity.this,"请输入手机号");
            return;
        }else if(mPhone.length()!=11){
            ToastUtil.showShort(OwnModifyPassActivity.this,"请输入正确手机号");
            return;
        }
        if(TextUtils.isEmpty(mPass)){
            ToastUtil.showShort(OwnModifyPassActivity.this,"请输入新密码");
            return;
        }
        if(TextUtils.isEmpty(mPass1)){
            ToastUtil.showShort(OwnModifyPassActivity.this,"请再次输入新密码");
            return;
        }
        if(!mPass.equals(mPass1)){
            ToastUtil.showShort(OwnModifyPassActivity.this,"两次密码输入不一致");
            return;
        }
        if(TextUtils.isEmpty(mVerfiy)){
            ToastUtil.showShort(OwnModifyPassActivity.this,"请输入验证码");
            return;
        }else if(!mVerfiy.equals(mVerifyCode)){
            ToastUtil.showShort(OwnModifyPassActivity.this,"请输入正确的验证码");
            return;
        }
        // With no network, nothing is sent and only a toast is shown.
        if(CommonUtils.isNetworkConnection()){
            sendModifyPassRequest();
        }else{
            ToastUtil.showShort(OwnModifyPassActivity.this,"请检查当前网络是否可用");
        }
    }

    /**
     * Relies on checkData having just filled mPhone, mVerfiy, mPass and mPass1. The "info" field
     * carries the stored user uid.
     */
    private void sendModifyPassRequest() {
        getmLoadingDialog().show();
        Map<String, String> params = new HashMap<>();
        params.put("info", PrefHelper.getUserUid(OwnModifyPassActivity.this));
        params.put("mobile", mPhone);
        params.put("captcha", mVerfiy);
        params.put("passwd", mPass);
        // The confirmation field name differs by endpoint: "repasswd" for the phone change and
        // "repass" for the reset.
        if(mMode==1){
            params.put("repasswd", mPass1);
        }else{
            params.put("repass", mPass1);
        }

        RequestParams requestParams = CommonUtils.setParams(OwnModifyPassActivity.this, params);
        String url=mMode==2?"api/login/reset":"api/login/mobile";
        FriendHttpClient.post(url,requestParams , new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handlePassResultString(responseString);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A failed request only closes the loading dialog; no message is shown and the
                // form stays as filled.
                getmLoadingDialog().cancel();
            }
        });
    }

    /**
     * The server message is shown for every result code. Only code 200 clears the saved login and
     * leaves this screen.
     */
    private void handlePassResultString(String responseString) {
        DLog.e(responseString);
        getmLoadingDialog().cancel();
        JSONObject object = (JSONObject) JSON.parse(responseString);
        // The code is read by casting to Integer, so the response must carry "code" as an integer
        // value.
        int code = (Integer) object.get("code");
        String message = object.getString("message");
        ToastUtil.showShort(OwnModifyPassActivity.this,message);
        if(code==200){
            // Uid, user name and password are blanked so the next login has to use the new phone
            // or password.
            PrefHelper.setUserUid(OwnModifyPassActivity.this,"");
            PrefHelper.setUserName(OwnModifyPassActivity.this,"");
            PrefHelper.setUserPass(OwnModifyPassActivity.this,"");
            //关闭
            sendBroadcast(new Intent("close_modify_activity"));
            startActivity(new Intent(OwnModifyPassActivity.this,LoginActivity.class));
            finish();
        }
    }

    /**
     * Uses the same phone source as checkData. An empty phone or a length other than 11 shows a
     * toast. With no network the method returns without any message.
     */
    private void getVerification() {
        if(mMode==2){
            mPhone=PrefHelper.getUserName(OwnModifyPassActivity.this);
        }else{
            mPhone=mPhoneText.getText().toString();
        }
        if (!TextUtils.isEmpty(mPhone)) {
            if (mPhone.length() != 11) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (CommonUtils.isNetworkConnection()) {
                getmLoadingDialog().show();
                // The button stays unclickable until the countdown finishes or the request fails,
                // so a second request can't start while one is pending.
                mVerifiyView.setClickable(false);
                // 60000 ms total with 1000 ms ticks, so the label counts down through about 60
                // seconds.
                MyCountTime myCount = new MyCountTime(60000, 1000);
                myCount.start();

                Map<String, String> requestMap = new HashMap<>();
                // The captcha "type" matches the endpoint used later: "reset" for the password,
                // "mobile" for the phone.
                if(mMode==2){
                    requestMap.put("type", "reset");
                }else{
                    requestMap.put("type", "mobile");
                }
                requestMap.put("mobile", mPhone);
                FriendHttpClient.post("api/login/captcha",
                        CommonUtils.setParams(OwnModifyPassActivity.this, requestMap),
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String response) {
                                handleVerificationResultString(response);
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                // On failure the countdown is cancelled and the button label and
                                // clickability are restored at once, so the user can retry.
                                getmLoadingDialog().cancel();
                                myCount.cancel();
                                mVerifiyView.setText("获取验证码");
                                mVerifiyView.setClickable(true);
                                ToastUtil.showShort(OwnModifyPassActivity.this, "获取验证码失败，请重试");
                            }
                        });
            }
        } else {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On code 200 the "data" field is itself a JSON text whose inner "data" field is the code kept
     * in mVerifyCode. Any other code leaves the earlier code in place.
     */
    private void handleVerificationResultString(String responseString) {
        DLog.e(responseString);
        getmLoadingDialog().cancel();
        JSONObject object = (JSONObject) JSON.parse(responseString);
        // getIntValue yields 0 when "code" is absent, so a response without it takes the non-200
        // path.
        int code = object.getIntValue("code");
        String message = object.getString("message");
        ToastUtil.showShort(OwnModifyPassActivity.this,message);
        if(code==200){
            String data = object.getString("data");
            if (!TextUtils.isEmpty(data)) {
                JSONObject dataObject = (JSONObject) JSON.parse(data);
                mVerifyCode = dataObject.getString("data");
            }
        }
    }

    /**
     * Counts down on the code button. Each tick rewrites the label, and onFinish restores "获取验证码"
     * and makes the button clickable again.
     */
    class MyCountTime extends CountDownTimer {

        public MyCountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mVerifiyView.setText("获取验证码");
            mVerifiyView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down: 45300 ms gives 45, shown as "45秒".
            long time = millisUntilFinished / 1000;
            mVerifiyView.setText(time + "秒");
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.own_pass_back:
                finish();
                break;
            case R.id.own_pass_validate_view:
                getVerification();
                break;
            case R.id.own_pass_commit:
                checkData();
                break;
        }
    }
}
