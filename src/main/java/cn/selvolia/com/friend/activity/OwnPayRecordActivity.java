/*
 * Shows the user's payment records and the number of prepaid days left. initData sends two
 * independent posts, both carrying the stored user uid. api/member/order returns the record list,
 * which is parsed into RecordDomain objects and bound to a new adapter while a loading dialog is
 * shown. api/login/free returns the remaining days, which are written into the prompt text. The
 * two replies may arrive in any order because each one touches only its own views.
 */
package cn.selvolia.com.friend.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.adapter.OwnPayRecordAdapter;
import cn.selvolia.com.friend.domain.RecordDomain;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.selvolia.com.friend.log.DLog;
import cn.selvolia.com.friend.utils.CommonUtils;
import cn.selvolia.com.friend.utils.FriendHttpClient;
import cn.selvolia.com.friend.utils.PrefHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class OwnPayRecordActivity extends BaseActivity {

    private LinearLayout mBackLayout,mRecordLayout;
    private TextView mGirlView,mPromptView;
    private ListView mListView;
    private OwnPayRecordAdapter mAdapter;
    /**
     * Created in initWidget before any request is sent, shown only for the record request, and
     * cancelled in onDestroy.
     */
    private Dialog mLoadingDialog;
    private List<RecordDomain> mRecordDomains;
    @Override
    public void initWidget() {
        setContentView(R.layout.own_pay_record);
        mLoadingDialog=CommonUtils.createLoadingDialog(OwnPayRecordActivity.this,"请稍等.....");
        initView();
    }

    private void initView() {
        mBackLayout=(LinearLayout)findViewById(R.id.own_pay_record_back);
        mListView=(ListView)findViewById(R.id.own_pay_record_listview);
        mGirlView=(TextView) findViewById(R.id.own_pay_record_girl);
        mRecordLayout=(LinearLayout)findViewById(R.id.own_pay_record_layout);
        mPromptView=(TextView)findViewById(R.id.own_pay_record_prompt);
        mBackLayout.setOnClickListener(this);
        initData();
    }

    private void initData() {
        // The "girl" view is always hidden and the record layout always shown, before either reply
        // arrives.
        mGirlView.setVisibility(View.GONE);
        mRecordLayout.setVisibility(View.VISIBLE);
        sendRecordRequest();
        sendUseDataRequest();
    }

    /**
     * Builds a new adapter on every call, so mRecordDomains must be assigned first.
     */
    private void initDataToView() {
        mAdapter = new OwnPayRecordAdapter();
        mAdapter.setmRecordDomains(mRecordDomains);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 剩余的使用天数
     */
    public void sendUseDataRequest() {
        Map<String,String> params=new HashMap<>();
        params.put("info", PrefHelper.getUserUid(this));

        RequestParams requestParams= CommonUtils.setParams(OwnPayRecordActivity.this, params);
        FriendHttpClient.post("api/login/free", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handleUseDataResultString(responseString);
            }

            // A failed request is ignored and the prompt keeps its layout text.
            @Override
            public void onFailure(Throwable error, String content) {

            }
        });
    }

    /**
     * The prompt is changed only for code 200 with non-empty data. For example, data "12" shows
     * "(提示：您的预付费还可用12天)".
     */
    private void handleUseDataResultString(String responseString) {
        DLog.e(responseString);
        JSONObject object = (JSONObject) JSON.parse(responseString);
        int code = object.getIntValue("code");
        if (code == 200) {
            String data = object.getString("data");
            if(!TextUtils.isEmpty(data)){
                mPromptView.setText("(提示：您的预付费还可用"+data+"天)");
            }
        }
    }

    public void sendRecordRequest(){
        mLoadingDialog.show();
        Map<String,String> params=new HashMap<>();
        params.put("info", PrefHelper.getUserUid(this));

        RequestParams requestParams= CommonUtils.setParams(OwnPayRecordActivity.this, params);
        FriendHttpClient.post("api/member/order", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The dialog is closed before parsing, so it goes away even if the reply is not
                // code 200.
                mLoadingDialog.cancel();
                handleRecordResultString(responseString);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                mLoadingDialog.cancel();
            }
        });
    }

    private void handleRecordResultString(String responseString) {
        DLog.e(responseString);
        JSONObject object = (JSONObject) JSON.parse(responseString);
        int code = object.getIntValue("code");
        if (code == 200) {
            String data = object.getString("data");
            if(!TextUtils.isEmpty(data)){
                // "data" is expected to be a JSON array whose elements map to RecordDomain fields.
                mRecordDomains=JSON.parseArray(data,RecordDomain.class);
                initDataToView();
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        // Only the back layout has this click listener, so every click here closes the screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the loading dialog in case the record request is still pending when the screen
        // closes.
        mLoadingDialog.cancel();
        super.onDestroy();
    }
}
