/*
 * Shows the about screen, with a fixed version string, a hotline that starts a call when tapped
 * and a back bar that closes the screen; initWidget sets the layout, binds the views and fills in
 * the version text.
 */
package cn.selvolia.com.friend.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.utils.CommonUtils;

public class OwnAboutActivity extends BaseActivity {

    private LinearLayout mBackLayout;
    private TextView     mVersionView;
    private TextView     mLineView;

    @Override
    public void initWidget() {
        setContentView(R.layout.own_about);
        initView();
    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.own_about_back);
        mVersionView = (TextView) findViewById(R.id.own_about_version);
        mLineView = (TextView) findViewById(R.id.own_about_hot_line);
        mLineView.setOnClickListener(this);

        mBackLayout.setOnClickListener(this);

        initData();
    }

    private void initData() {
        mVersionView.setText("2.5.8");
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.own_about_back:
                finish();
                break;
            case R.id.own_about_hot_line:
                // Tapping the hotline text passes the fixed number to CommonUtils.makeCall, with
                // this activity as the context.
                CommonUtils.makeCall(this, "400-0000-000");
                break;
            default:
                break;
        }
    }

}
