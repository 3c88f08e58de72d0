/*
 * Shows the partner requirements of the member being viewed. On view creation, the fragment
 * registers itself as the friend-info listener and sends the request, passing a loading dialog and
 * the target id from the host activity. The ExpectDomain that comes back is bound to a new
 * adapter. The host has to be a MatchingHomeManager, or the cast in onCreate throws.
 */
package cn.selvolia.com.friend.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.activity.MatchingHomeManager;
import cn.selvolia.com.friend.adapter.MatchingConditionAdapter;
import cn.selvolia.com.friend.domain.ExpectDomain;
import cn.selvolia.com.friend.utils.CommonUtils;

/**
 * --条件要求
 *
 */
public class MatchingConditionFragment extends Fragment implements FriendApplication.NotificationFriendInfoListener{

	private ListView mListView;
	
	private MatchingConditionAdapter mAdapter;
	
	private Dialog mLoadingDialog;
	
	private MatchingHomeManager mManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadingDialog = CommonUtils.createLoadingDialog(getActivity(), "请稍等.....");// 加载中
		mManager = (MatchingHomeManager) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This screen reuses the base-info layout and the list view inside it.
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.matching_base_info, null);
		mListView = (ListView) rootView.findViewById(R.id.matching_base_info_listview);
		initData();
		return rootView;
	}
	
	private void initData() {
		FriendApplication.getInstance().setNotificationFriendListener(this);
		FriendApplication.getInstance().sendSelectFriendRequest(mLoadingDialog, mManager.getTargetUserId());

	}

	@Override
	public void notificationFriendInfo(ExpectDomain mExpectDomain) {
		// Each reply builds a new adapter, which replaces the one shown before.
		mAdapter = new MatchingConditionAdapter();
		mAdapter.setmExpectDomain(mExpectDomain);
		mListView.setAdapter(mAdapter);
	}

}
