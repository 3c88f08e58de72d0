/*
 * Registers a new account by phone number, password and SMS code, then signs the new user into the
 * app and the Hyphenate chat client. Tapping the code button posts the phone number to
 * api/login/captcha and keeps the code from the reply in mVerifyCode. Tapping submit compares the
 * typed code against that value before posting to api/login/register. A successful reply stores
 * the member id, password and phone in preferences, logs into chat and opens the
 * profile-completion screen. The code must be fetched first: until a reply sets mVerifyCode, every
 * submit fails the code check.
 */
package cn.selvolia.com.friend.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.domain.UserDomain;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cn.selvolia.com.friend.log.DLog;
import cn.selvolia.com.friend.utils.CommonUtils;
import android.os.CountDownTimer;
import cn.selvolia.com.friend.utils.FriendHttpClient;
import cn.selvolia.com.friend.utils.MD5;
import cn.selvolia.com.friend.utils.PrefHelper;
import cn.selvolia.com.friend.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * The views register this activity as their click listener in initView, and widgetClick below
 * switches on the clicked view id.
 */
public class RegisterActivity extends BaseActivity{
    private EditText mPhoneText,mPassText,mVerifyText;
    private TextView mProtocoView,mVerifiyView,mCommitView,mServiceView;
    private LinearLayout mBackLayout;
    /**
     * mVerifyCode is the code read from the captcha reply, and mVerifyCode1 is the code the user
     * typed. mPhone and mPass are captured at submit and reused by the register request, its reply
     * handler and the chat login.
     */
    private String mPhone,mVerifyCode,mVerifyCode1,mPass;
    /**
     * 初始化控件
     */
    @Override
    public void initWidget() {
        // The layout must be set before initView, because findViewById returns null until the
        // views are inflated.
        setContentView(R.layout.register);
        initView();
    }

    private void initView() {
        mBackLayout=(LinearLayout)findViewById(R.id.register_back);
        mProtocoView=(TextView)findViewById(R.id.register_protocol);
        mVerifiyView=(TextView)findViewById(R.id.register_validate_view);
        mCommitView=(TextView)findViewById(R.id.register_commit);
        mServiceView=(TextView)findViewById(R.id.register_service_clause);
        mPhoneText=(EditText) findViewById(R.id.register_phone);
        mPassText=(EditText ) findViewById(R.id.register_pass);
        mVerifyText=(EditText ) findViewById(R.id.register_validate_text);
        mProtocoView.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);
        mVerifiyView.setOnClickListener(this);
        mServiceView.setOnClickListener(this);
        mCommitView.setOnClickListener(this);
        // setFlags replaces the whole paint flag set, which clears anti-aliasing, so the next line
        // turns it back on.
        mProtocoView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mProtocoView.getPaint().setAntiAlias(true);
    }

    private void serviceIntent() {
        Intent intentServcice=new Intent(this,RegisterServiceClauseActivity.class);
        startActivity(intentServcice);
    }

    private void phoneIntent() {
        Intent intentService=new Intent(this,RegisterServicPhoneActivity.class);
        startActivity(intentService);
    }
    /***
     * 点击注册按钮回调
     */
    private void checkData() {
        // Each check below stops at its first failure with a toast, so the user sees one problem
        // at a time.
        mPhone=mPhoneText.getText().toString();
        mPass=mPassText.getText().toString();
        mVerifyCode1=mVerifyText.getText().toString();
        if(TextUtils.isEmpty(mPhone)){
            ToastUtil.showShort(this,"请输入手机号");
            return;
        }
        if(mPhone.length() > 11){
            ToastUtil.showShort(this,"请输入正确手机号");
            return;
        }
        if(TextUtils.isEmpty(mPass)){
            ToastUtil.showShort(this,"请输入密码");
            return;
        }
        if(TextUtils.isEmpty(mVerifyCode1)){
            ToastUtil.showShort(this,"请输入验证码");
            return;
        }
        // If no code was fetched yet, mVerifyCode is null and equals returns false, which gives
        // the wrong-code toast. For example, if the reply held "4821" and the user types "4821",
        // the request goes out.
        if(mVerifyCode1.equals(mVerifyCode)){
            // 有网络的时候才能发送注册请求
            if (CommonUtils.isNetworkConnection()) {
                sendRegisterRequest();
                } else {
                ToastUtil.showShort(this,"请检查当前网络是否可用");
            }
        }else{
            ToastUtil.showShort(this,"请输入正确的验证码");
            return;
        }
    }
    /***
     * 点击获取验证码按钮回调
     */
    private void getVerification() {
        String phone=mPhoneText.getText().toString();
        // Unlike submit, this path needs exactly 11 characters, so a 10-digit number is refused
        // here.
        if(!TextUtils.isEmpty(phone)){
            //判断手机号是否合法
            if(phone.length()!=11){
                Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
            }else{//判断有网络
                // 有网络的时候才能发送验证码请求
                if (CommonUtils.isNetworkConnection()) {
                    getmLoadingDialog().show();
                    // The button stays unclickable until the timer's onFinish or the failure
                    // handler re-enables it.
                    mVerifiyView.setClickable(false);
                    //触发计时器
                    final MyCountTime myCount=new MyCountTime(60*1000,1000);
                    myCount.start();
                    Map<String,String> paramsMap =new HashMap<String, String>();
                    paramsMap.put("type","regist");
                    paramsMap.put("mobile",phone);
                    paramsMap.put("encrypted",MD5.MD5Encode("YOUR_CAPTCHA_KEY","UTF-8"));
                    // The parameters pass through CommonUtils.setParams together with the activity
                    // before posting.
                    FriendHttpClient.post("api/login/captcha", CommonUtils.setParams(this, paramsMap), new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String resultString) {
                            handleVerificationResultString(resultString);
                        }
                        @Override
                        public void onFailure(Throwable error, String errorMsg) {
                            // On failure the timer is cancelled and the label reset, so the user
                            // can ask again at once. On success the countdown keeps running.
                            getmLoadingDialog().cancel();
                            myCount.cancel();
                            mVerifiyView.setText("获取验证码");
                            mVerifiyView.setClickable(true);
                            ToastUtil.showShort(RegisterActivity.this,"获取验证码失败，请重试");
                        }
                    });
                }
            }
        }else{
            Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The server message is toasted whatever the code. Only on 200 is the "data" string parsed
     * again as JSON and its own "data" field kept. For example,
     * {"code":200,"data":"{\"data\":\"4821\"}"} leaves mVerifyCode as "4821".
     */
    private void handleVerificationResultString(String resultString) {
        DLog.e(resultString);
        getmLoadingDialog().cancel();
        JSONObject jsonObject = (JSONObject) JSON.parse(resultString);
        int code=jsonObject.getIntValue("code");
        String message = jsonObject.getString("message");
        ToastUtil.showShort(this,message);
        if (code==200){
            String data = jsonObject.getString("data");
            if (!TextUtils.isEmpty(data)) {
                JSONObject jo = (JSONObject)JSON.parse(data);
                mVerifyCode=jo.getString("data");
            }
        }
    }
    /**
     * Sends the code the user typed, the phone and the password as typed. The loading dialog shown
     * here is closed by either handler.
     */
    private void sendRegisterRequest() {
        getmLoadingDialog().show();
        Map<String,String> paramsMap =new HashMap<String, String>();
        paramsMap.put("captcha",mVerifyCode1);
        paramsMap.put("info_mobile",mPhone);
        paramsMap.put("info_passwd",mPass);
        FriendHttpClient.post("api/login/register", CommonUtils.setParams(this, paramsMap), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String resultString) {
                handleRegisterResultString(resultString);
            }
            @Override
            public void onFailure(Throwable error, String errorMsg) {
                getmLoadingDialog().cancel();
                ToastUtil.showShort(RegisterActivity.this,"注册失败，请重试");
            }
        });
    }
    /**
     * Nothing past the toast happens unless the code is 200 and both "data" and its "member_info"
     * are non-empty. Otherwise the user stays on this screen.
     */
    private void handleRegisterResultString(String resultString) {
        DLog.e(resultString);
        getmLoadingDialog().cancel();
        JSONObject jsonObject = (JSONObject) JSON.parse(resultString);
        int code=jsonObject.getIntValue("code");
        String message = jsonObject.getString("message");
        ToastUtil.showShort(this,message);
        if (code==200){
            String data = jsonObject.getString("data");
            if (!TextUtils.isEmpty(data)) {
                JSONObject jo = (JSONObject)JSON.parse(data);
                String member_info = jo.getString("member_info");
                if(!TextUtils.isEmpty(member_info)){
                    // Other login or register screens listening for this action can close
                    // themselves, so only the next screen remains.
                    sendBroadcast(new Intent("close_loginorregister_activity"));//发送广播，关闭登录注册
                    UserDomain userDomain = JSON.parseObject(member_info,UserDomain.class);
                    // The member id, the typed password and the phone, stored as the user name,
                    // are what later sign-ins read from preferences.
                    PrefHelper.setUserUid(RegisterActivity.this,userDomain.getMember_id());
                    PrefHelper.setUserPass(RegisterActivity.this, mPass);
                    PrefHelper.setUserName(RegisterActivity.this, mPhone);
                    //登录即时通讯
                    loginEase(userDomain);
                    Intent intent = new Intent(RegisterActivity.this, RegisterCompleteBaseInfoActivity.class);
                    intent.putExtra("nick_name",userDomain.getMember_nick());
                    startActivity(intent);
                    // Finishing keeps the back button from returning to the registration form.
                    finish();
                }
            }
        }
    }
    private void loginEase(final UserDomain userDomain) {
        // The chat user name is the member id and its password is the same one used for the app
        // account.
        EMClient.getInstance().login(userDomain.getMember_id(), mPass, new EMCallBack() {
            @Override
            public void onSuccess() {
                DLog.e("环信登录成功");
            }

            @Override
            public void onError(int code, String message) {
                DLog.e(code+"sss"+message);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }
    private void registerEsueAccout(final UserDomain userDomain) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // createAccount is a synchronous call that throws HyphenateException, so it
                    // runs on its own thread. Failures are only logged with their error code and
                    // message.
                    EMClient.getInstance().createAccount(userDomain.getMember_id(), mPass);
                    DLog.e("环信注册成功");
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    DLog.e(e.getErrorCode()+"注册失败"+e.getMessage());
                }
            }
        }).start();
    }
    @Override
    public void widgetClick(View view) {
        // Ids not listed fall through to default and do nothing.
        switch (view.getId()){
            case  R.id.register_back:
                finish();
                break;
            case R.id.register_protocol:
                phoneIntent();
                break;
            case R.id.register_validate_view:
                getVerification();
                break;
            case R.id.register_commit:
                checkData();
                break;
            case R.id.register_service_clause:
                serviceIntent();
                break;
            default:break;
        }
    }
    /**
     * A non-static inner class, so its callbacks can update mVerifiyView directly.
     */
    class MyCountTime extends CountDownTimer {
        public MyCountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            // This restores the button once the countdown ends, matching the reset done in the
            // failure handler.
            mVerifiyView.setText("获取验证码");
            mVerifiyView.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 59,999 ms left shows as 59.
            long s = millisUntilFinished/1000;
            mVerifiyView.setText(s + "秒");
        }
    }
}
