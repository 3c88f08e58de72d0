/*
 * Lists the signed-in user's base profile fields and sends each tapped row to the matching edit
 * action. onResume reads the cached UserDomain from FriendApplication and registers this activity
 * for user-info and modify notifications; if no user is cached, it requests one by uid and builds
 * the list only when notificationUserInfo delivers it. The birthday is edited in place through a
 * date dialog that sends a modify request, while other rows open editor screens carrying the
 * UserDomain. After a successful modify, notificationModifyInfo asks for fresh base info, which
 * returns through notificationUserInfo and rebuilds the adapter.
 */
package cn.selvolia.com.friend.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.adapter.OwnBaseInfoAdapter;
import cn.selvolia.com.friend.domain.UserDomain;
import cn.selvolia.com.friend.log.DLog;
import cn.selvolia.com.friend.utils.CommonUtils;
import cn.selvolia.com.friend.utils.PrefHelper;
import cn.selvolia.com.friend.utils.ToastUtil;

import java.util.Calendar;

public class OwnBaseInfoActivity extends BaseActivity implements FriendApplication.NotificationUserInfoListener,
                                FriendApplication.NotificationModifyInfoListener {
    private LinearLayout     mBackLayout;
    private ListView         mListView;
    private OwnBaseInfoAdapter mAdapter;
    private UserDomain       mUserDomain;
    /**
     * Birthday picked in the dialog, as year-month-day with no zero padding, so a first month is
     * written 1, not 01.
     */
    private String           mDateString;

    @Override
    public void initWidget() {
        setContentView(R.layout.own_base_info);

        mBackLayout = (LinearLayout) findViewById(R.id.own_base_back);
        mListView = (ListView) findViewById(R.id.own_base_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hanldeItemClick(position);
            }
        });

        mBackLayout.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume rather than once in initWidget, so the listeners are registered
        // again and the list is rebuilt from the cached user after returning from an editor
        // screen.
        initData();
    }

    /**
     * Positions map to actions: 1 opens the birthday dialog and 0 does nothing; 2, 3, 5, 6, 7, 8
     * and 10 open PerfectInfoActivity with mode equal to position plus 22, so position 6 gives
     * mode 28; 4 and 9 open PerfectAreaInfoActivity with modes 7 and 8; 11 opens
     * PrefectInfoIntroduceActivity with no mode. Any other position is ignored. Rows exist only
     * once the adapter is set, so mUserDomain is non-null here.
     */
    private void hanldeItemClick(int i) {
        if (i == 1) {
            showDateDialog();
        } else if (i == 0) {
        } else if (i == 2) {
            Intent intent = new Intent(OwnBaseInfoActivity.this, PerfectInfoActivity.class);
            intent.putExtra("mode", 24);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_domain", mUserDomain);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (i == 3) {
            Intent intent = new Intent(OwnBaseInfoActivity.this, PerfectInfoActivity.class);
            intent.putExtra("mode", 25);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_domain", mUserDomain);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (i == 5) {
            Intent intent = new Intent(OwnBaseInfoActivity.this, PerfectInfoActivity.class);
            intent.putExtra("mode", 27);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_domain", mUserDomain);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (i == 6) {
            Intent intent = new Intent(OwnBaseInfoActivity.this, PerfectInfoActivity.class);
            intent.putExtra("mode", 28);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_domain", mUserDomain);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (i == 7) {
            Intent intent = new Intent(OwnBaseInfoActivity.this, PerfectInfoActivity.class);
            intent.putExtra("mode", 29);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_domain", mUserDomain);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (i == 8) {
            Intent intent = new Intent(OwnBaseInfoActivity.this, PerfectInfoActivity.class);
            intent.putExtra("mode", 30);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_domain", mUserDomain);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (i == 10) {
            Intent intent = new Intent(OwnBaseInfoActivity.this, PerfectInfoActivity.class);
            intent.putExtra("mode", 32);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_domain", mUserDomain);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (i == 11) {
            Intent intent = new Intent(OwnBaseInfoActivity.this,
                                       PrefectInfoIntroduceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_domain", mUserDomain);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (i == 4) {
            Intent intent = new Intent(OwnBaseInfoActivity.this, PerfectAreaInfoActivity.class);
            intent.putExtra("mode", 7);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_domain", mUserDomain);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (i == 9) {
            Intent intent = new Intent(OwnBaseInfoActivity.this, PerfectAreaInfoActivity.class);
            intent.putExtra("mode", 8);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_domain", mUserDomain);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void showDateDialog() {
        // The dialog opens on today's date.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(OwnBaseInfoActivity.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                // DatePicker months are zero-based, hence the +1: month index 0 with day 7 gives
                // "...-1-7".
                mDateString = year + "-" + (month + 1) + "-" + day;

                // Only a birthday at least 18 years back is accepted, in which case the user
                // object is updated and sent with the loading dialog; otherwise a toast asks for
                // an age of 18 or over and nothing is sent.
                if (CommonUtils.isEighteenAge(mDateString)) {
                    // The birthday is stored in the form returned by timeStringChangetime, and the
                    // log line converts it back to text.
                    mUserDomain.setMember_birthday(CommonUtils.timeStringChangetime(mDateString));
                    DLog.e(CommonUtils.timeChangeTimeString2(mUserDomain.getMember_birthday()));

                    FriendApplication.getInstance()
                                     .sendModifyBaseInfoRequest(mUserDomain, getmLoadingDialog());
                } else {
                    ToastUtil.showShort(OwnBaseInfoActivity.this, "年龄需大于或等于18岁");
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                                                                              .get(Calendar.DAY_OF_MONTH))
                                                                                                         .show();

    }

    private void initData() {
        // Both listeners are set on the application on each call, so this screen receives the next
        // user-info and modify callbacks.
        mUserDomain = FriendApplication.getInstance().getmUserDomain();
        FriendApplication.getInstance().setNotificationUserListener(this);
        FriendApplication.getInstance().setNotificationModifyListener(this);
        if (mUserDomain == null) {
            FriendApplication.getInstance().sendBaseInfoRequest(PrefHelper.getUserUid(this));
        } else {
            initDataToView();
        }
    }

    /**
     * 展示
     */
    private void initDataToView() {
        // A new adapter is made on every refresh rather than updating the old one.
        mAdapter = new OwnBaseInfoAdapter();
        mAdapter.setmUserDomain(mUserDomain);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void widgetClick(View v) {
        // Only the back bar is registered with this listener, so any click here closes the screen.
        finish();
    }

    @Override
    public void notificationUserInfo(UserDomain userDomain) {
        mUserDomain = userDomain;
        initDataToView();
    }

    @Override
    public void notificationModifyInfo() {
        // The modified fields are not applied locally; fresh data is requested by the stored uid
        // and arrives through notificationUserInfo.
        FriendApplication.getInstance().sendBaseInfoRequest(PrefHelper.getUserUid(this));
    }

}
