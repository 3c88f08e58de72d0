/*
 * Collects a newly registered user's expectations for a partner and submits them together with the
 * rest of the profile. The list is bound to the CommitBaseInofDomain held by FriendApplication,
 * and tapping a row opens PerfectInfoActivity or PerfectAreaInfoActivity with a mode extra.
 * onResume rebinds the adapter to that object, so the list shows its current values when the user
 * comes back. Commit checks four expectation fields and posts the whole profile to
 * api/login/detail. On code 200 it caches the nickname, gender and photo, sends the
 * close_perfect_activity broadcast and moves on to HomeManagerActivity.
 */
package cn.selvolia.com.friend.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.adapter.PrefectFriendSelectAdapter;
import cn.selvolia.com.friend.config.Urls;
import cn.selvolia.com.friend.domain.CommitBaseInofDomain;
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
 * 注册完成 填写期望信息界面
 *
 */

public class RegisterCompleteFriendInfoActivity extends BaseActivity {

    private LinearLayout mBackLayout;

    private ListView mListView;

    private TextView mCompleteView;

    /**
     * Created on the first setDataToView call and reused on every later call, so the ListView
     * keeps a single adapter.
     */
    private PrefectFriendSelectAdapter mAdapter;

    /**
     * Profile object taken from FriendApplication in initData. It holds both the user's own info
     * and the expected-partner fields that checkData and the request read.
     */
    private CommitBaseInofDomain mInfoDomain;

    @Override
    public void initWidget() {
        setContentView(R.layout.own_friend_select);
        mBackLayout = (LinearLayout) findViewById(R.id.own_friend_select_back);
        mListView = (ListView) findViewById(R.id.own_friend_select_listview);
        mCompleteView = (TextView) findViewById(R.id.own_friend_select_commit);
        // Row taps are passed on by position only; handleItemClick decides where each one leads.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleItemClick(position);
            }
        });
        //设置完成可见
        mCompleteView.setVisibility(View.VISIBLE);
        //监听
        mBackLayout.setOnClickListener(this);
        mCompleteView.setOnClickListener(this);

        //初始化
        initData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The null check skips the refresh when initData has not yet set the domain object.
        if (null != mInfoDomain) {
            setDataToView();
        }
    }

    /**
     * Maps a row position to a screen and its mode extra: 0 opens PerfectInfoActivity with mode
     * 15, 1 opens PerfectAreaInfoActivity with 3, 2 opens PerfectInfoActivity with 11, 3 opens the
     * area screen with 4, 5 opens PerfectInfoActivity with 13, and 6 with 14. Any other position
     * does nothing.
     */
    private void handleItemClick(int position) {
        if (position == 0) {
            Intent mIntent = new Intent(RegisterCompleteFriendInfoActivity.this, PerfectInfoActivity.class);
            mIntent.putExtra("mode", 15);
            startActivity(mIntent);
        } else if (position == 1) {
            Intent mIntent = new Intent(RegisterCompleteFriendInfoActivity.this, PerfectAreaInfoActivity.class);
            mIntent.putExtra("mode", 3);
            startActivity(mIntent);
        } else if (position == 2) {
            Intent mIntent = new Intent(RegisterCompleteFriendInfoActivity.this, PerfectInfoActivity.class);
            mIntent.putExtra("mode", 11);
            startActivity(mIntent);
        } else if (position == 5) {
            Intent mIntent = new Intent(RegisterCompleteFriendInfoActivity.this, PerfectInfoActivity.class);
            mIntent.putExtra("mode", 13);
            startActivity(mIntent);
        } else if (position == 6) {
            Intent mIntent = new Intent(RegisterCompleteFriendInfoActivity.this, PerfectInfoActivity.class);
            mIntent.putExtra("mode", 14);
            startActivity(mIntent);
        } else if (position == 3) {
            Intent mIntent = new Intent(RegisterCompleteFriendInfoActivity.this, PerfectAreaInfoActivity.class);
            mIntent.putExtra("mode", 4);
            startActivity(mIntent);
        }
    }

    /**
     * 初始化
     */
    private void initData() {
        // The object is taken from the application singleton rather than created here, so this
        // screen reads whatever values it already holds.
        mInfoDomain = FriendApplication.getInstance().getmInfoDomain();
        setDataToView();
    }

    /**
     * 给界面设置
     */
    private void setDataToView() {
        // The first call creates the adapter and attaches it. Later calls, from onResume, hand the
        // domain over again and call notifyDataSetChanged so the rows redraw.
        if (null == mAdapter) {
            mAdapter = new PrefectFriendSelectAdapter();
            mAdapter.setmInfoDomain(mInfoDomain);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setmInfoDomain(mInfoDomain);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 检查
     */
    private void checkData() {
        // Checks run in order: age, native place, education, residence. The first empty one shows
        // its toast and returns, so one tap shows at most one message.
        if (TextUtils.isEmpty(mInfoDomain.getExpect_ages())) {
            ToastUtil.showShort(this, "请选择年龄");
            return;
        }
        if (TextUtils.isEmpty(mInfoDomain.getExpect_native())) {
            ToastUtil.showShort(this, "请选择籍贯");
            return;
        }
        if (TextUtils.isEmpty(mInfoDomain.getExpect_education())) {
            ToastUtil.showShort(this, "请选择学历");
            return;
        }

        if (TextUtils.isEmpty(mInfoDomain.getExpect_residence())) {
            ToastUtil.showShort(this, "请选择现居住地");
            return;
        }
        // Nothing is sent while offline; the user only gets a toast and can tap commit again.
        if (CommonUtils.isNetworkConnection()) {
            sendPerfectInfoRequest();
        } else {
            ToastUtil.showShort(this, "请检查当前网络是否可用");
        }
    }

    /**
     * 网络请求
     */
    private void sendPerfectInfoRequest() {
        // The loading dialog shown here is cancelled both in the failure callback and in the
        // result handler.
        getmLoadingDialog().show();
        Map<String, String> map = new HashMap<>();
        // The user id comes from preferences, not from the domain object.
        map.put("info_id", PrefHelper.getUserUid(this));
        map.put("info_nick", mInfoDomain.getInfo_nick());
        // Gender, marital status, education and occupation go through the *_int getters, while the
        // other fields use the plain getters.
        map.put("info_gender", mInfoDomain.getInfo_gender_int());
        map.put("info_height", mInfoDomain.getInfo_height());
        map.put("info_weight", mInfoDomain.getInfo_weight());
        map.put("info_native", mInfoDomain.getInfo_native());
        map.put("info_marital", mInfoDomain.getInfo_marital_int());
        map.put("info_salary", mInfoDomain.getInfo_salary());
        map.put("info_hobbies", mInfoDomain.getInfo_hobbies());
        map.put("info_portrait", mInfoDomain.getInfo_portrait());
        // The birthday is converted by CommonUtils.timeStringChangetime before it is sent.
        map.put("info_birthday", CommonUtils.timeStringChangetime(mInfoDomain.getInfo_birthday()));
        map.put("info_education", mInfoDomain.getInfo_education_int());
        map.put("info_residence", mInfoDomain.getInfo_residence());
        map.put("info_occupation", mInfoDomain.getInfo_occupation_int());
        map.put("info_hobby", mInfoDomain.getInfo_hobby());
        map.put("expect_ages", mInfoDomain.getExpect_ages());
        // This screen does not ask for expected height, weight, marital status or salary, so the
        // request sends fixed values for them.
        map.put("expect_height", "不限");
        map.put("expect_weight", "不限");
        map.put("expect_native", mInfoDomain.getExpect_native());
        map.put("expect_marital", "4");
        map.put("expect_salary", "不限");
        map.put("expect_education", mInfoDomain.getExpect_education_int());
        map.put("expect_residence", mInfoDomain.getExpect_residence());
        // CommonUtils.setParams builds the posted parameters from the map. The server reply is
        // handled in onSuccess, and a network error is handled in onFailure.
        FriendHttpClient.post("api/login/detail", CommonUtils.setParams(this, map), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handlePerfectInfoResultString(responseString);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                getmLoadingDialog().cancel();
                ToastUtil.showShort(RegisterCompleteFriendInfoActivity.this, "提交失败，请重试");
            }
        });
    }

    /**
     * 结果解析
     */
    private void handlePerfectInfoResultString(String result) {
        DLog.e(result);
        getmLoadingDialog().cancel();
        // The reply is parsed as a JSON object with an integer code and a message. The message is
        // shown for any code, but only code 200 goes on.
        JSONObject mJsonObject = (JSONObject) JSON.parse(result);
        int code = mJsonObject.getIntValue("code");
        ToastUtil.showShort(this, mJsonObject.getString("message"));
        if (code == 200) {
            // The broadcast goes out before the preferences are written and the home screen is
            // started.
            sendBroadcast(new Intent("close_perfect_activity"));
            PrefHelper.setUserSex(this, mInfoDomain.getInfo_gender());
            PrefHelper.setUserNick(this, mInfoDomain.getInfo_nick());
            String portrait = mInfoDomain.getInfo_portrait();
            // A portrait that contains :// is stored as it is. Any other value is treated as a
            // path and prefixed with Urls.WEB_ULR; for example, upload/a.jpg becomes WEB_ULR
            // followed by upload/a.jpg.
            PrefHelper.setUserPhoto(this, portrait.contains("://") ? portrait : Urls.WEB_ULR + portrait);
            Intent mIntent = new Intent(RegisterCompleteFriendInfoActivity.this, HomeManagerActivity.class);
            startActivity(mIntent);
            // Finishing here removes this screen, so it is not left behind the home screen.
            finish();
        }
    }

    @Override
    public void widgetClick(View v) {
        // The back area closes the screen and the commit view runs validation. Any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.own_friend_select_back:
                finish();
                break;
            case R.id.own_friend_select_commit:
                checkData();
                break;
            default:
                break;
        }
    }
}
