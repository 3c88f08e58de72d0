/*
 * Single-field editor whose "mode" extra selects what is edited. Modes 1 (real name) and 2 (ID
 * number) write the text into the identity draft held by the application and close at once. Mode 3
 * (nickname) edits the user passed in the intent and sends it to the server through the
 * application. Mode 3 closes only when notificationModifyInfo confirms the save; that callback
 * caches the user in the application and saves the nickname in preferences.
 */
package cn.selvolia.com.friend.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.domain.IndentityDomain;
import cn.selvolia.com.friend.domain.UserDomain;
import cn.selvolia.com.friend.utils.PrefHelper;
import cn.selvolia.com.friend.utils.ToastUtil;

/**
 * 用户信息的设置
 *
 */
public class OwnInfoModifyActivity extends BaseActivity implements FriendApplication.NotificationModifyInfoListener{

    private LinearLayout mBackLayout; // 返回
    private LinearLayout mClearLayout; // 清除

    private TextView mTitleView; // 标题
    private TextView mCompleteView; // 完成

    private EditText mContentText; // 输入内容

    private IndentityDomain mIndentityDomain;
    private UserDomain mUserDomain; // 用户信息
    private int mMode; // 1为真实姓名，2为身份证号，3为昵称

    @Override
    public void initWidget() {
        setContentView(R.layout.own_info_modify);
        initView();
    }

    private void initView(){
        mBackLayout = findViewById(R.id.own_info_modity_back);
        mClearLayout = findViewById(R.id.own_info_modity_clear);
        mTitleView = findViewById(R.id.own_info_modity_title);
        mCompleteView = findViewById(R.id.own_info_modity_complete);
        mContentText = findViewById(R.id.own_info_modity_text);

        mClearLayout.setOnClickListener(this);
        mCompleteView.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);

        initData();
    }

    private void initData(){
        // A missing extra falls back to mode 1, the real-name editor.
        mMode = getIntent().getIntExtra("mode",1);
        mIndentityDomain = FriendApplication.getInstance().getmIndentityDomain();
        if(mMode == 1){
            mTitleView.setText("真实姓名");
        } else if(mMode == 2){
            mTitleView.setText("身份证号");
        } else if(mMode == 3){
            // Only mode 3 sends a request, so only it registers for the modify callback; it also
            // requires the "user_domain" extra, which it reads for the current nickname.
            FriendApplication.getInstance().setNotificationModifyListener(this);
            mUserDomain = (UserDomain) getIntent().getSerializableExtra("user_domain");
            mTitleView.setText("昵称");
            mContentText.setText(mUserDomain.getMember_nick());
        }
    }

    private void clearText(){
        mContentText.setText("");
    }

    /**
     * Checks run in order: empty text, then mode 2 longer than 18 characters, then mode 3 longer
     * than 6. A 19-character ID or a 7-character nickname is rejected, while any shorter ID is
     * accepted.
     */
    private void checkData(){
        String content = mContentText.getText().toString();
        if(TextUtils.isEmpty(content)){
            ToastUtil.showShort(this,"请输入修改的内容");
        } else if(mMode == 2 && content.length() > 18){
            ToastUtil.showShort(this,"请输入正确的身份证号");
        } else if(mMode == 3 && content.length() > 6 ){
            ToastUtil.showShort(this,"昵称最多为6个字");
        } else{

            if(mMode == 1){
                mIndentityDomain.setName(content);
            } else if(mMode == 2){
                mIndentityDomain.setCard(content);
            } else if(mMode == 3){
                // The nickname is changed on the user object before the request is sent, and the
                // same object is cached by notificationModifyInfo.
                mUserDomain.setMember_nick(content);
            }
            if(mMode == 1 || mMode == 2){
                finish();
            } else if(mMode == 3){
                FriendApplication.getInstance().sendModifyBaseInfoRequest(mUserDomain,getmLoadingDialog());
            }

        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.own_info_modity_clear: //清除
                clearText();
                break;
            case R.id.own_info_modity_complete: //完成
                checkData();
                break;
            case R.id.own_info_modity_back: // 返回
                finish();
                break;
        }
    }

    @Override
    public void notificationModifyInfo() {
        // Runs only after the server confirms the change: it replaces the application's user,
        // stores the new nickname, then closes.
        FriendApplication.getInstance().setmUserDomain(mUserDomain);
        PrefHelper.setUserNick(this,mUserDomain.getMember_nick());
        finish();
    }

}
