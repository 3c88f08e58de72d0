/*
 * Shows the basic profile of the member being viewed. When the view is created, the fragment
 * registers itself as the user-info listener and requests that member's details, using the id
 * supplied by the host activity. The reply is bound to a new adapter and, in mode 1, also handed
 * back to the host. The host activity has to be a MatchingHomeManager, or the cast in onCreate
 * throws.
 */
package cn.selvolia.com.friend.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.activity.MatchingHomeManager;
import cn.selvolia.com.friend.adapter.MatchingBaseInfoAdapter;
import cn.selvolia.com.friend.domain.UserDomain;
import cn.selvolia.com.friend.widget.CustomListView;

/**
 * --个人基本信息
 *
 */
public class MatchingBaseInfoFragment extends Fragment implements FriendApplication.NotificationUserInfoListener{

	private CustomListView mListView;
	
	private MatchingBaseInfoAdapter mAdapter;
	
	private MatchingHomeManager mManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mManager = (MatchingHomeManager) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.matching_base_info, null);
		mListView = (CustomListView) rootView.findViewById(R.id.matching_base_info_listview);
		initData();
		return rootView;
	}
	
	private void initData() {
		FriendApplication.getInstance().setNotificationUserListener(this);
		// The listener is registered before the request is sent so the reply reaches this
		// fragment.
		FriendApplication.getInstance().sendBaseInfoRequest(mManager.getTargetUserId());

	}

	@Override
	public void notificationUserInfo(UserDomain mUserDomain) {
		mAdapter = new MatchingBaseInfoAdapter();
		mAdapter.setUserDomain(mUserDomain);
		mListView.setAdapter(mAdapter);
		// Only when the host reports mode 1 is the received profile also stored on the host.
		if(mManager.getMode() == 1){
			mManager.setBaseInfo(mUserDomain);
		}
	}

}
