/*
 * Confirms a finished payment by showing how many days the paid period lasts, then on any click
 * broadcasts close_pay_activity and finishes.
 */
package cn.selvolia.com.friend.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;

public class PayCompleteActivity extends BaseActivity {
    // 返回键
    private LinearLayout mBackLayout;
    // 展示时间
    private TextView mNumView;
    // 完成
    private TextView mCompleteView;
    @Override
    public void initWidget() {
        setContentView(R.layout.pay_complete);
        initView();
    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.pay_complete_back);
        mNumView = (TextView) findViewById(R.id.pay_complete_num);
        mCompleteView = (TextView) findViewById(R.id.pay_complete);
        mCompleteView.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);
        initData();
    }

    private void initData() {
        // A missing result defaults to 2, so only an explicit 1 uses the num extra; every other
        // value falls back to the day count held by FriendApplication.
        int result = getIntent().getIntExtra("result", 2);
        if (result == 1) {
            String num = getIntent().getStringExtra("num");
            mNumView.setText("您的付费有效期为" + num + "天");
        } else {
            mNumView.setText("您的付费有效期为"+FriendApplication.getInstance().getmNum()+"天");
        }
    }

    @Override
    public void widgetClick(View v) {
        // Back and complete share this path, so both close every screen listening for
        // close_pay_activity along with this one.
        Intent complete = new Intent("close_pay_activity");
        sendBroadcast(complete);
        finish();
    }
}
