/*
 * Shows another member's profile screen: a header with nick, gender, age, identity badge, area,
 * portrait and follow icon, above a three-page ViewPager of fragments that only the tab buttons
 * switch. The target member comes from the launching Intent, either as a bare uid in mode 1 or as
 * a MatchingDomian, and setBaseInfo can later replace the header data. Several POST requests
 * through FriendHttpClient share the activity's fields: the free-chat check fills mIsMessage, the
 * follow requests toggle mCurCollect, and the getBlack requests set the header button's label and
 * sync the Hyphenate contact blacklist. Opening a chat first runs a getBlack check with the ids
 * swapped, and only then starts EaseChatActivity.
 */
package cn.selvolia.com.friend.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.config.Urls;
import cn.selvolia.com.friend.domain.MatchingDomian;
import cn.selvolia.com.friend.domain.UserDomain;
import cn.selvolia.com.friend.fragment.MatchingBaseInfoFragment;
import cn.selvolia.com.friend.fragment.MatchingConditionFragment;
import cn.selvolia.com.friend.fragment.MatchingLifePicFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.selvolia.com.friend.hyphenate.SharedPreferencesUtils;
import cn.selvolia.com.friend.log.DLog;
import cn.selvolia.com.friend.utils.CommonUtils;
import cn.selvolia.com.friend.utils.FriendHttpClient;
import cn.selvolia.com.friend.utils.PrefHelper;
import cn.selvolia.com.friend.utils.ShareInfoUtils;
import cn.selvolia.com.friend.utils.ToastUtil;
import cn.selvolia.com.friend.widget.CircleImageView;
import cn.selvolia.com.friend.widget.CustomViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Implements OnClickListener so that one onClick handles every header and tab button registered in
 * initView.
 */
public class MatchingHomeManager extends FragmentActivity implements View.OnClickListener {
    /**
     * Inflated layout kept both as the content view and as the anchor that sharePopWindow passes
     * to ShareInfoUtils.
     */
    private View parentView;
    private TextView mTitleView, mShareView, mAgeView, mPhoneView, mIdentityView, mAreaView;
    private CustomViewPager mViewPager; //操作ViewPager
    private List<Fragment> mTabPagerList; //存放要显示的界面
    private LinearLayout mBackLayout, mBaseLayout, mSelectLayout, mPicLayout;
    private LinearLayout mSexLayout, mCollectLayout, mChatLayout;
    private ImageView mSexView, mCollectView;
    private View mBaseLine, mSelectLine, mPicLine;
    private static final int BASE = 0; //基本信息界面的标记
    private static final int SELECT = 1; //筛选界面的标记
    private static final int PIC = 2; //照片界面的标记
    /**
     * Created once in onCreate. The follow, packState and black requests show it, and their
     * success and failure handlers each cancel it, so a shown dialog is dismissed however the
     * request ends.
     */
    private Dialog mLoadingDialog;
    private MatchingDomian mMatchingDomian;
    private CircleImageView mPhotoView;
    /**
     * Gate for starting a chat from onClick. It stays false until a free-chat or packState
     * response sets it, so a user who is not exempt and clicks chat before the response arrives is
     * sent to ConsumptionActivity.
     */
    private boolean mIsMessage;
    private int mMode; //1时只传入用户id，否则传入匹配数据
    private String mUserId;
    private int mCurCollect; //当前收藏状态 0，无记录 1，已收藏
    /**
     * Peer nick passed to the chat screen. It is set from the MatchingDomian in initData or from
     * setBaseInfo, and is null in mode 1 until setBaseInfo runs.
     */
    private String mUserNick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = getLayoutInflater().inflate(R.layout.matching_home_manager, null);
        mLoadingDialog = CommonUtils.createLoadingDialog(this, "请稍等.....");
        setContentView(parentView);
        // initView ends by calling initData, so every view is bound before any data or request
        // touches it.
        initView();
    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.matching_manager_title);
        mShareView = (TextView) findViewById(R.id.matching_manager_share);
        mAgeView = (TextView) findViewById(R.id.matching_manager_age);
        mPhoneView = (TextView) findViewById(R.id.matching_manager_phone);
        mIdentityView = (TextView) findViewById(R.id.matching_manager_identity);
        mAreaView = (TextView) findViewById(R.id.matching_manager_area);

        mBackLayout = (LinearLayout) findViewById(R.id.matching_manager_back_layout);
        mBaseLayout = (LinearLayout) findViewById(R.id.matching_manager_base_layout);
        mSelectLayout = (LinearLayout) findViewById(R.id.matching_manager_select_layout);
        mPicLayout = (LinearLayout) findViewById(R.id.matching_manager_pic_layout);
        mSexLayout = (LinearLayout) findViewById(R.id.matching_manager_sex_layout);
        mCollectLayout = (LinearLayout) findViewById(R.id.matching_manager_collet_layout);
        mChatLayout = (LinearLayout) findViewById(R.id.matching_manager_chat_layout);
        mSexView = (ImageView) findViewById(R.id.matching_manager_sex);
        mCollectView = (ImageView) findViewById(R.id.matching_manager_collet);
        mPhotoView = (CircleImageView) findViewById(R.id.matching_manager_photo);
        mBaseLine = findViewById(R.id.matching_manager_base_line);
        mSelectLine = findViewById(R.id.matching_manager_select_line);
        mPicLine = findViewById(R.id.matching_manager_pic_line);
        mViewPager = (CustomViewPager) findViewById(R.id.matching_manager_pager);

        mViewPager.setPagingEnabled(false); //设置禁止左右滑动
        mShareView.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);
        mSelectLayout.setOnClickListener(this);
        mPicLayout.setOnClickListener(this);
        mBaseLayout.setOnClickListener(this);
        mCollectLayout.setOnClickListener(this);
        mChatLayout.setOnClickListener(this);

        initData();
    }

    private void initData() {
        // The list order must match BASE, SELECT and PIC (0, 1, 2), because tabSwitch passes those
        // constants straight to setCurrentItem and the adapter indexes this list by position.
        this.mTabPagerList = new ArrayList<>();
        MatchingBaseInfoFragment baseFragment = new MatchingBaseInfoFragment();
        MatchingConditionFragment selectFragment = new MatchingConditionFragment();
        MatchingLifePicFragment picFragment = new MatchingLifePicFragment();
        this.mTabPagerList.add(baseFragment);
        this.mTabPagerList.add(selectFragment);
        this.mTabPagerList.add(picFragment);

        // MyPagerAdapter reads mTabPagerList, so the list is filled before the adapter is
        // attached.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(BASE); //设置当前页面
        // With three pages, a limit of 2 keeps both other pages alive from any position. From page
        // 0, for example, pages 1 and 2 stay loaded.
        mViewPager.setOffscreenPageLimit(2); //设置要预加载的页面数量。
        /** 基本信息界面的下划线显示 **/
        tabSwitch(BASE);

        // The mode is read before the two requests at the end of this method, because both build
        // their touid from mUserId or mMatchingDomian.
        mMode = getIntent().getIntExtra("mode", 0);
        if (mMode == 1) {
            mUserId = getIntent().getStringExtra("uid");
        } else {
            // Any mode other than 1 needs the matching_domain extra, since its fields are read
            // right away with no null check.
            mMatchingDomian = (MatchingDomian) getIntent().getSerializableExtra("matching_domain");
            mUserNick = mMatchingDomian.getMember_nick();
            mTitleView.setText(mMatchingDomian.getMember_nick());

            String sex = mMatchingDomian.getMember_gender();
            if (!TextUtils.isEmpty(sex)) {
                // Only the exact value 女 picks the women style. Any other non-empty value picks
                // the man style, and an empty gender keeps the layout's defaults.
                if (sex.equals("女")) {
                    mSexLayout.setBackgroundResource(R.drawable.friend_color3_border);
                    mSexView.setBackgroundResource(R.mipmap.icon_women);
                } else {
                    mSexLayout.setBackgroundResource(R.drawable.friend_color14_border);
                    mSexView.setBackgroundResource(R.mipmap.icon_man);
                }
            }
            mAgeView.setText(mMatchingDomian.getMember_age());
            // The identity badge shows only for state 2; every other value hides it.
            if (mMatchingDomian.getIdentity_state() == 2) {
                mIdentityView.setVisibility(View.VISIBLE);
            } else {
                mIdentityView.setVisibility(View.GONE);
            }
            String area = mMatchingDomian.getMember_residence();
            if (!TextUtils.isEmpty(area)) {
                // Each dash-separated part is followed by one space, so A-B-C displays as "A B C "
                // with a trailing space. A value without a dash shows as itself plus one space.
                String[] strings = area.split("-");
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < strings.length; i++) {
                    builder.append(strings[i]);
                    builder.append(" ");
                }
                mAreaView.setText(builder.toString());
            }
            if (!TextUtils.isEmpty(mMatchingDomian.getMember_portrait())) {
                // A value containing :// is used as a full URL; anything else is treated as a path
                // and prefixed with Urls.WEB_ULR.
                if (mMatchingDomian.getMember_portrait().contains("://")) {
                    ImageLoader.getInstance().displayImage(mMatchingDomian.getMember_portrait(), mPhotoView, CommonUtils.getmOptions());
                } else {
                    ImageLoader.getInstance().displayImage(Urls.WEB_ULR + mMatchingDomian.getMember_portrait(), mPhotoView, CommonUtils.getmOptions());
                }
            }
            // Seeds the follow state that sendCollectRequest uses to choose between create and
            // cancel. In mode 1 this block is skipped, and mCurCollect stays at its default 0
            // until setBaseInfo or a follow reply sets it.
            mCurCollect = mMatchingDomian.getFollow_state();
            if (mCurCollect == 1) {
                mCollectView.setBackgroundResource(R.mipmap.iocn_like_s);
            } else {
                mCollectView.setBackgroundResource(R.mipmap.icon_like);
            }
        }

        // Both requests run in either mode: the first decides mIsMessage, and the second sets the
        // header button label and the Hyphenate blacklist entry for the target.
        sendUseDataRequest();
        sendGetBlackRequest();
    }

    /**
     * Tells callers whether the target arrived as a bare uid (1) or as a MatchingDomian;
     * getTargetUserId branches on the same value.
     */
    public int getMode() {
        return mMode;
    }

    /**
     * Resolves the peer id for follow and chat. Outside mode 1 it relies on mMatchingDomian having
     * been read in initData.
     */
    public String getTargetUserId() {
        if (mMode == 1) {
            return mUserId;
        } else {
            return mMatchingDomian.getMember_id();
        }
    }

    /**
     * Repaints the header from a UserDomain using the same rules as the MatchingDomian branch of
     * initData. It also overwrites mUserNick and mCurCollect, so later chat and follow clicks use
     * the values passed in. In mode 1 this is the only place in this class where the header and
     * nick get filled.
     */
    public void setBaseInfo(UserDomain domain) {
        mTitleView.setText(domain.getMember_nick());
        mUserNick = domain.getMember_nick();
        String sex = domain.getMember_gender();
        if (!TextUtils.isEmpty(sex)) {
            if (sex.equals("女")) {
                mSexLayout.setBackgroundResource(R.drawable.friend_color3_border);
                mSexView.setBackgroundResource(R.mipmap.icon_women);
            } else {
                mSexLayout.setBackgroundResource(R.drawable.friend_color14_border);
                mSexView.setBackgroundResource(R.mipmap.icon_man);
            }
        }
        mAgeView.setText(domain.getMember_age());
        if (domain.getIdentity_state() == 2) {
            mIdentityView.setVisibility(View.VISIBLE);
        } else {
            mIdentityView.setVisibility(View.GONE);
        }
        String area = domain.getMember_residence();
        if (!TextUtils.isEmpty(area)) {
            String[] strings = area.split("-");
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < strings.length; i++) {
                builder.append(strings[i]);
                builder.append(" ");
            }
            mAreaView.setText(builder.toString());
        }
        if (!TextUtils.isEmpty(domain.getMember_portrait())) {
            if (domain.getMember_portrait().contains("://")) {
                ImageLoader.getInstance().displayImage(domain.getMember_portrait(), mPhotoView, CommonUtils.getmOptions());
            } else {
                ImageLoader.getInstance().displayImage(Urls.WEB_ULR + domain.getMember_portrait(), mPhotoView, CommonUtils.getmOptions());
            }
        }

        // Only 1 shows the liked icon; any other follow state is treated as not followed.
        mCurCollect = domain.getFollow_state();
        if (mCurCollect == 1) {
            mCollectView.setBackgroundResource(R.mipmap.iocn_like_s);
        } else {
            mCollectView.setBackgroundResource(R.mipmap.icon_like);
        }
    }

    /**
     * Serves pages straight from mTabPagerList, so the page count and order follow that list.
     */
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

    /**
     * 是ViewPager的监听器，当ViewPager中页面的状态发生改变的时候调用
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab highlight and underline in step with the page the pager reports as
            // selected.
            tabSwitch(position);
        }
    }

    /**
     * 主界面下方TAB切换
     */
    private void tabSwitch(int type) {
        // A value outside 0 to 2 changes no highlight but still reaches setCurrentItem below.
        if (type == BASE) { //基本信息界面
            tabSwitchLine(true, false, false, View.VISIBLE, View.GONE, View.GONE);
        } else if (type == SELECT) { //筛选界面
            tabSwitchLine(false, true, false, View.GONE, View.VISIBLE, View.GONE);
        } else if (type == PIC) { //照片界面
            tabSwitchLine(false, false, true, View.GONE, View.GONE, View.VISIBLE);
        }
        // With swiping disabled, this call is the only path by which tab clicks move the pager.
        mViewPager.setCurrentItem(type);
    }

    /**
     * 主界面下方TAB切换
     */
    private void tabSwitchLine(boolean baseSelected, boolean selectSelected,
                               boolean picSelected, int baseVisiblity, int selectVisibilty, int picVisibility) {
        // Each call from tabSwitch selects exactly one tab and shows exactly one underline.
        mBaseLayout.setSelected(baseSelected);
        mSelectLayout.setSelected(selectSelected);
        mPicLayout.setSelected(picSelected);
        mBaseLine.setVisibility(baseVisiblity); //底部光标
        mSelectLine.setVisibility(selectVisibilty);
        mPicLine.setVisibility(picVisibility);
    }

    /**
     * 选择分享的方式
     */
    private void sharePopWindow() {
        // Builds a fresh ShareInfoUtils on each call and anchors its popup on parentView.
        ShareInfoUtils shareInfoUtils = new ShareInfoUtils();
        shareInfoUtils.showPictureSelect(this, parentView);
    }

    /**
     * 处理聊天
     */
    private void handleChatClick() {
        // Chat does not open directly. The reversed getBlack check runs first, and its reply
        // decides whether handleChatClick2 is reached; if that request fails, nothing is shown and
        // no chat starts.
        sendGetBlackRequest2();
    }

    private void handleChatClick2() {
        // Saves the current user's own nick and photo under userName and userHeadImg, then passes
        // the peer's id and nick in a Bundle under the conversation extra. chatType is always 1
        // here.
        DLog.e("昵称" + PrefHelper.getUserNick(this));
        SharedPreferencesUtils.setParam(this, "userName", PrefHelper.getUserNick(this)); //保存自己的昵称
        DLog.e("头像" + PrefHelper.getUserPhoto(this));
        SharedPreferencesUtils.setParam(this, "userHeadImg", PrefHelper.getUserPhoto(this)); //保存自己的头像
        Intent intent = new Intent(this, EaseChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", 1);
        bundle.putString("userId", getTargetUserId());
        bundle.putString("userNick", mUserNick); //保存对方的昵称
        intent.putExtra("conversation", bundle);
        startActivity(intent);
    }

    /**
     * 发送收藏/取消 的请求
     */
    private void sendCollectRequest() {
        mLoadingDialog.show();
        Map<String, String> map = new HashMap<>();
        // The current uid goes in as info and the target as user, for both the create and the
        // cancel endpoint.
        map.put("info", PrefHelper.getUserUid(this));
        map.put("user", getTargetUserId());
        RequestParams params = CommonUtils.setParams(this, map);
        String url;
        // The endpoint follows the state before the click: 1 posts cancel, and 0 or any other
        // value posts create. The local state changes only after a code 200 reply.
        if (mCurCollect == 1) { //已收藏
            url = "api/follow/cancel";
        } else {
            url = "api/follow/create";
        }
        FriendHttpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handleCollectResultString(responseString);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                mLoadingDialog.cancel();
            }
        });
    }

    private void handleCollectResultString(String responseString) {
        DLog.e(responseString);
        mLoadingDialog.cancel();
        JSONObject jsonObject = (JSONObject) JSON.parse(responseString);
        int code = jsonObject.getIntValue("code");
        // The server message is toasted for every parsed reply, success or not; only code 200
        // flips the follow state.
        ToastUtil.showShort(this, jsonObject.getString("message"));
        if (code == 200) {
            // Mode 1 flips mCurCollect directly. Otherwise the flip is written into
            // mMatchingDomian and read back, so the domain object and mCurCollect stay equal. For
            // example, state 0 posts create, a 200 reply sets follow_state to 1, mCurCollect
            // becomes 1 and the liked icon shows.
            if (mMode == 1) {
                if (mCurCollect == 1) {
                    mCurCollect = 0;
                    mCollectView.setBackgroundResource(R.mipmap.icon_like);
                } else {
                    mCurCollect = 1;
                    mCollectView.setBackgroundResource(R.mipmap.iocn_like_s);
                }
            } else {
                if (mCurCollect == 1) {
                    mMatchingDomian.setFollow_state(0);
                } else {
                    mMatchingDomian.setFollow_state(1);
                }
                mCurCollect = mMatchingDomian.getFollow_state();
                if (mCurCollect == 1) {
                    mCollectView.setBackgroundResource(R.mipmap.iocn_like_s);
                } else {
                    mCollectView.setBackgroundResource(R.mipmap.icon_like);
                }
            }
        }
    }

    /**
     * 请求用户是否购买礼包
     */
    private void sendIsMessageRequest() {
        // Asks packState about the current user only. Its reply can set mIsMessage to true but
        // never clears it.
        mLoadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("info", PrefHelper.getUserUid(this));
        RequestParams params = CommonUtils.setParams(this, map);
        FriendHttpClient.post("api/member/packState", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handleIsMessageResultString(responseString);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                mLoadingDialog.cancel();
            }
        });
    }

    private void handleIsMessageResultString(String responseString) {
        DLog.e(responseString);
        mLoadingDialog.cancel();
        JSONObject jsonObject = (JSONObject) JSON.parse(responseString);
        int code = jsonObject.getIntValue("code");
        if (code == 200) {
            // Only data equal to 1 grants chat; any other value leaves mIsMessage as it was.
            int data = jsonObject.getIntValue("data");
            if (data == 1) {
                mIsMessage = true;
            }
        }
    }

    /**
     * 发送是否有聊天时间请求
     */
    public void sendUseDataRequest() {
        // Runs silently from initData with no dialog, and a failed request leaves mIsMessage
        // unchanged.
        Map<String, String> map = new HashMap<>();
        map.put("info", PrefHelper.getUserUid(this));
        RequestParams params = CommonUtils.setParams(this, map);
        FriendHttpClient.post("api/login/free", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handleUseDataResultString(responseString);
            }

            @Override
            public void onFailure(Throwable error, String content) {
            }
        });
    }

    private void handleUseDataResultString(String responseString) {
        DLog.e(responseString);
        JSONObject jsonObject = (JSONObject) JSON.parse(responseString);
        int code = jsonObject.getIntValue("code");
        // On code 200 the data string decides the flag: "30" gives true, while "0" or an empty
        // value gives false. Other codes leave mIsMessage as it was.
        if (code == 200) {
            String chatTime = jsonObject.getString("data");
            if (!TextUtils.isEmpty(chatTime)) {
                int data = Integer.parseInt(chatTime);
                if (data > 0) {
                    mIsMessage = true;
                } else {
                    mIsMessage = false;
                }
            } else {
                mIsMessage = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The view bound to mShareView runs sendBlackRequest, and handleGetBlackResultString
            // sets its label.
            case R.id.matching_manager_share:
               sendBlackRequest();
                break;
            case R.id.matching_manager_back_layout:
                finish();
                break;
            case R.id.matching_manager_base_layout:
                tabSwitch(BASE); //基本信息
                break;
            case R.id.matching_manager_select_layout:
                tabSwitch(SELECT); //筛选
                break;
            case R.id.matching_manager_pic_layout:
                tabSwitch(PIC); //照片
                break;
            case R.id.matching_manager_collet_layout:
                // In mode 1 the follow request is sent only for a non-empty uid that differs from
                // the current user's. The other mode sends it without these checks.
                if (mMode == 1) {
                    if (!TextUtils.isEmpty(mUserId)) {
                        if (!mUserId.equals(PrefHelper.getUserUid(this))) {
                            sendCollectRequest();
                        } else {
                            DLog.e("不能收藏自己");
                        }
                    }
                } else {
                    sendCollectRequest();
                }
                break;
            case R.id.matching_manager_chat_layout:
                // Mode 1 first requires a non-empty uid that differs from the current user's. A
                // current user whose stored sex is 女 then reaches chat without the mIsMessage
                // check, and anyone else needs mIsMessage or is sent to ConsumptionActivity. The
                // other mode skips the id and sex checks and applies only the mIsMessage gate.
                if (mMode == 1) {
                    if (!TextUtils.isEmpty(mUserId)) {
                        if (!mUserId.equals(PrefHelper.getUserUid(this))) {
                            if (PrefHelper.getUserSex(this).equals("女")) {
                                handleChatClick();
                            } else {
                                if (mIsMessage) {
                                    handleChatClick();
                                } else {
                                    Intent intent = new Intent(this, ConsumptionActivity.class);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            DLog.e("不能自己聊天");
                        }
                    }
                } else {
                    if (mIsMessage) {
                        handleChatClick();
                    } else {
                        Intent intent = new Intent(this, ConsumptionActivity.class);
                        startActivity(intent);
                    }
                }

                break;
        }
    }

    /**
     * Posts the current uid and the target as touid. The reply does not change the UI directly; on
     * code 200 the state is read again through sendGetBlackRequest.
     */
    public void sendBlackRequest() {
        mLoadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("uid", PrefHelper.getUserUid(this));
        if (mMode == 1) {
            map.put("touid", mUserId);
        } else {
            map.put("touid", mMatchingDomian.getMember_id());
        }
        FriendHttpClient.post("api/member/black", CommonUtils.setParams(this, map), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handleBlackResultString(responseString);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                mLoadingDialog.cancel();
            }
        });
    }

    private void handleBlackResultString(String responseString) {
        mLoadingDialog.cancel();
        DLog.e(responseString);
        JSONObject jsonObject = (JSONObject) JSON.parse(responseString);
        int code = jsonObject.getIntValue("code");
        if (code == 200) {
           // Reading the state back, rather than flipping it locally, keeps the button label and
           // the Hyphenate list matching what the server reports after the change.
           sendGetBlackRequest();
        }
    }

    /**
     * Posts the current user as uid and the target as touid. It is called from initData and after
     * each successful black request, and a failed request changes nothing.
     */
    public void sendGetBlackRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", PrefHelper.getUserUid(this));
        if (mMode == 1) {
            map.put("touid", mUserId);
        } else {
            map.put("touid", mMatchingDomian.getMember_id());
        }
        FriendHttpClient.post("api/member/getBlack", CommonUtils.setParams(this, map), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handleGetBlackResultString(responseString);
            }

            @Override
            public void onFailure(Throwable error, String content) {
            }
        });
    }

    private void handleGetBlackResultString(String responseString) {
        DLog.e(responseString);
        JSONObject jsonObject = (JSONObject) JSON.parse(responseString);
        int code = jsonObject.getIntValue("code");
        if (code == 200) {
            String isBlack = jsonObject.getString("data");
            if (!TextUtils.isEmpty(isBlack)) {
                int is_black = Integer.parseInt(isBlack);
                // Data 1 labels the button 拉黑 and removes the target from the Hyphenate contact
                // blacklist. Any other non-empty value adds the target and labels the button 取消拉黑.
                // Hyphenate exceptions are only printed, and the label is set either way. Empty
                // data or a non-200 code leaves both the label and the list unchanged.
                if (is_black == 1) {
                    mShareView.setText("拉黑");
                    try {
                        if (mMode == 1) {
                            EMClient.getInstance().contactManager().removeUserFromBlackList(mUserId);//移出黑名单
                        } else {
                            EMClient.getInstance().contactManager().removeUserFromBlackList(mMatchingDomian.getMember_id());//移出黑名单
                        }
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (mMode == 1) {
                            EMClient.getInstance().contactManager().addUserToBlackList(mUserId, false); //黑名单
                        } else {
                            EMClient.getInstance().contactManager().addUserToBlackList(mMatchingDomian.getMember_id(), false); //黑名单
                        }
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                    mShareView.setText("取消拉黑");
                }
            }
        }
    }

    /**
     * Same endpoint as sendGetBlackRequest with the ids swapped: the target goes in uid and the
     * current user in touid. Its reply only gates opening a chat and leaves the button and the
     * Hyphenate list alone.
     */
    public void sendGetBlackRequest2() {
        Map<String, String> map = new HashMap<>();
        map.put("touid", PrefHelper.getUserUid(this));
        if (mMode == 1) {
            map.put("uid", mUserId);
        } else {
            map.put("uid", mMatchingDomian.getMember_id());
        }
        FriendHttpClient.post("api/member/getBlack", CommonUtils.setParams(this, map), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handleGetBlackResultString2(responseString);
            }

            @Override
            public void onFailure(Throwable error, String content) {
            }
        });
    }

    private void handleGetBlackResultString2(String responseString) {
        DLog.e(responseString);
        JSONObject jsonObject = (JSONObject) JSON.parse(responseString);
        int code = jsonObject.getIntValue("code");
        if (code == 200) {
            String isBlack = jsonObject.getString("data");
            if (!TextUtils.isEmpty(isBlack)) {
                int is_black = Integer.parseInt(isBlack);
                // Only data 2 stops the chat, with a toast. Any other data value, empty data and
                // non-200 codes all open the chat through handleChatClick2.
                if (is_black == 2) {
                    ToastUtil.showShort(this, "您已被对方拉黑！");
                } else {
                    handleChatClick2();
                }
            } else {
                handleChatClick2();
            }

        } else {
            handleChatClick2();
        }
    }
}
