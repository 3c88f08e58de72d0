/*
 * Pays for one package in stages. initData reads the package from the intent and registers the
 * close receiver. The pay button posts an order request, and a reply with code 200 and order data
 * passes the order number to WechatPay. The payment callback then either opens PayCompleteActivity
 * or shows a toast. The receiver registered in initData is unregistered in onDestroy, so the two
 * calls must stay paired.
 */
package cn.selvolia.com.friend.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.config.Urls;
import cn.selvolia.com.friend.domain.ConsumptionDomain;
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

import stubs.pay.WechatPay;

/**
 * 支付方式：shows the package chosen on the consumption screen and pays it with WeChat Pay. The
 * back end creates the order, the payment client answers paid or not; a paid package opens
 * PayCompleteActivity, whose close broadcast also closes this screen.
 */
public class PayModeActivity extends BaseActivity {
    // 返回键
    private LinearLayout mBackLayout;
    // 套餐天数
    private TextView mTimeView;
    // 套餐价格
    private TextView mMoneyView;
    // 确认支付
    private TextView mPayView;
    // 所选套餐
    private ConsumptionDomain mConsumptionDomain;

    @Override
    public void initWidget() {
        setContentView(R.layout.pay_mode);
        initView();
    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.pay_mode_back);
        mTimeView = (TextView) findViewById(R.id.pay_mode_time);
        mMoneyView = (TextView) findViewById(R.id.pay_mode_money);
        mPayView = (TextView) findViewById(R.id.pay_mode_pay);
        mBackLayout.setOnClickListener(this);
        mPayView.setOnClickListener(this);
        initData();
    }

    /**
     * The screen stays open after a payment until this broadcast arrives or the user goes back.
     */
    private void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("close_pay_activity");
        registerReceiver(receiver, filter);

        // The caller must pass the package as a Serializable "consumption"; a package with usable
        // "30" and price "98" shows "30天" and "￥98".
        mConsumptionDomain = (ConsumptionDomain) getIntent().getSerializableExtra("consumption");
        mTimeView.setText(mConsumptionDomain.getPackage_usable() + "天");
        mMoneyView.setText("￥" + mConsumptionDomain.getPackage_price());
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.pay_mode_back:
                finish();
                break;
            case R.id.pay_mode_pay:
                sendPayRequest();
                break;
        }
    }

    /**
     * 微信支付下单
     */
    private void sendPayRequest() {
        // The shared dialog is cancelled in both callbacks, so it closes whether the request
        // succeeds or fails.
        getmLoadingDialog().show();
        Map<String, String> params = new HashMap<>();
        // The user uid and the chosen package id; CommonUtils.setParams builds the request from
        // them.
        params.put("info", PrefHelper.getUserUid(this));
        params.put("package_id", mConsumptionDomain.getPackage_id());
        FriendHttpClient.post(Urls.API_PAYMENT_WACHAT, CommonUtils.setParams(this, params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                getmLoadingDialog().cancel();
                handlePayResultString(responseString);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // On failure the dialog closes and nothing else is shown.
                getmLoadingDialog().cancel();
            }
        });
    }

    private void handlePayResultString(String result) {
        DLog.e(result);
        JSONObject object = (JSONObject) JSON.parse(result);
        int code = object.getIntValue("code");
        // A code other than 200 shows the server's message as a toast; a 200 reply with empty data
        // does nothing further.
        if (code == 200) {
            String data = object.getString("data");
            if (!TextUtils.isEmpty(data)) {
                // The order the back end created is handed to the payment client, which answers
                // later whether it was paid.
                mConsumptionDomain.setOrder_no(JSON.parseObject(data).getString("order_no"));
                WechatPay.pay(this, mConsumptionDomain.getOrder_no(), new WechatPay.PayCallback() {
                    @Override
                    public void onPayResult(boolean paid) {
                        handlePayResult(paid);
                    }
                });
            }
        } else {
            ToastUtil.showShort(this, object.getString("message"));
        }
    }

    /**
     * Only a paid result moves on: the package's usable days go to the application object and to
     * PayCompleteActivity as "num", with "result" set to 1.
     */
    private void handlePayResult(boolean paid) {
        if (paid) {
            String num = mConsumptionDomain.getPackage_usable();
            FriendApplication.getInstance().setmNum(num);
            Intent intent = new Intent(this, PayCompleteActivity.class);
            intent.putExtra("result", 1);
            intent.putExtra("num", num);
            startActivity(intent);
        } else {
            ToastUtil.showShort(this, "支付未完成");
        }
    }

    /**
     * Any broadcast with the registered action closes the screen; the intent's contents are not
     * read.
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
}
