/*
 * Lists the members the current user follows. sendCollectRequest posts the uid to api/follow on
 * every resume and whenever the page becomes visible, and the reply is parsed into MatchingDomian
 * rows for a ListView. A row tap opens MatchingHomeManager for that member, and the adapter's
 * collect callback cancels the follow through api/follow/cancel. After a successful cancel the
 * whole list is fetched again rather than edited in place. mCollectDomains is the list handed to
 * the adapter, so adapter positions index into it.
 */
package cn.selvolia.com.friend.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.activity.MatchingHomeManager;
import cn.selvolia.com.friend.adapter.MyCollectAdapter;
import cn.selvolia.com.friend.domain.MatchingDomian;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cn.selvolia.com.friend.log.DLog;
import cn.selvolia.com.friend.utils.CommonUtils;
import cn.selvolia.com.friend.utils.FriendHttpClient;
import cn.selvolia.com.friend.utils.PrefHelper;
import cn.selvolia.com.friend.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MyCollectFragment extends Fragment implements MyCollectAdapter.TextViewClickListener{
	
	private ListView mListView;
	private Dialog mLoadingDialog;
	private MyCollectAdapter mAdapter;
	/**
	 * Latest list from the server, replaced on each successful load with non-empty data.
	 */
	private List<MatchingDomian> mCollectDomains;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadingDialog = CommonUtils.createLoadingDialog(getActivity(), "请稍等.....");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.my_collect, null);
		mListView = (ListView) mView.findViewById(R.id.my_collect_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MatchingDomian domian = mCollectDomains.get(position);
				// Every row here is a followed member, so follow_state is set to 1 before the item
				// is passed on. The detail screen therefore receives it marked as followed.
				domian.setFollow_state(1);
				Intent intent = new Intent(getActivity(),MatchingHomeManager.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("matching_domain", domian);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		return mView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// Each time the page becomes visible the list reloads, in addition to the reload in
			// onResume.
			sendCollectRequest();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		sendCollectRequest();
	}
	
	private void initDataToView(){
		// The adapter is built once with this fragment as its click listener. Later loads only
		// swap the list and notify.
		if(null == mAdapter){
			mAdapter = new MyCollectAdapter();
			mAdapter.setTextViewClickListener(this);
			mAdapter.setmCollectDomains(mCollectDomains);
			mListView.setAdapter(mAdapter);
		}else{
			mAdapter.setmCollectDomains(mCollectDomains);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取收藏列表
	 */
	private void sendCollectRequest(){
		mLoadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("info", PrefHelper.getUserUid(getActivity()));
		FriendHttpClient.post("api/follow",
				CommonUtils.setParams(getActivity(), params),
				new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						
						handleCollectResultString(responseString);
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						mLoadingDialog.cancel();
					}
				});
	}
	
	private void handleCollectResultString(String resultString){
		
		DLog.e(resultString);
		mLoadingDialog.cancel();
		JSONObject jObject = (JSONObject) JSON.parse(resultString);
		String responseCode = jObject.getIntValue("code") + "";
		// Only code 200 changes the view. Any other code leaves the list and its visibility as
		// they were.
		if ("200".equals(responseCode)) {
			String dataString = jObject.getString("data");
			if (!TextUtils.isEmpty(dataString)) {
				mListView.setVisibility(View.VISIBLE);
				mCollectDomains = JSON.parseArray(dataString,
						MatchingDomian.class);
				initDataToView();
			}else{
				// Empty data means no followed members, so the list is hidden.
				mListView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 取消收藏
	 */
	private void sendCancleCollectRequest(String user_Id){
		mLoadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("info", PrefHelper.getUserUid(getActivity()));
		params.put("user", user_Id);
		FriendHttpClient.post("api/follow/cancel",
				CommonUtils.setParams(getActivity(), params),
				new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						
						handleCancleCollectResultString(responseString);
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						mLoadingDialog.cancel();
					}
				});
	}
	
	private void handleCancleCollectResultString(String resultString){
		
		DLog.e(resultString);
		mLoadingDialog.cancel();
		JSONObject jObject = (JSONObject) JSON.parse(resultString);
		String responseCode = jObject.getIntValue("code") + "";
		String msgString = jObject.getString("message");
		// The server's message is shown for any code.
		ToastUtil.showShort(getActivity(), msgString);
		if ("200".equals(responseCode)) {
			// On success the list is fetched again, so the cancelled member drops out.
			sendCollectRequest();
		}
	}

	@Override
	public void collect(int position) {
		// The position comes from the adapter, which holds this same list, so it maps to the
		// member to unfollow.
		sendCancleCollectRequest(mCollectDomains.get(position).getMember_id());
	}
	
}
