/*
 * Handles the first step of password recovery: it gets a verification code for a phone number,
 * then checks what the user enters before opening the reset screen. Tapping the code button checks
 * the number, locks the button behind a 60-second countdown and posts a captcha request. The
 * response handler stores the code from the reply in mVerifyCode. The commit button compares the
 * typed code against that stored value. The countdown is kept in a field so onDestroy can cancel
 * it, and a broadcast can close the screen.
 */
package cn.selvolia.com.friend.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.selvolia.com.friend.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cn.selvolia.com.friend.log.DLog;
import cn.selvolia.com.friend.utils.CommonUtils;
import android.os.CountDownTimer;
import cn.selvolia.com.friend.utils.FriendHttpClient;
import cn.selvolia.com.friend.utils.MD5;
import cn.selvolia.com.friend.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class ForgetPassActivity extends BaseActivity {
	private LinearLayout mBackLayout;
	private EditText mPhoneText;
	private EditText mVerifiyText;
	private TextView mVerifiyView;
	private TextView mCommitView;

	private String mPhoneString;
	private String mVerifyString;
	/**
	 * Code taken from the server reply. It stays null until a reply with code 200 and a non-empty
	 * "data" arrives.
	 */
	private String mVerifyCode;
	/**
	 * Kept so onDestroy can stop the ticks after the views are gone.
	 */
	private MyCountTime mCountTime;

	@Override
	public void initWidget() {
		setContentView(R.layout.forget_pass);
		initView();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.forget_pass_back);
		mPhoneText = (EditText) findViewById(R.id.forget_pass_phone);
		mVerifiyText = (EditText) findViewById(R.id.forget_pass_validate_text);
		mVerifiyView = (TextView) findViewById(R.id.forget_pass_validate_view);
		mCommitView = (TextView) findViewById(R.id.forget_pass_commit);

		mBackLayout.setOnClickListener(this);
		mVerifiyView.setOnClickListener(this);
		mCommitView.setOnClickListener(this);

		initData();
	}

	private void initData() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("close_forget_activity");
		registerReceiver(receiver, filter);
	}

	private void resetIntent() {
		checkData();
	}

	/**
	 * Checks run in order and only the first failure is shown: empty phone, length other than 11,
	 * empty code, code mismatch. If no code has been received yet, equals(null) returns false, so
	 * the mismatch prompt appears.
	 */
	private void checkData() {
		mPhoneString = mPhoneText.getText().toString();
		mVerifyString = mVerifiyText.getText().toString();

		if (TextUtils.isEmpty(mPhoneString)) {
			ToastUtil.showShort(this, "请输入手机号");
		} else if (mPhoneString.length() != 11) {
			ToastUtil.showShort(this, "请输入正确手机号");
		} else if (TextUtils.isEmpty(mVerifyString)) {
			ToastUtil.showShort(this, "请输入验证码");
		} else if (!mVerifyString.equals(mVerifyCode)) {
			ToastUtil.showShort(this, "请输入正确的验证码");
		} else {
			Intent intent = new Intent(this, ResetActivity.class);
			intent.putExtra("phone", mPhoneString);
			// The extra key "verfiy" is spelled as it stands. The reset screen has to read this
			// exact key.
			intent.putExtra("verfiy", mVerifyString);

			startActivity(intent);
		}
	}

	class MyCountTime extends CountDownTimer {

		public MyCountTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mVerifiyView.setText("获取验证码");
			mVerifiyView.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates. For example, 45500 ms left shows "45秒".
			long d = millisUntilFinished / 1000;
			mVerifiyView.setText(d + "秒");
		}
	}

	private void getVerification() {
		String mobile = mPhoneText.getText().toString();
		// An empty field gets its own prompt in the else branch. When there is no network
		// connection, neither branch runs and nothing is shown.
		if (!TextUtils.isEmpty(mobile)) {
			if (mobile.length() != 11) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else if (CommonUtils.isNetworkConnection()) {

				getmLoadingDialog().show();
				// The button is locked before the request is sent, so repeated taps cannot start a
				// second timer. It unlocks again when the timer finishes or when the request
				// fails.
				mVerifiyView.setClickable(false);
				// Counts down 60000 ms in 1000 ms steps, which gives about 60 ticks.
				final MyCountTime myCount = new MyCountTime(60000, 1000);
				myCount.start();
				mCountTime = myCount;
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", "forget");
				map.put("mobile", mobile);
				// Sends a hash of a fixed string under "encrypted", together with the type
				// "forget" and the phone number.
				map.put("encrypted", MD5.MD5Encode(
						"YOUR_CAPTCHA_SECRET", "UTF-8"));
				FriendHttpClient.post("api/login/captcha",
						CommonUtils.setParams(ForgetPassActivity.this, map),
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
												  Header[] headers, String responseString) {
								// After a success the button stays locked until the countdown
								// ends.
								handleVerificationResultString(responseString);
							}

							@Override
							public void onFailure(Throwable error,
												  String content) {
								// A failed request cancels the countdown and restores the button
								// at once, so the user can try again straight away.
								getmLoadingDialog().cancel();
								myCount.cancel();
								mVerifiyView.setText("获取验证码");
								mVerifiyView.setClickable(true);
								ToastUtil.showShort(ForgetPassActivity.this,
										"获取验证码失败，请重试");
							}
						});
			}
		} else {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	private void handleVerificationResultString(String response) {
		DLog.e(response);
		getmLoadingDialog().cancel();
		// The reply's "data" field is a JSON string in its own right. It is parsed a second time
		// below, and the inner "data" holds the code.
		JSONObject json = (JSONObject) JSON.parse(response);
		int code = json.getIntValue("code");
		// The server's message is shown whatever the code is. Only code 200 stores a verification
		// code.
		ToastUtil.showShort(ForgetPassActivity.this, json.getString("message"));
		if (code == 200) {
			String data = json.getString("data");
			if (!TextUtils.isEmpty(data)) {
				JSONObject orign = (JSONObject) JSON.parse(data);
				mVerifyCode = orign.getString("data");
			}
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.forget_pass_back:
				finish();
				break;
			case R.id.forget_pass_validate_view:
				getVerification();
				break;
			case R.id.forget_pass_commit:
				resetIntent();
				break;
		}
	}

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
		// Null when no code was ever requested.
		if (mCountTime != null) {
			mCountTime.cancel();
		}
	}
}
