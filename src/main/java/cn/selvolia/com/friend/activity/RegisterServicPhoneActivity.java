/*
 * Shows the register_service_phone layout as a read-only page. Only the back area gets a click
 * listener, and any click that reaches widgetClick finishes the screen.
 */
package cn.selvolia.com.friend.activity;

import android.view.View;
import android.widget.LinearLayout;

import cn.selvolia.com.friend.R;

import com.github.barteksc.pdfviewer.PDFView;

public class RegisterServicPhoneActivity extends BaseActivity {
    private LinearLayout mBackLayout;
    private PDFView mPdfView;

    @Override
    public void initWidget() {
        setContentView(R.layout.register_service_phone);
        mBackLayout = (LinearLayout) findViewById(R.id.register_back);
        mBackLayout.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        finish();
    }
}
