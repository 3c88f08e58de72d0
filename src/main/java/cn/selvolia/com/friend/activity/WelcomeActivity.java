/*
 * Splash screen that decides where the app goes next. initWidget shows the background and calls
 * checkAutoLoginState, which either sends a server login with the stored credentials or, if any
 * credential is missing, starts a thread on this activity right away. A server login whose member
 * info has detail_state 1 goes on to the chat SDK login, and every other outcome clears
 * mIsAutoLogin. All paths end in run(), which sleeps for sleepTime, opens the home screen if
 * mIsAutoLogin is still true or the register/login screen otherwise, and then finishes this
 * activity.
 */
package cn.selvolia.com.friend.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.selvolia.com.friend.R;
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

public class WelcomeActivity extends BaseActivity implements Runnable {
    private ImageView mBgView;
    /**
     * Milliseconds that run() sleeps before leaving. It stays 2000 unless waitTimeGoHomeActivity
     * recomputes it after a chat login.
     */
    private int sleepTime = 2000;
    /**
     * Read by run() to pick the next screen. It is set true only when all three stored credentials
     * exist, and each failed step clears it.
     */
    private boolean mIsAutoLogin = false;
    /**
     * Counts failed chat logouts in quitApp, so retries stop after the third failure.
     */
    private int mQuitTries;

    @Override
    public void initWidget() {
        setContentView(R.layout.welcome);
        mBgView = (ImageView) findViewById(R.id.welcome_bg);
        // Only logs whether the chat SDK has a previous session; the decision below does not use
        // it.
        DLog.e(EMClient.getInstance().isLoggedInBefore() + "=isLogged");
        mBgView.setBackgroundResource(R.mipmap.ic_welcome);
        checkAutoLoginState();
    }

    private void checkAutoLoginState() {
        // Uid, user name and password must all be non-empty in preferences. One missing value
        // sends the user to the login screen after the default 2000 ms.
        if (!TextUtils.isEmpty(PrefHelper.getUserUid(WelcomeActivity.this)) && !TextUtils.isEmpty(PrefHelper.getUserName(WelcomeActivity.this)) && !TextUtils.isEmpty(PrefHelper.getUserPass(WelcomeActivity.this))) {
            mIsAutoLogin = true;
        } else {
            mIsAutoLogin = false;
        }
        if (mIsAutoLogin) {
            sendLoginRequest();
        } else {
            new Thread(this).start();
        }
    }

    private void sendLoginRequest() {
        // The dialog shown here is cancelled in onFailure or at the start of
        // handleLoginResultString, so both response paths close it.
        getmLoadingDialog().show();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", PrefHelper.getUserName(WelcomeActivity.this));
        // The stored password is hashed with MD5, a fixed suffix is appended to that hash, and the
        // result is hashed again. Only the final hash goes into the request map.
        map.put("passwd", CommonUtils.md5Ecode(CommonUtils.md5Ecode(PrefHelper.getUserPass(WelcomeActivity.this)) + "PASSWORD_SALT_PLACEHOLDER"));

        FriendHttpClient.post("api/login", CommonUtils.setParams(this, map), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                handleLoginResultString(response);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // On a network failure the app falls back to the login screen after the current
                // sleepTime.
                getmLoadingDialog().cancel();
                mIsAutoLogin = false;
                new Thread(WelcomeActivity.this).start();
            }
        });
    }

    /**
     * Expects a code of 200 with a data string that parses again to an object holding a
     * member_info string. Any other code, or an empty data or member_info, falls through to the
     * bottom and sends the user to the login screen.
     */
    private void handleLoginResultString(String result) {
        DLog.e(result);
        getmLoadingDialog().cancel();
        JSONObject jsonObject = (JSONObject) JSON.parse(result);
        int code = jsonObject.getIntValue("code");
        if (code == 200) {
            String data = jsonObject.getString("data");
            if (!TextUtils.isEmpty(data)) {
                jsonObject = (JSONObject) JSON.parse(data);
                String user_info = jsonObject.getString("member_info");
                if (!TextUtils.isEmpty(user_info)) {
                    UserDomain userDomain = JSON.parseObject(user_info, UserDomain.class);
                    int detail_state = userDomain.getDetail_state();
                    // Only a completed profile (detail_state 1) goes on to the chat login.
                    // Otherwise the chat session is logged out and the login screen is shown.
                    if (detail_state == 1) {//已完成详细信息
                        loginEase();
                    } else {
                        mIsAutoLogin = false;
                        quitApp();
                        new Thread(this).start();
                    }
                    // Returning here stops the fallback below from starting a second thread.
                    return;
                }
            }
        }
        mIsAutoLogin = false;
        new Thread(this).start();
    }

    /**
     * Logs out of the chat SDK and retries on the main looper after each error until mQuitTries
     * reaches 3. That allows at most three attempts, and nothing here resets the counter.
     */
    private void quitApp() {
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                DLog.e("退出环信成功");
            }

            @Override
            public void onError(int i, String s) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (++mQuitTries < 3) {
                            quitApp();
                        }
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Logs into the chat SDK with the stored uid and the stored plain password. startTime is taken
     * before the call so that waitTimeGoHomeActivity can subtract the login's duration from the
     * splash delay.
     */
    private void loginEase() {
        final long startTime = System.currentTimeMillis();
        EMClient.getInstance().login(PrefHelper.getUserUid(this), PrefHelper.getUserPass(this), new EMCallBack() {
            @Override
            public void onSuccess() {
                DLog.e("环信登录成功");
                waitTimeGoHomeActivity(startTime);
            }

            @Override
            public void onError(int i, String s) {
                DLog.e(i + "sss" + s);
                // Posted to the main looper so the toast is shown from the UI thread, whatever
                // thread runs this callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(WelcomeActivity.this, "自动登录失败重新登录");
                    }
                });
                // Cleared so that run() opens the login screen; the delay is computed the same way
                // as on success.
                mIsAutoLogin = false;
                waitTimeGoHomeActivity(startTime);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Derives the rest of the splash delay from how long the chat login took. A 1000 ms login
     * gives sleepTime 4000 - 1000 = 3000, and a 2999 ms login gives 1001. A login of 3000 ms or
     * more gives 0, so the next screen opens at once.
     */
    private void waitTimeGoHomeActivity(long startTime) {
        //是否到了进入home 界面的时间
        long costTime = System.currentTimeMillis() - startTime;
        // 判断是否已经超过固定3秒了
        if (costTime < 3000) {
            // 计算剩余时间
            sleepTime = (int) (4000 - costTime);
        } else {
            sleepTime = 0;
        }
        new Thread(WelcomeActivity.this).start();
    }

    @Override
    public void run() {
        // 休眠还需要剩余的时间
        try {
            Thread.sleep(sleepTime);
            if (mIsAutoLogin) {
                startActivity(new Intent(WelcomeActivity.this, HomeManagerActivity.class));
            } else {
                startActivity(new Intent(WelcomeActivity.this, RegisterOrLoginActivity.class));
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void widgetClick(View v) {

    }
}
