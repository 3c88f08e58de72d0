/*
 * Shows the register_service_clause layout. Only the back area is wired to this activity, and
 * widgetClick finishes the screen for any click without checking the view id.
 */
package cn.selvolia.com.friend.activity;

import android.view.View;
import android.widget.LinearLayout;

import cn.selvolia.com.friend.R;

public class RegisterServiceClauseActivity extends BaseActivity {

    private LinearLayout mBackLayout;

    @Override
    public void initWidget() {
        setContentView(R.layout.register_service_clause);
        mBackLayout = (LinearLayout) findViewById(R.id.register_back);
        mBackLayout.setOnClickListener(this);

    }

    @Override
    public void widgetClick(View v) {
        finish();
    }
}
