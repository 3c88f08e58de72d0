/*
 * Shows the life photos of the member viewed in the host MatchingHomeManager. onCreateView
 * inflates the grid and posts that member's id to api/photo. A successful reply is parsed with
 * fastjson into LifePhotoDomain items and bound through a fresh adapter. Photos load once per view
 * creation, with the loading dialog open during the request.
 */
package cn.selvolia.com.friend.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.activity.MatchingHomeManager;
import cn.selvolia.com.friend.adapter.MatchingLifePicAdapter;
import cn.selvolia.com.friend.domain.LifePhotoDomain;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cn.selvolia.com.friend.log.DLog;
import cn.selvolia.com.friend.utils.CommonUtils;
import cn.selvolia.com.friend.utils.FriendHttpClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MatchingLifePicFragment extends Fragment {

	private GridView mGridView;
	private Dialog mLoadingDialog;
	/**
	 * Host activity. onCreate needs this fragment to be attached to MatchingHomeManager, or the
	 * cast throws.
	 */
	private MatchingHomeManager mManager;
	private MatchingLifePicAdapter mAdapter;
	private List<LifePhotoDomain> mPhotoDomains;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadingDialog = CommonUtils.createLoadingDialog(getActivity(), "请稍等.....");
		// Cast to reach the viewed member's id through getTargetUserId.
		mManager = (MatchingHomeManager) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.matching_life_pic, null);
		mGridView = (GridView) mView.findViewById(R.id.matching_photo_wall);
		// Started after mGridView is found, because the response handler binds the result to it.
		sendMatchingLifePhotoRequest();
		return mView;
	}

	private void initDataToView() {
		// A new adapter is created on each successful load rather than reused.
		mAdapter = new MatchingLifePicAdapter(getActivity());
		// The adapter setter takes an ArrayList, so the parsed list is cast.
		mAdapter.setmPhotoDomains((ArrayList<LifePhotoDomain>) mPhotoDomains);
		mGridView.setAdapter(mAdapter);
	}

	/**
	 * 获取该用户的生活照
	 */
	private void sendMatchingLifePhotoRequest(){
		mLoadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("info", mManager.getTargetUserId());
		FriendHttpClient.post("api/photo",
				CommonUtils.setParams(getActivity(), params),
				new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						
						handlePhotoResultString(responseString);
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						mLoadingDialog.cancel();
					}
				});
	}
	
	private void handlePhotoResultString(String resultString){
		
		DLog.e(resultString);
		mLoadingDialog.cancel();
		JSONObject jObject = (JSONObject) JSON.parse(resultString);
		String responseCode = jObject.getIntValue("code") + "";
		// A non-200 code or empty data leaves the grid empty, and only the dialog is closed.
		if ("200".equals(responseCode)) {
			String dataString = jObject.getString("data");
			if (!TextUtils.isEmpty(dataString)) {
				mPhotoDomains = JSON.parseArray(dataString,
						LifePhotoDomain.class);
				initDataToView();
			}
		}
	}
}
