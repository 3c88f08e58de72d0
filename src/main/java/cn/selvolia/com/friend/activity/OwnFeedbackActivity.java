/*
 * Shows the user's past feedback messages and sends new ones to the server. On start it registers
 * for user-info notifications, then loads the feedback list at once when a UserDomain is cached,
 * or first requests base info and loads the list in notificationUserInfo. The list call and the
 * send call both post the stored uid as "info" through FriendHttpClient, show the loading dialog
 * before the call and cancel it in the success or failure handler. A send that returns code 200
 * clears the input and reruns initData, which reloads the list.
 */
package cn.selvolia.com.friend.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.adapter.OwnFeedBackAdapter;
import cn.selvolia.com.friend.domain.FeedBackDomain;
import cn.selvolia.com.friend.domain.UserDomain;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cn.selvolia.com.friend.log.DLog;
import cn.selvolia.com.friend.utils.CommonUtils;
import cn.selvolia.com.friend.utils.FriendHttpClient;
import cn.selvolia.com.friend.utils.PrefHelper;
import cn.selvolia.com.friend.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class OwnFeedbackActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
                                                          FriendApplication.NotificationUserInfoListener {
    private SwipeRefreshLayout mRefreshLayout;
    private ListView           mListView;
    private OwnFeedBackAdapter mAdapter;
    private LinearLayout       mBackLayout;
    private EditText           mContentText;
    private TextView           mSendView;
    private UserDomain         mUserDomain;
    private List<FeedBackDomain> mFeedBackDomains;
    private String             mFeedbackString;

    @Override
    public void initWidget() {
        setContentView(R.layout.own_feedback);
        initView();

    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.own_feedback_back);
        mContentText = (EditText) findViewById(R.id.own_feedback_feedback);
        mSendView = (TextView) findViewById(R.id.own_feedback_sendFeedBack);
        mListView = (ListView) findViewById(R.id.own_feedback_listview);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.own_feedback_swipe_feedback);

        mBackLayout.setOnClickListener(this);
        mSendView.setOnClickListener(this);

        // Registered as listener; when the user had to be fetched, notificationUserInfo loads the list.
        FriendApplication.getInstance().setNotificationUserListener(this);
        initData();
    }

    private void initData() {
        mUserDomain = FriendApplication.getInstance().getmUserDomain();
        if (mUserDomain == null) {
            FriendApplication.getInstance().sendBaseInfoRequest(PrefHelper.getUserUid(this));
        } else {
            // 获取反馈信息
            getFeedbackRequest();
        }
    }

    /**
     * 获取反馈列表
     */
    private void getFeedbackRequest() {
        getmLoadingDialog().show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("info", PrefHelper.getUserUid(this));
        FriendHttpClient.post("api/feedback/getFeedback", CommonUtils.setParams(this, map),
                              new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handleFeedbackResultString(responseString);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                DLog.e(content);
                getmLoadingDialog().cancel();
            }
        });
    }

    private void handleFeedbackResultString(String result) {
        DLog.e(result);
        getmLoadingDialog().cancel();

        // The response must be a JSON object with an integer code. The list changes only for code
        // 200 with a non-empty data array, each element mapped to a FeedBackDomain; an empty array
        // or any other code leaves the current adapter in place.
        JSONObject jsonObject = (JSONObject) JSON.parse(result);
        int code = jsonObject.getIntValue("code");

        if (code == 200) {
            String dataString = jsonObject.getString("data");
            if (!TextUtils.isEmpty(dataString)) {
                mFeedBackDomains = JSON.parseArray(dataString, FeedBackDomain.class);
                if (mFeedBackDomains != null && mFeedBackDomains.size() > 0) {
                    // A new adapter is set each time, replacing the whole list.
                    mAdapter = new OwnFeedBackAdapter(this);
                    mAdapter.setmFeedBackDomains(mFeedBackDomains);
                    mListView.setAdapter(mAdapter);
                }
            }
        }
    }

    /**
     * 发送反馈数据
     */
    private void sendFeedbackRequest() {
        getmLoadingDialog().show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("info", PrefHelper.getUserUid(this));
        // message carries the text that checkData has already found non-empty.
        map.put("message", mFeedbackString);
        FriendHttpClient.post("api/feedback/create", CommonUtils.setParams(this, map),
                              new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                handlesendFeedbackResultString(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                DLog.e(content);
                getmLoadingDialog().cancel();
            }
        });
    }

    private void handlesendFeedbackResultString(String result) {
        DLog.e(result);
        getmLoadingDialog().cancel();

        JSONObject jsonObject = (JSONObject) JSON.parse(result);
        int code = jsonObject.getIntValue("code");
        // The server's message is shown for every response, whether it succeeded or not.
        ToastUtil.showShort(this, jsonObject.getString("message"));

        if (code == 200) {
            mContentText.setText("");
            // Reruns initData so the new entry is fetched; with the user cached, this goes
            // straight to getFeedbackRequest.
            initData();
        }

    }

    // 判断数据的正确性
    private void checkData() {
        mFeedbackString = mContentText.getText().toString();
        // Empty input stops here with a prompt; otherwise the request is sent only while
        // CommonUtils reports a network connection.
        if (TextUtils.isEmpty(mFeedbackString)) {
            ToastUtil.showShort(this, "请输入反馈信息");
        } else if (CommonUtils.isNetworkConnection()) {
            sendFeedbackRequest();
        } else {
            ToastUtil.showShort(this, "请检查当前网络是否可用");
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.own_feedback_back:
                finish();
                break;
            case R.id.own_feedback_sendFeedBack:
                checkData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void notificationUserInfo(UserDomain userDomain) {
        // The passed user is not stored, because the request needs only the uid from PrefHelper.
        getFeedbackRequest();
    }

    @Override
    public void onRefresh() {
    }

}
