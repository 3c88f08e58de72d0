/*
 * Collects a self-introduction of at most 30 characters. If a user record came with the intent,
 * the text is saved into that record and sent through the application; otherwise it is stored in
 * the shared CommitBaseInofDomain and the screen closes. When sending, the screen closes only once
 * the application calls notificationModifyInfo, which also stores the edited record back in the
 * application.
 */
package cn.selvolia.com.friend.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.domain.CommitBaseInofDomain;
import cn.selvolia.com.friend.domain.UserDomain;
import cn.selvolia.com.friend.utils.ToastUtil;

/**
 * 完善个人资料之--自我介绍
 */
public class PrefectInfoIntroduceActivity extends BaseActivity implements FriendApplication.NotificationModifyInfoListener {
	private LinearLayout mBackLayout;//返回
	private TextView mCompleteView;//完成
	private EditText mIntroduceText;//自我介绍
	private CommitBaseInofDomain mInfoDomain;//提交基本信息的实体类
	private UserDomain mUserDomain;//修改基本信息
	@Override
	public void initWidget() {
		setContentView(R.layout.prefect_info_introduce);
		initView();
	}

	private void initView(){
		mBackLayout = (LinearLayout) findViewById(R.id.prefect_info_introduce_back);
		mCompleteView = (TextView) findViewById(R.id.prefect_info_introduce_complete);
		mIntroduceText = (EditText) findViewById(R.id.prefect_info_introdece);
		mCompleteView.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		initData();
	}
	
	private void initData(){
		// Registering here lets the completion of sendModifyBaseInfoRequest close this screen.
		FriendApplication.getInstance().setNotificationModifyListener(this);
		mInfoDomain = FriendApplication.getInstance().getmInfoDomain();
		mUserDomain =(UserDomain) getIntent().getSerializableExtra("user_domain");
	}
	
	/**
	 * 处理完成的点击事件
	 */
	private void handleCompleteClick(){
		String introduce = mIntroduceText.getText().toString();
		// An empty entry and one longer than 30 characters each show a toast and keep the screen
		// open.
		if(TextUtils.isEmpty(introduce)){
			ToastUtil.showShort(this, "\u8bf7\u8f93\u5165\u81ea\u6211\u4ecb\u7d39");
		}else if(introduce.length()>30){
			ToastUtil.showShort(this, "最多输入30个字符");
		}else{
			// user_domain is present when an existing profile is edited; in both branches the text
			// goes into a hobbies field.
			if(mUserDomain!=null){
				mUserDomain.setMember_hobbies(introduce);
				FriendApplication.getInstance().sendModifyBaseInfoRequest(mUserDomain, getmLoadingDialog());
			}else{
				mInfoDomain.setInfo_hobbies(introduce);
				finish();
			}
		}
	}
	
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.prefect_info_introduce_back:
			this.finish();
			break;

		case R.id.prefect_info_introduce_complete:
			handleCompleteClick();
			break;
		}
	}

	@Override
	public void notificationModifyInfo() {
		FriendApplication.getInstance().setmUserDomain(mUserDomain);
		finish();
	}
}
