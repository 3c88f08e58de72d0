/*
 * Settings screen that shows the signed-in user's mobile number, opens the modify screen in
 * account or password mode, and logs out through the Hyphenate EMClient after a confirm dialog.
 * initData reads the user held by FriendApplication, or requests it and fills the number in later
 * through notificationUserInfo. A successful logout clears the stored login fields, drops the
 * app's user object and broadcasts close_modify_activity, which this activity's own receiver also
 * listens for. Failed logouts show a toast and retry from the main thread, counted in mQuitTries.
 */
package cn.selvolia.com.friend.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.domain.UserDomain;
import cn.selvolia.com.friend.log.DLog;
import cn.selvolia.com.friend.utils.PrefHelper;
import cn.selvolia.com.friend.utils.ToastUtil;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public class OwnSettingActivity extends BaseActivity implements FriendApplication.NotificationUserInfoListener {
    // 返回键
    private LinearLayout mBackLayout;
    // 账号
    private TextView mAccountView;
    // 变更账号
    private LinearLayout mAccountLayout;
    // 变更密码
    private LinearLayout mPassLayout;
    // 退出
    private TextView mQuitView;
    // 用户信息
    private UserDomain mUserDomain;
    // 退出失败后已重试的次数
    private int mQuitTries;

    @Override
    public void initWidget() {
        setContentView(R.layout.own_setting);
        initView();
    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.own_setting_back);
        mAccountView = (TextView) findViewById(R.id.own_setting_account_view);
        mAccountLayout = (LinearLayout) findViewById(R.id.own_setting_account);
        mPassLayout = (LinearLayout) findViewById(R.id.own_setting_password);
        mQuitView = (TextView) findViewById(R.id.own_setting_quit);
        mQuitView.setOnClickListener(this);
        mPassLayout.setOnClickListener(this);
        mAccountLayout.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);
        initData();
    }

    /**
     * Registers the close receiver before anything else so it is live for any later logout;
     * onDestroy unregisters it. When the app holds no user yet, the number stays empty until the
     * base-info request for the stored uid calls back notificationUserInfo.
     */
    private void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("close_modify_activity");
        registerReceiver(receiver, filter);
        FriendApplication.getInstance().setNotificationUserListener(this);
        mUserDomain = FriendApplication.getInstance().getmUserDomain();
        if (mUserDomain == null) {
            FriendApplication.getInstance().setNotificationUserListener(this);
            FriendApplication.getInstance().sendBaseInfoRequest(PrefHelper.getUserUid(OwnSettingActivity.this));
        } else
            mAccountView.setText(mUserDomain.getMember_mobile());
    }

    /**
     * mode tells the modify screen what to change: widgetClick passes 1 from the account row and 2
     * from the password row.
     */
    private void modifyPassIntent(int mode) {
        Intent intent = new Intent(this, OwnModifyPassActivity.class);
        intent.putExtra("mode", mode);
        startActivity(intent);
    }

    /**
     * The outcome arrives only in the callback, not on return, so nothing after this call may
     * assume the user is already logged out.
     */
    private void quitApp() {
        EMClient.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                DLog.e("退出环信成功");
                // 清除下缓存
                PrefHelper.setUserUid(OwnSettingActivity.this, "");
                PrefHelper.setUserName(OwnSettingActivity.this, "");
                PrefHelper.setUserPass(OwnSettingActivity.this, "");
                PrefHelper.setUserNick(OwnSettingActivity.this, "");
                PrefHelper.setUserPhoto(OwnSettingActivity.this, "");
                PrefHelper.setMemberResidence(OwnSettingActivity.this, "");
                PrefHelper.setMemberAge(OwnSettingActivity.this, "");
                // Nulling the app-wide user makes a later initData take the request branch instead
                // of showing old data.
                FriendApplication.getInstance().setmUserDomain(null);
                // Closes the other screens registered for this action; this activity's own
                // receiver will also call finish, and finishing twice does no harm.
                Intent intent = new Intent("close_modify_activity");
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onProgress(int progress, String status) {
                // 进度
            }

            @Override
            public void onError(int code, String message) {
                // The callback thread is not guaranteed to be the main one, so the toast and the
                // retry are posted to the main looper. With mQuitTries starting at 0, the first
                // and second failures raise it to 1 and 2 and retry; the third makes it 3 and
                // stops.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(OwnSettingActivity.this, "退出失败");
                        // Retries at most twice; after that only a new tap on 退出 tries again.
                        if (++mQuitTries < 3) {
                            quitApp();
                        }
                    }

                });
            }
        });
    }

    /**
     * Only the positive button starts logout; cancelling or tapping outside leaves the session as
     * it is.
     */
    private void showSimpleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要退出吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                quitApp();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Dispatches by view id; the default branch sits before the quit case, but it is reached only
     * for ids that match no case, so the order does not change the result.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.own_setting_back:
                finish();
                break;
            case R.id.own_setting_account:
                modifyPassIntent(1);
                break;
            case R.id.own_setting_password:
                modifyPassIntent(2);
                break;
            default:
                break;
            case R.id.own_setting_quit:
                showSimpleDialog();
                break;
        }
    }

    /**
     * Finishes this screen on close_modify_activity, whether its own logout sent it or another
     * screen did.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Called back once FriendApplication has the user info requested in initData; only the mobile
     * number is shown.
     */
    @Override
    public void notificationUserInfo(UserDomain userDomain) {
        mAccountView.setText(userDomain.getMember_mobile());
    }
}
