/*
 * Runs phone-and-password sign-in for the app and then signs the same user into the EMClient chat
 * service. A click on the commit view calls checkData, which validates the inputs and posts the
 * login request. handleLoginResultString caches the returned profile in PrefHelper and
 * FriendApplication, then calls loginEase for the chat login. If the chat account does not exist,
 * sendCreateRequest asks the server to create it and then restarts the whole login. The phone and
 * password captured by checkData are shared by every later step.
 */
package cn.selvolia.com.friend.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.config.Urls;
import cn.selvolia.com.friend.domain.UserDomain;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cn.selvolia.com.friend.log.DLog;
import cn.selvolia.com.friend.utils.CommonUtils;
import cn.selvolia.com.friend.utils.FriendHttpClient;
import cn.selvolia.com.friend.utils.PrefHelper;
import cn.selvolia.com.friend.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * The three clickable views register this activity as their listener, and the widgetClick override
 * dispatches on the clicked view's id.
 */
public class LoginActivity extends BaseActivity {
    private LinearLayout mBackLayout;
    private EditText mPhoneText;
    private EditText mPassText;
    private TextView mForgetPassView;
    private TextView mCommitView;

    /**
     * Snapshot taken by checkData. Later steps read these fields, not the edit fields, so the
     * login repeated after a chat-account creation reuses the same values even if the user has
     * typed something else meanwhile.
     */
    private String mPhoneString;
    private String mPassString;

    @Override
    public void initWidget() {
        // The layout must be set before initView runs, because findViewById only finds views in
        // the inflated content.
        setContentView(R.layout.login);
        initView();
    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.login_back);
        mPhoneText = (EditText) findViewById(R.id.login_phone);
        mPassText = (EditText) findViewById(R.id.login_pass);
        mForgetPassView = (TextView) findViewById(R.id.login_forget_pass);
        mCommitView = (TextView) findViewById(R.id.login_commit);

        mBackLayout.setOnClickListener(this);
        mForgetPassView.setOnClickListener(this);
        mCommitView.setOnClickListener(this);
    }

    private void forgetIntent() {
        startActivity(new Intent(this, ForgetPassActivity.class));
    }

    /**
     * Checks run in order and stop at the first failure with a toast. The phone check only rejects
     * empty or over-long input: a 12-digit entry is rejected, while a 10-digit one passes. The
     * network check comes last, so no request is sent while offline.
     */
    private void checkData() {
        mPhoneString = mPhoneText.getText().toString();
        mPassString = mPassText.getText().toString();
        if (TextUtils.isEmpty(mPhoneString)) {
            ToastUtil.showShort(this, "请输入手机号");
            return;
        }
        if (mPhoneString.length() > 11) {
            ToastUtil.showShort(this, "请输入正确手机号");
            return;
        }
        if (TextUtils.isEmpty(mPassString)) {
            ToastUtil.showShort(this, "请输入密码");
            return;
        }
        if (CommonUtils.isNetworkConnection()) {
            sendLoginRequest();
        } else {
            ToastUtil.showShort(this, "请检查当前网络是否可用");
        }
    }

    private void sendLoginRequest() {
        // The dialog opened here is cancelled in onFailure or at the top of
        // handleLoginResultString.
        getmLoadingDialog().show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mPhoneString);
        // Password is sent as md5(md5(password) + salt)
        params.put("passwd", CommonUtils.md5Ecode(CommonUtils.md5Ecode(mPassString)
                + "PASSWORD_SALT_PLACEHOLDER"));
        FriendHttpClient.post("api/login", CommonUtils.setParams(LoginActivity.this, params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handleLoginResultString(responseString);
            }

            @Override
            public void onFailure(Throwable e, String responseString) {
                getmLoadingDialog().cancel();
                ToastUtil.showShort(LoginActivity.this, "登录失败，请重试");
            }
        });
    }

    /**
     * The reply is parsed three times over. The outer object gives code and message, "data" is a
     * JSON string parsed again, and its "member_info" string is mapped to UserDomain. A code other
     * than 200 shows the server message. A code of 200 with empty data or member_info only closes
     * the dialog.
     */
    private void handleLoginResultString(String responseString) {
        DLog.e(responseString);
        getmLoadingDialog().cancel();
        JSONObject object = (JSONObject) JSON.parse(responseString);
        int code = object.getIntValue("code");
        String message = object.getString("message");
        if (code == 200) {

            String data = object.getString("data");
            if (!TextUtils.isEmpty(data)) {
                JSONObject dataObject = (JSONObject) JSON.parse(data);
                String member_info = dataObject.getString("member_info");
                if (!TextUtils.isEmpty(member_info)) {

                    // Listeners registered for this action string are told to close once a profile
                    // has arrived, before anything is cached.
                    sendBroadcast(new Intent("close_loginorregister_activity"));
                    UserDomain user = JSON.parseObject(member_info, UserDomain.class);
                    FriendApplication.getInstance().setmUserDomain(user);
                    // The saved user name is the phone number and the saved password is the raw
                    // input, not the hashed value sent to the server.
                    PrefHelper.setUserUid(this, user.getMember_id());
                    PrefHelper.setUserPass(this, mPassString);
                    PrefHelper.setUserName(this, mPhoneString);
                    PrefHelper.setUserSex(this, user.getMember_gender());
                    PrefHelper.setUserNick(this, user.getMember_nick());
                    PrefHelper.setMemberResidence(this, user.getMember_residence());
                    PrefHelper.setMemberAge(this, user.getMember_age());
                    if (!TextUtils.isEmpty(user.getMember_portrait())) {
                        // A portrait that already holds a scheme is stored as is. Otherwise
                        // Urls.WEB_ULR is prepended, so "avatar/1.png" is stored as Urls.WEB_ULR +
                        // "avatar/1.png".
                        if (user.getMember_portrait().contains("://")) {
                            PrefHelper.setUserPhoto(this, user.getMember_portrait());
                        } else {
                            PrefHelper.setUserPhoto(this, Urls.WEB_ULR +
                                    user.getMember_portrait());
                        }
                    }
                    DLog.e("member_nick" + PrefHelper.getUserNick(this));
                    DLog.e("user_photo" + PrefHelper.getUserPhoto(this));
                    // The chat login runs only after the uid is stored, because sendCreateRequest
                    // reads the uid back from PrefHelper.
                    loginEase(user);

                }
            }
        } else {
            ToastUtil.showShort(this, message);
        }

    }

    private void loginEase(final UserDomain userDomain) {
        // The chat account name is the member id, and its password is the same raw password used
        // for the app login.
        EMClient.getInstance().login(userDomain.getMember_id(), mPassString, new EMCallBack() {
            @Override
            public void onSuccess() {

                // The toast is posted to the main looper, so it runs on the UI thread whichever
                // thread invokes the callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(LoginActivity.this, "登录成功");
                    }
                });

                // A detail_state of 1 goes to the home screen. Any other value opens
                // RegisterCompleteBaseInfoActivity with the nickname. In both cases finish drops
                // the login screen.
                if (userDomain.getDetail_state() == 1) {
                    homeIntent();
                } else {
                    Intent intent = new Intent(LoginActivity.this, RegisterCompleteBaseInfoActivity.class);
                    intent.putExtra("nick_name", userDomain.getMember_nick());
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onError(int i, final String errorMsg) {
                DLog.e(i + "sss" + errorMsg);
                // Errors are told apart only by exact message text. An already-logged-in session
                // is treated as success and takes the same navigation as onSuccess.
                if (errorMsg.equals("User is already login")) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(LoginActivity.this, "登录成功");
                        }
                    });

                    if (userDomain.getDetail_state() == 1) {
                        homeIntent();
                    } else {
                        Intent intent = new Intent(LoginActivity.this, RegisterCompleteBaseInfoActivity.class);
                        intent.putExtra("nick_name", userDomain.getMember_nick());
                        startActivity(intent);
                    }
                    finish();
                } else if (errorMsg.equals("User dosn't exist")) {
                    // Chat account missing: ask the server to create it, then log in again
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            sendCreateRequest();
                        }
                    });
                } else {
                    // Any other chat error shows the SDK's message text directly.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(LoginActivity.this, errorMsg);
                        }
                    });
                }
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }

    /**
     * Sends the stored uid and the raw password so the server can create the chat account. When
     * the reply code is 200, the full app login runs again, which reaches loginEase a second time.
     */
    private void sendCreateRequest() {
        getmLoadingDialog().show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("info", PrefHelper.getUserUid(this));
        params.put("info_passwd", mPassString);
        FriendHttpClient.post("api/login/createChat", CommonUtils.setParams(LoginActivity.this, params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handleCreateResultString(responseString);
            }

            @Override
            public void onFailure(Throwable e, String responseString) {
                // A transport failure only closes the dialog, with no message shown to the user.
                getmLoadingDialog().cancel();
            }
        });
    }

    private void handleCreateResultString(String responseString) {
        getmLoadingDialog().cancel();
        JSONObject object = (JSONObject) JSON.parse(responseString);
        int code = object.getIntValue("code");
        String message = object.getString("message");
        if (code == 200) {
            sendLoginRequest();
        } else {
            ToastUtil.showShort(this, message);
        }
    }

    private void homeIntent() {
        startActivity(new Intent(this, HomeManagerActivity.class));
    }

    @Override
    public void widgetClick(View v) {
        // Clicks on views with ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.login_back:
                finish();
                break;
            case R.id.login_commit:
                checkData();
                break;
            case R.id.login_forget_pass:
                forgetIntent();
                break;
        }
    }

}
