/*
 * Shows a list of paid packages and lets the user pick one and go on to payment. Each time the
 * screen resumes it registers itself with the application for package results, asks for the list
 * again and clears the current pick. The result callback builds a new adapter for the list. The
 * item click records the chosen index both here and in the adapter. The buy button passes the
 * chosen package to the payment screen. A broadcast can close the screen from elsewhere.
 */
package cn.selvolia.com.friend.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.adapter.ConsumptionAdapter;
import cn.selvolia.com.friend.domain.ConsumptionDomain;
import cn.selvolia.com.friend.utils.ToastUtil;
import cn.selvolia.com.friend.widget.CustomListView;

import java.util.List;

public class ConsumptionActivity extends BaseActivity implements
		FriendApplication.NotificationConsumptionListener {

	private LinearLayout mBackLayout;
	private TextView mTitleView;
	private CustomListView mListView;
	private TextView mPromptView;
	private TextView mPrompt2View;
	private TextView mBuyView;
	private LinearLayout mPromptLayout;

	/**
	 * Rebuilt on every package result, so it is null until the first result arrives.
	 */
	private ConsumptionAdapter mAdapter;
	private List<ConsumptionDomain> mConsumptionDomains;
	/**
	 * Index into mConsumptionDomains, or -1 when nothing is picked. The buy button checks for -1
	 * before it reads the list.
	 */
	private int mSelectPosition = -1;

	@Override
	public void onResume() {
		super.onResume();
		// Clears the pick on every resume, including the return from the payment screen, so the
		// user has to choose again before buying.
		mSelectPosition = -1;
		FriendApplication.getInstance().setNotificationConsumptionListener(this);
		FriendApplication.getInstance().sendConsumptionRequest(
				getmLoadingDialog());
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.consumption);
		initView();
	}

	private void initView() {
		mListView = (CustomListView) findViewById(R.id.consumption_listview);
		mBackLayout = (LinearLayout) findViewById(R.id.consumption_back);
		mTitleView = (TextView) findViewById(R.id.consumption_title);
		mPromptView = (TextView) findViewById(R.id.consumption_prompt);
		mPrompt2View = (TextView) findViewById(R.id.consumption_prompt2);
		mBuyView = (TextView) findViewById(R.id.consumption_buy);
		mPromptLayout = (LinearLayout) findViewById(R.id.consumption_prompt_layout);

		// The list can only be clicked once an adapter is set, and that happens only after
		// mConsumptionDomains has arrived. So position always indexes a loaded list.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mSelectPosition = position;
				// The adapter keeps its own copy of the index to draw the highlight. Refreshing
				// redraws the rows so the highlight moves.
				mAdapter.setmSelectPosition(position);
				mAdapter.notifyDataSetChanged();
			}
		});

		mBackLayout.setOnClickListener(this);
		mBuyView.setOnClickListener(this);

		initData();
	}

	private void initData() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("close_pay_activity");
		// Registered once from initView. onDestroy unregisters the same receiver, so these two
		// calls have to stay paired.
		registerReceiver(receiver, filter);

		mBackLayout.setVisibility(View.VISIBLE);
		mTitleView.setText("付费");
		mPromptLayout.setVisibility(View.GONE);
		mPrompt2View.setVisibility(View.VISIBLE);
	}

	private void initDataToView() {
		mAdapter = new ConsumptionAdapter();
		mAdapter.setmConsumptionDomains(mConsumptionDomains);
		mListView.setAdapter(mAdapter);

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.consumption_back:
			finish();
			break;

		case R.id.consumption_buy:
			// For example, a tap on the second row sets 1 and the buy button opens the payment
			// screen. Without a tap, or after a resume, the value is -1 and only a prompt is
			// shown.
			if (mSelectPosition == -1) {
				ToastUtil.showShort(this, "请选择套餐");
			} else {
				Intent intent = new Intent(this, PayModeActivity.class);
				Bundle bundle = new Bundle();
				// The payment screen reads the selected package from the "consumption" extra, so
				// the item must stay Serializable.
				bundle.putSerializable("consumption",
						mConsumptionDomains.get(mSelectPosition));
				intent.putExtras(bundle);
				startActivity(intent);
			}

			break;
		}
	}

	@Override
	public void notificationConsumptionInfo(
			List<ConsumptionDomain> mConsumptionDomains) {
		// Replaces the list and the adapter together, which keeps any later index pointing into
		// the data the adapter shows.
		this.mConsumptionDomains = mConsumptionDomains;
		initDataToView();
	}

	/**
	 * A "close_pay_activity" broadcast closes this screen.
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
