/*
 * Main screen that hosts five tabs in a paging view and keeps the tab buttons in step with the
 * visible page. A button click and a swipe both go through handleItemClick, which sets the
 * selected state and the current page. At startup it asks the application for a version check. If
 * the reported version differs from 22, it shows an update dialog that asks for storage
 * permissions and then opens the download link in a browser. While in the foreground it listens
 * for chat connection loss. The back key has to be pressed twice to exit, and a broadcast can
 * close the screen.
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
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.config.Urls;
import cn.selvolia.com.friend.domain.VersionDomain;
import cn.selvolia.com.friend.fragment.ConsumptionFragment;
import cn.selvolia.com.friend.fragment.MatchingFragment;
import cn.selvolia.com.friend.fragment.MyCollectFragment;
import cn.selvolia.com.friend.fragment.MyMessageFragment;
import cn.selvolia.com.friend.fragment.OwnFragment;
import cn.selvolia.com.friend.log.DLog;
import cn.selvolia.com.friend.utils.ToastUtil;
import cn.selvolia.com.friend.widget.CustomViewPager;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The tab constants 0 to 4 are used both as page indexes and as button ids. They must match the
 * order in which fragments are added in initData.
 */
public class HomeManagerActivity extends FragmentActivity implements
        View.OnClickListener, FriendApplication.NotificationVersionListener,
        EasyPermissions.PermissionCallbacks {

    // 匹配
    private static final int MATCHING = 0;
    // 喜欢
    private static final int LIKE = 1;
    // 消息
    private static final int MESSAGE = 2;
    // 充值
    private static final int PAY = 3;
    // 用户
    private static final int USER = 4;

    private LinearLayout mMatchingLayout;
    private LinearLayout mLikeLayout;
    private LinearLayout mMessageLayout;
    private LinearLayout mPayLayout;
    private LinearLayout mUserLayout;

    private TextView mTabView;
    /**
     * Unread marker on the message tab, switched by setMessageStatus.
     */
    private ImageView mMessageStatus;

    private CustomViewPager mViewPager;
    private List<Fragment> mTabPagerList;

    private VersionDomain mVersionDomain;
    /**
     * Set by every handleItemClick call. Nothing else in this class reads it.
     */
    private int mCurTabPosition;
    /**
     * Time of the last back press that showed the exit prompt. It starts at 0, so the first press
     * always shows the prompt.
     */
    private long mExitTime;
    private MyConnectionListener mConnectionListener = new MyConnectionListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_manager);

        initView();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Added in onResume and removed in onPause, so disconnect events are handled only while
        // the screen is in the foreground.
        EMClient.getInstance().addConnectionListener(mConnectionListener);

    }

    @Override
    protected void onPause() {
        super.onPause();
        EMClient.getInstance().removeConnectionListener(mConnectionListener);
    }

    private void initView() {
        mMatchingLayout = (LinearLayout) findViewById(R.id.home_matching_layout);
        mLikeLayout = (LinearLayout) findViewById(R.id.home_like_layout);
        mMessageLayout = (LinearLayout) findViewById(R.id.home_message_layout);
        mPayLayout = (LinearLayout) findViewById(R.id.home_pay_layout);
        mUserLayout = (LinearLayout) findViewById(R.id.home_user_layout);

        mViewPager = (CustomViewPager) findViewById(R.id.home_manager_pager);
        mMessageStatus = (ImageView) findViewById(R.id.home_message_status);
        mTabView = (TextView) findViewById(R.id.home_tab4_view);

        mMatchingLayout.setOnClickListener(this);
        mLikeLayout.setOnClickListener(this);
        mMessageLayout.setOnClickListener(this);
        mPayLayout.setOnClickListener(this);
        mUserLayout.setOnClickListener(this);

        initData();
    }

    private void initData() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("close_modify_activity");
        // A "close_modify_activity" broadcast closes this screen. onDestroy unregisters it.
        registerReceiver(receiver, filter);

        // Uses the label stored on the application when it has one, and otherwise falls back to a
        // default.
        if (!TextUtils.isEmpty(FriendApplication.getInstance().getmTab4String()))
            mTabView.setText(FriendApplication.getInstance().getmTab4String());
        else
            mTabView.setText("预付费");

        // 显示Fragment的容器
        mTabPagerList = new ArrayList<>();
        // Order here defines the page index: matching 0, like 1, message 2, pay 3, user 4.
        mTabPagerList.add(new MatchingFragment());
        mTabPagerList.add(new MyCollectFragment());
        mTabPagerList.add(new MyMessageFragment());
        mTabPagerList.add(new ConsumptionFragment());
        mTabPagerList.add(new OwnFragment());

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        mViewPager.setCurrentItem(MATCHING);

        // A limit of 4 keeps the other four pages alive next to the current one, so all five
        // fragments stay loaded and none is rebuilt when switching tabs.
        mViewPager.setOffscreenPageLimit(4);

        // Called after setCurrentItem so the matching tab button also shows as selected on first
        // display.
        handleItemClick(MATCHING);

        FriendApplication.getInstance().sendBGRequest();

        // The listener is set before the request is sent, so the reply can reach
        // notificationVersionInfo. onDestroy removes it again.
        FriendApplication.getInstance().setNotificationVersionListener(this);
        FriendApplication.getInstance().sendVersionRequest();

    }

    public void setMessageStatus(boolean flag) {
        if (flag) {
            mMessageStatus.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space the marker takes, so the tab layout does
            // not shift.
            mMessageStatus.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 处理每个条目的点击变化
     */
    public void handleItemClick(int position) {
        // Shared by button clicks and page swipes. It updates the button state first and then
        // moves the pager to the same index. Positions outside 0 to 4 change no button.
        mCurTabPosition = position;
        if (position == MATCHING) {
            changeTabBg(true, false, false, false, false);
        } else if (position == LIKE) {
            changeTabBg(false, true, false, false, false);
        } else if (position == MESSAGE) {
            changeTabBg(false, false, true, false, false);
        } else if (position == PAY) {
            changeTabBg(false, false, false, true, false);
        } else if (position == USER) {
            changeTabBg(false, false, false, false, true);
        }
        mViewPager.setCurrentItem(position);
    }

    /**
     * 改变Tab按钮的选中状态
     */
    private void changeTabBg(boolean matching, boolean like, boolean message,
                             boolean pay, boolean user) {
        mMatchingLayout.setSelected(matching);
        mLikeLayout.setSelected(like);
        mMessageLayout.setSelected(message);
        mPayLayout.setSelected(pay);
        mUserLayout.setSelected(user);
    }

    @Override
    public void notificationVersionInfo(VersionDomain mVersionDomain) {
        this.mVersionDomain = mVersionDomain;

        if (!TextUtils.isEmpty(mVersionDomain.getApp_version())) {
            // Any version other than 22 triggers the dialog, whether it is higher or lower. A
            // non-numeric value makes Integer.parseInt throw NumberFormatException.
            if (22 != Integer.parseInt(mVersionDomain.getApp_version())) {
                showUpdateDialog();
            }
        }
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发现新版本");
        builder.setMessage("最新版本上线啦！");
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
                requestReadWritePermision();
            }
        });

        // The "later" button appears only when isforcerenew is 0. Otherwise the only way out of
        // the dialog is the update button.
        if (mVersionDomain.getIsforcerenew() == 0) {
            builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.cancel();
                }
            });
        }
        // With cancel disabled, neither the back key nor an outside touch can dismiss the dialog.
        // That is what makes the forced case binding.
        builder.setCancelable(false);
        builder.create().show();
    }

    private void openBrowserUpdate() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The link is Urls.WEB_ULR followed by the app_url from the version reply. It relies on
        // mVersionDomain, which was stored before the dialog was shown.
        Uri content_url = Uri.parse(Urls.WEB_ULR
                + mVersionDomain.getApp_url());
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * EasyPermissions calls this method again once every requested permission is granted. The
     * second run then reaches openBrowserUpdate.
     */
    @AfterPermissionGranted(APP_PERMISSION2)
    private void requestReadWritePermision() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "为了保证应用功能正常，需要开启读写权限", APP_PERMISSION2, perms);
        } else {
            openBrowserUpdate();
        }
    }

    private static final int APP_PERMISSION2 = 2000;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Both permissions granted gives size 2 and only a log entry. A partial grant with this
        // request code shows the settings prompt.
        if (requestCode == APP_PERMISSION2 && perms.size() == 2) {
            DLog.e("开启了读写权限");
        } else if (requestCode == APP_PERMISSION2) {
            ToastUtil.showShort(this, "您未开启权限，请在设置中开启读写权限。");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ToastUtil.showShort(this, "您未开启权限，请在设置中开启读写权限。");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls the granted and denied callbacks and
        // runs the annotated method. Without this, nothing follows the system dialog.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_like_layout:
                handleItemClick(LIKE);
                break;
            case R.id.home_matching_layout:
                handleItemClick(MATCHING);
                break;
            case R.id.home_message_layout:
                handleItemClick(MESSAGE);
                break;
            case R.id.home_pay_layout:
                handleItemClick(PAY);
                break;
            case R.id.home_user_layout:
                handleItemClick(USER);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, a first press at t shows the prompt and stores t. A press at t+1500
            // closes the screen, while a press at t+2500 shows the prompt again and stores the new
            // time.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(HomeManagerActivity.this, "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true uses up the back key, so the default behavior never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Keeps the button highlight correct when the user swipes instead of tapping.
            handleItemClick(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTabPagerList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mTabPagerList.get(position);
        }

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(final int error) {
            // Posts to the UI thread so the branch always runs on the main thread, whichever
            // thread delivered the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every branch only writes a log entry. It tells removal of the account, login
                    // from another device, an unreachable server and no network apart.
                    if (error == EMError.USER_REMOVED) {
                        // 显示帐号已经被移除
                        DLog.e("显示帐号已经被移除");
                    } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                        // 显示帐号在其他设备登录
                        DLog.e("显示帐号在其他设备登录");
                    } else {
                        if (NetUtils.hasNetwork(HomeManagerActivity.this)) {
                            // 连接不到聊天服务器
                            DLog.e("连接不到聊天服务器");
                        } else {
                            // 当前网络不可用，请检查网络设置
                            DLog.e("当前网络不可用，请检查网络设置");
                        }
                    }
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration from initData and the version listener from initData,
        // in matching pairs.
        unregisterReceiver(receiver);
        FriendApplication.getInstance().removeNotificationVersionListener(this);
    }

}
