package cn.selvolia.com.friend.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.selvolia.com.friend.utils.CommonUtils;

/**
 * Base of the plain screens. onCreate makes the screen's loading dialog first and then calls
 * initWidget(), where each screen sets its own layout; clicks of views given
 * setOnClickListener(this) arrive in widgetClick().
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /** 加载对话框，整个页面共用这一个 */
    private Dialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is made before initWidget(), so a screen may use getmLoadingDialog() while
        // setting itself up.
        mLoadingDialog = CommonUtils.createLoadingDialog(this, "请稍等.....");
        initWidget();
    }

    /**
     * 初始化控件，子类在这里设置布局
     */
    public abstract void initWidget();

    /**
     * 控件点击事件
     */
    public abstract void widgetClick(View v);

    @Override
    public void onClick(View v) {
        // Every registered click goes to widgetClick(), where each screen switches on the view id.
        widgetClick(v);
    }

    public Dialog getmLoadingDialog() {
        return mLoadingDialog;
    }
}
