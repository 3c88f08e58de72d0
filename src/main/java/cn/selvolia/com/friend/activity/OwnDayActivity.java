/*
 * Shows a prompt with a buy button and a back bar; initWidget binds the views and listeners, then
 * initData either uses the cached UserDomain or, when none is cached, requests base info by uid
 * and waits for notificationUserInfo.
 */
package cn.selvolia.com.friend.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.domain.UserDomain;
import cn.selvolia.com.friend.utils.PrefHelper;

/**
 * Screen showing a prompt and a buy button.
 */
public class OwnDayActivity extends BaseActivity implements FriendApplication.NotificationUserInfoListener {
    private LinearLayout mBackLayout;
    private TextView     mPromptView;
    private TextView     mBuyView;
    private UserDomain   mUserDomain;

    @Override
    public void initWidget() {
        setContentView(R.layout.own_day);
        mBackLayout = (LinearLayout) findViewById(R.id.own_day_back);
        mPromptView = (TextView) findViewById(R.id.own_day_prompt);
        mBuyView = (TextView) findViewById(R.id.own_day_buy);

        mBackLayout.setOnClickListener(this);
        mBuyView.setOnClickListener(this);

        initData();
    }

    private void initData() {
        mUserDomain = FriendApplication.getInstance().getmUserDomain();
        // The listener is registered before the request is sent, so the reply reaches this
        // activity.
        FriendApplication.getInstance().setNotificationUserListener(this);
        if (mUserDomain == null) {
            FriendApplication.getInstance().sendBaseInfoRequest(PrefHelper.getUserUid(this));
        } else {
            initDataToView();
        }
    }

    private void initDataToView() {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.own_day_back:
                finish();
                break;
            case R.id.own_day_buy:

                break;
        }
    }

    /**
     * Called by FriendApplication when the requested base info arrives; the user is stored and
     * initDataToView runs, just as on the cached path.
     */
    @Override
    public void notificationUserInfo(UserDomain userDomain) {
        mUserDomain = userDomain;
        initDataToView();
    }
}
