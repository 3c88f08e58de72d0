/*
 * Entry screen that offers login or registration, and on opening it asks for phone-state
 * permission and checks for a new app version. It registers itself as the version listener on
 * FriendApplication and then fires the version request, whose result is delivered to
 * notificationVersionInfo and may show an update dialog. Accepting the update asks for the storage
 * permissions, and once both are held the download address opens in a browser. A
 * close_loginorregister_activity broadcast finishes the screen, and onDestroy removes the receiver
 * and the listener.
 */
package cn.selvolia.com.friend.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.config.Urls;
import cn.selvolia.com.friend.domain.VersionDomain;
import cn.selvolia.com.friend.log.DLog;
import cn.selvolia.com.friend.utils.ToastUtil;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 登陆或者注册界面
 *
 */

public class RegisterOrLoginActivity extends BaseActivity implements FriendApplication.NotificationVersionListener,
        EasyPermissions.PermissionCallbacks {
    /**
     * Request codes that tell the two permission requests apart in the EasyPermissions callbacks:
     * 1000 for phone state, 2000 for storage.
     */
    private static final int APP_PERMISSION = 1000;
    private static final int APP_PERMISSION2 = 2000;
    private TextView mRegisterView;
    private TextView mLoginView;
    private VersionDomain mVersionDomain;
    /**
     * Finishes this screen whenever the close broadcast arrives. It is registered in initData and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RegisterOrLoginActivity.this.finish();
        }
    };

    @Override
    public void initWidget() {
        setContentView(R.layout.loginorregister);
        mLoginView = (TextView) findViewById(R.id.loginorregister_login);
        mRegisterView = (TextView) findViewById(R.id.loginorregister_register);
        mLoginView.setOnClickListener(this);
        mRegisterView.setOnClickListener(this);
        initData();
    }

    private void initData() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("close_loginorregister_activity");
        registerReceiver(receiver, intentFilter);

        // The listener is set before sendVersionRequest is called.
        FriendApplication.getInstance().setNotificationVersionListener(this);
        FriendApplication.getInstance().sendVersionRequest();

        requestAppPermision();
    }

    /**
     * 跳转登陆
     */
    private void loginIntent() {
        Intent mIntent = new Intent(this, LoginActivity.class);
        startActivity(mIntent);
    }

    /**
     * 跳转注册
     */
    private void registerIntent() {
        Intent mIntent = new Intent(this, RegisterActivity.class);
        startActivity(mIntent);
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.loginorregister_login:
                loginIntent();
                break;
            case R.id.loginorregister_register:
                registerIntent();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        FriendApplication.getInstance().removeNotificationVersionListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and runs the @AfterPermissionGranted method for the request code
        // once all of its permissions are held.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 权限
     */
    @AfterPermissionGranted(APP_PERMISSION)
    private void requestAppPermision() {
        // Because of @AfterPermissionGranted(APP_PERMISSION), EasyPermissions runs this method
        // again once phone state is granted. hasPermissions is then true, so nothing more happens.
        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE
        };
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "为了保证应用功能正常，需要访问手机权限", APP_PERMISSION, permissions);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Nothing is done for the phone-state code. For the storage code, a list of two means both
        // storage permissions were granted, and a shorter list only shows a toast.
        if (requestCode == APP_PERMISSION) {

        } else if (requestCode == APP_PERMISSION2 && perms.size() == 2) {
            DLog.e("开启了读写权限");
        } else if (requestCode == APP_PERMISSION2) {
            ToastUtil.showShort(this, "您未开启权限，请在设置中开启读写权限。");
        } else {
            ToastUtil.showShort(this, "为了保证应用功能正常，需要访问手机权限。");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denying phone state finishes this screen. Denying storage only shows a toast, so the
        // download page is not opened.
        if (requestCode == APP_PERMISSION) {//第一次请求，手机权限被拒绝，退出应用
            finish();
        } else if (requestCode == APP_PERMISSION2) {//第二次请求，读写权限被拒绝
            ToastUtil.showShort(this, "您未开启权限，请在设置中开启读写权限。");
        }
    }

    /**
     * EasyPermissions runs this method again once both storage permissions are granted, and the
     * else branch then opens the browser. If both are already held, the browser opens at once.
     */
    @AfterPermissionGranted(APP_PERMISSION2)
    private void requestReadWritePermision() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "为了保证应用功能正常，需要开启读写权限", APP_PERMISSION2, permissions);
        } else {
            openBrowserUpdate();
        }
    }

    @Override
    public void notificationVersionInfo(VersionDomain versionDomain) {
        // The domain is stored first because showUpdateDialog and openBrowserUpdate read it later.
        mVersionDomain = versionDomain;
        // An empty version string returns without showing a dialog.
        if (TextUtils.isEmpty(versionDomain.getApp_version()))
            return;
        // The version string is parsed as an integer and compared with 22, and any other value,
        // higher or lower, shows the dialog. A string that is not a number throws
        // NumberFormatException from parseInt.
        if (22 != Integer.parseInt(versionDomain.getApp_version())) {
            showUpdateDialog();
        }
    }

    /**
     * 更新
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发现新版本");
        builder.setMessage("最新版本上线啦！");
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                requestReadWritePermision();
            }
        });
        // An isforcerenew of 0 adds the later button. Any other value leaves only the update
        // button, and with setCancelable(false) the dialog cannot be dismissed by back or outside
        // taps.
        if (0 == mVersionDomain.getIsforcerenew()) {
            builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * 通过浏览器下载
     */
    private void openBrowserUpdate() {
        Intent mIntent = new Intent();
        mIntent.setAction("android.intent.action.VIEW");
        // The download address is Urls.WEB_ULR followed by app_url, opened with an ACTION_VIEW
        // intent.
        Uri content_url = Uri.parse(Urls.WEB_ULR + mVersionDomain.getApp_url());
        mIntent.setData(content_url);
        startActivity(mIntent);
    }
}
