/*
 * Lets the user set a new password using the phone number and verification code passed in through
 * the intent. Commit reads both password fields, checks that they are filled and equal, and then
 * posts them with the phone and code to api/login/forget. On code 200 it clears the saved uid,
 * user name and password, sends the close_forget_activity broadcast and finishes.
 */
package cn.selvolia.com.friend.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvolia.com.friend.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cn.selvolia.com.friend.log.DLog;
import cn.selvolia.com.friend.utils.CommonUtils;
import cn.selvolia.com.friend.utils.FriendHttpClient;
import cn.selvolia.com.friend.utils.PrefHelper;
import cn.selvolia.com.friend.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 修改密码
 *
 */

public class ResetActivity extends BaseActivity {

    private LinearLayout mBackLayout;

    private EditText mPass1Text;
    private EditText mPass2Text;
    private TextView mCommitView;
    private String mPass1String;
    private String mPass2String;
    private String mPhoneString;
    private String mVerfiyString;

    @Override
    public void initWidget() {
        setContentView(R.layout.reset_pass);
        initView();
    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.reset_back);
        mPass1Text = (EditText) findViewById(R.id.reset_pass1);
        mPass2Text = (EditText) findViewById(R.id.reset_pass2);
        mCommitView = (TextView) findViewById(R.id.reset_commit);
        mBackLayout.setOnClickListener(this);
        mCommitView.setOnClickListener(this);
        initData();
    }

    private void initData() {
        // Phone and code are passed in from the screen before; when missing they are null and are
        // left out of the request.
        mPhoneString = getIntent().getStringExtra("phone");
        mVerfiyString = getIntent().getStringExtra("verfiy");
    }

    /**
     * 检查
     */
    private void checkData() {
        // Both fields are read again on every commit, so edits made after a failed attempt are
        // used.
        mPass1String = mPass1Text.getText().toString();
        mPass2String = mPass2Text.getText().toString();
        // Checks run in order, and the first failing one shows its toast and returns, so one tap
        // shows at most one message.
        if (TextUtils.isEmpty(mPass1String)) {
            ToastUtil.showShort(this, "请输入新密码");
            return;
        }
        if (TextUtils.isEmpty(mPass2String)) {
            ToastUtil.showShort(this, "请再次输入新密码");
            return;
        }
        // The two passwords are compared as they are sent.
        if (!mPass1String.equals(mPass2String)) {
            ToastUtil.showShort(this, "两次密码输入不一致");
            return;
        }
        // While offline nothing is sent and the loading dialog is not shown.
        if (CommonUtils.isNetworkConnection()) {
            sendRestRequest();
        } else {
            ToastUtil.showShort(this, "请检查当前网络是否可用");
        }
    }

    /**
     * 网络请求
     */
    private void sendRestRequest() {
        // The dialog is cancelled both in the failure callback and in the result handler.
        getmLoadingDialog().show();
        Map<String, String> map = new HashMap<>();
        map.put("captcha", mVerfiyString);
        map.put("mobile", mPhoneString);
        map.put("passwd", mPass1String);
        // Both copies are sent even though the equality check has already made them identical.
        map.put("repass", mPass2String);
        FriendHttpClient.post("api/login/forget", CommonUtils.setParams(this, map), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handleRestResultString(responseString);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                getmLoadingDialog().cancel();
                ToastUtil.showShort(ResetActivity.this, "修改失败，请重试");
            }
        });
    }

    /**
     * 结果解析
     */
    private void handleRestResultString(String result) {
        DLog.e(result);
        getmLoadingDialog().cancel();
        // The code is read with a direct Integer cast, so the reply must carry code as a JSON
        // integer. The message is shown whatever the code is.
        JSONObject object = (JSONObject) JSON.parse(result);
        int code = (Integer) object.get("code");
        ToastUtil.showShort(this, object.getString("message"));
        if (code == 200) {
            // The saved uid, user name and password are cleared in preferences before the
            // broadcast and finish.
            PrefHelper.setUserUid(this, "");
            PrefHelper.setUserName(this, "");
            PrefHelper.setUserPass(this, "");
            sendBroadcast(new Intent("close_forget_activity"));
            finish();
        }
    }

    @Override
    public void widgetClick(View v) {
        // The back area closes the screen and the commit view starts validation. Any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.reset_back:
                finish();
                break;
            case R.id.reset_commit:
                checkData();
                break;
            default:
                break;
        }
    }
}
