/*
 * Screen that lists purchasable packages and sends the chosen one on to payment. Each onResume
 * registers this fragment with the application singleton as the consumption listener and fires the
 * request. The reply arrives in notificationConsumptionInfo, which stores the list and binds a
 * fresh adapter to it. A row tap records the position in both the fragment and the adapter. The
 * buy button then looks that position up in the stored list and starts PayModeActivity with the
 * item in its extras.
 */
package cn.selvolia.com.friend.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.activity.PayModeActivity;
import cn.selvolia.com.friend.adapter.ConsumptionAdapter;
import cn.selvolia.com.friend.domain.ConsumptionDomain;
import cn.selvolia.com.friend.utils.CommonUtils;
import cn.selvolia.com.friend.utils.ToastUtil;
import cn.selvolia.com.friend.widget.CustomListView;

import java.util.List;

/**
 * --消费中心
 *
 */
public class ConsumptionFragment extends Fragment implements View.OnClickListener, FriendApplication.NotificationConsumptionListener{

	private TextView mTitleView,mPromptView,mPrompt2View,mBuyView;
	private TextView mGirlView;
	private LinearLayout mBackLayout,mPromptLayout;
	private CustomListView mListView;
	private ConsumptionAdapter mAdapter;
	private Dialog mLoadingDialog;
	/**
	 * -1 means no package has been picked since the last resume, and onClick checks for that value
	 * before indexing the list.
	 */
	private int mSelectPosition = -1;
	private List<ConsumptionDomain> mConsumptionDomains;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is created once per fragment instance and handed to every request made from
		// onResume.
		mLoadingDialog = CommonUtils.createLoadingDialog(getActivity(), "请稍等.....");// 加载中
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView  = LayoutInflater.from(getActivity()).inflate(R.layout.consumption, null);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		mListView = (CustomListView) rootView.findViewById(R.id.consumption_listview);
		mBackLayout = (LinearLayout) rootView.findViewById(R.id.consumption_back);
		mTitleView = (TextView) rootView.findViewById(R.id.consumption_title);
		mPromptView = (TextView) rootView.findViewById(R.id.consumption_prompt);
		mPrompt2View = (TextView) rootView.findViewById(R.id.consumption_prompt2);
		mBuyView = (TextView) rootView.findViewById(R.id.consumption_buy);
		mGirlView = (TextView) rootView.findViewById(R.id.consumption_buy_girl);
		mPromptLayout = (LinearLayout) rootView.findViewById(R.id.consumption_prompt_layout);
		mBuyView.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position is kept here for the list lookup in onClick and in the adapter for
				// drawing the highlight. notifyDataSetChanged makes the rows redraw with the new
				// highlight.
				mSelectPosition = position;
				mAdapter.setmSelectPosition(position);
				mAdapter.notifyDataSetChanged();
			}
		});
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the choice on every resume means a selection made before leaving the screen
		// cannot be paid for again without a new tap.
		mSelectPosition = -1;
		// The listener is set before the request is sent so the reply is delivered to this
		// fragment.
		FriendApplication.getInstance().setNotificationConsumptionListener(this);
		FriendApplication.getInstance().sendConsumptionRequest(mLoadingDialog);
	}

	private void initData() {
		// Fixed starting visibility: the first prompt block and the alternate button are hidden,
		// and the second prompt and the buy button are shown.
		mPromptLayout.setVisibility(View.GONE);
		mPrompt2View.setVisibility(View.VISIBLE);
		mGirlView.setVisibility(View.GONE);
		mBuyView.setVisibility(View.VISIBLE);
	}

	private void initDataToView() {
		// A new adapter is built for every reply, so the previous adapter and its highlighted row
		// are dropped.
		mAdapter = new ConsumptionAdapter();// 适配器
		mAdapter.setmConsumptionDomains(mConsumptionDomains);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		// Example: with no tap since resume the value is -1 and only a toast appears. Tapping the
		// third row stores 2, so mConsumptionDomains.get(2) is sent.
		if(mSelectPosition == -1){
			ToastUtil.showShort(getActivity(), "请选择套餐");
		}else{
			Intent intet = new Intent(getActivity(), PayModeActivity.class);
			Bundle bundle = new Bundle();
			// The chosen ConsumptionDomain travels through the Bundle as a Serializable under the
			// key "consumption".
			bundle.putSerializable("consumption", mConsumptionDomains.get(mSelectPosition));
			intet.putExtras(bundle);
			startActivity(intet);
		}
	}

	@Override
	public void notificationConsumptionInfo(List<ConsumptionDomain> mConsumptionDomains) {
		this.mConsumptionDomains = mConsumptionDomains;
		initDataToView();
	}

}
