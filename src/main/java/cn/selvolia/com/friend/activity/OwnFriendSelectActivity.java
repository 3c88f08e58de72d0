/*
 * Shows the user's partner-preference list and opens an editor for a tapped row. Each time the
 * screen resumes, it registers itself as the application's friend-info listener and asks the
 * application to load the preferences for the stored user id. The reply arrives in
 * notificationFriendInfo, which keeps the domain and fills the list through a new adapter. A row
 * tap sends that kept domain, plus a mode number, to one of two editor screens; the back layout
 * finishes the screen.
 */
package cn.selvolia.com.friend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.adapter.OwnFriendSelectAdapter;
import cn.selvolia.com.friend.domain.ExpectDomain;
import cn.selvolia.com.friend.utils.PrefHelper;

/**
 * 择友要求
 *
 */
public class OwnFriendSelectActivity extends BaseActivity implements FriendApplication.NotificationFriendInfoListener{

    private LinearLayout mBackLayout; // 返回
    private ListView mListView; // 个人信息
    private OwnFriendSelectAdapter mAdapter;//适配器

    /**
     * Holds the preferences from the latest reply; every row tap forwards this object as the
     * "expect_domain" extra.
     */
    private ExpectDomain mExpectDomain;

    @Override
    public void initWidget() {
        setContentView(R.layout.own_friend_select);
        mBackLayout = findViewById(R.id.own_friend_select_back);
        mListView = findViewById(R.id.own_friend_select_listview);

        // The activity is the click listener here, and widgetClick finishes on any view it
        // receives, so the back layout needs no id check.
        mBackLayout.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleItemClick(position);
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();

        //初始化数据
        initData();
    }

    /**
     * 处理点击事件
     * @param position
     */
    private void handleItemClick(int position){
        // Rows map to editors: 0 age (mode 16), 2 education (19), 5 income (21) and 6 car (22)
        // open PerfectInfoActivity; 1 area (5) and 3 marital history (6) open
        // PerfectAreaInfoActivity. Position 4, and any position above 6, does nothing.
        if(position == 0){//年龄
            Intent mIntent = new Intent(this,PerfectInfoActivity.class);
            mIntent.putExtra("mode", 16);
            Bundle bundle0 = new Bundle();
            bundle0.putSerializable("expect_domain",mExpectDomain);
            mIntent.putExtras(bundle0);
            startActivity(mIntent);
        } else if(position == 1){ //地区
            Intent mIntent = new Intent(this,PerfectAreaInfoActivity.class);
            mIntent.putExtra("mode", 5);
            Bundle bundle0 = new Bundle();
            bundle0.putSerializable("expect_domain",mExpectDomain);
            mIntent.putExtras(bundle0);
            startActivity(mIntent);
        } else if(position == 2){ //学历
            Intent mIntent = new Intent(this,PerfectInfoActivity.class);
            mIntent.putExtra("mode", 19);
            Bundle bundle0 = new Bundle();
            bundle0.putSerializable("expect_domain",mExpectDomain);
            mIntent.putExtras(bundle0);
            startActivity(mIntent);
        } else if(position == 5){ //收入
            Intent mIntent = new Intent(this,PerfectInfoActivity.class);
            mIntent.putExtra("mode", 21);
            Bundle bundle0 = new Bundle();
            bundle0.putSerializable("expect_domain",mExpectDomain);
            mIntent.putExtras(bundle0);
            startActivity(mIntent);
        } else if(position == 6){ //购车
            Intent mIntent = new Intent(this,PerfectInfoActivity.class);
            mIntent.putExtra("mode", 22);
            Bundle bundle0 = new Bundle();
            bundle0.putSerializable("expect_domain",mExpectDomain);
            mIntent.putExtras(bundle0);
            startActivity(mIntent);
        } else if(position == 3){ //婚史
            Intent mIntent =new Intent(this,PerfectAreaInfoActivity.class);
            mIntent.putExtra("mode", 6);
            Bundle bundle = new Bundle();
            bundle.putSerializable("expect_domain",mExpectDomain);
            mIntent.putExtras(bundle);
            startActivity(mIntent);
        }
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // The listener is set before the request is sent, so the reply can be delivered to this
        // activity.
        FriendApplication.getInstance().setNotificationFriendListener(this);
        FriendApplication.getInstance().sendSelectFriendRequest(getmLoadingDialog(),PrefHelper.getUserUid(this));
    }

    @Override
    public void widgetClick(View v) {
        finish();
    }

    @Override
    public void notificationFriendInfo(ExpectDomain domain) {
        mExpectDomain = domain;
        // A new adapter is built for every reply instead of updating the old one, so the list
        // always shows the latest domain.
        mAdapter = new OwnFriendSelectAdapter();
        mAdapter.setmExpectDomain(domain);
        mListView.setAdapter(mAdapter);
    }

}
