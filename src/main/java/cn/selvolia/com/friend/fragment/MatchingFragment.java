/*
 * Home matching page: it posts the current user's uid to api/member/similar, parses the reply with
 * fastjson into MatchingDomian items and shows them in a grid whose adapter calls back into
 * collect and hello. A grid tap opens MatchingHomeManager with the tapped item. collect toggles a
 * follow through the follow API and flips the item's follow_state locally on success. hello keeps
 * a per-day, per-member greeting count in preferences, asks for confirmation, then sends a text
 * message through the chat SDK. mMatchingDomian carries the tapped item from those callbacks to
 * the request and its response handler.
 */
package cn.selvolia.com.friend.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.activity.MatchingHomeManager;
import cn.selvolia.com.friend.adapter.MatchingAdapter;
import cn.selvolia.com.friend.domain.MatchingDomian;
import cn.selvolia.com.friend.domain.UserDomain;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.selvolia.com.friend.hyphenate.SharedPreferencesUtils;
import cn.selvolia.com.friend.log.DLog;
import cn.selvolia.com.friend.utils.CommonUtils;
import cn.selvolia.com.friend.utils.FriendHttpClient;
import cn.selvolia.com.friend.utils.PrefHelper;
import cn.selvolia.com.friend.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 首页 匹配 页
 */
public class MatchingFragment extends Fragment implements MatchingAdapter.TextViewClickListener {

	private GridView mGridView;
	private List<MatchingDomian> mMatchingDomianList;
	private MatchingAdapter mAdapter;
	private Dialog mLoadingDialog;

	/**
	 * Item last chosen through collect or hello. It is the same object held in
	 * mMatchingDomianList, so a change to its follow state shows in the grid once the adapter is
	 * refreshed.
	 */
	private MatchingDomian mMatchingDomian;

	/**
	 * Today's date, formatted once in onCreate. Combined with the uid it names the preference map
	 * of greeting counts. It stays fixed for the life of this fragment instance.
	 */
	private String mCurDate;
	/**
	 * Maps member id to today's greeting count, stored as a string. It is loaded in hello and
	 * updated in sendMessage.
	 */
	private Map<String,String> numberMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadingDialog = CommonUtils.createLoadingDialog(getActivity(), "请稍等.....");
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		mCurDate = format.format(new Date(System.currentTimeMillis()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_matching, null);
		mGridView = (GridView) mView.findViewById(R.id.matching_photo_wall);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						MatchingHomeManager.class);
				Bundle bundle = new Bundle();
				// The whole tapped item is passed as a Serializable extra under the key
				// matching_domain.
				bundle.putSerializable("matching_domain",
						mMatchingDomianList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so follow states changed on the detail screen show again here.
		sendMatchingRequest();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// This hint can arrive before onCreate has built the dialog. sendMatchingRequest shows
			// the dialog first, so the request is held back until the dialog exists.
			if (mLoadingDialog != null) {
				sendMatchingRequest();
			}
		}
	}

	private void initDataToView() {
		// The adapter is built once and wired to this fragment's collect and hello. Later calls
		// only swap its list and notify the grid.
		if (null == mAdapter) {
			mAdapter = new MatchingAdapter(getActivity());
			mAdapter.setTextViewClickListener(this);
			mAdapter.setmMatchingDomianList(mMatchingDomianList);
			mGridView.setAdapter(mAdapter);
		} else {
			mAdapter.setmMatchingDomianList(mMatchingDomianList);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 匹配列表
	 */
	private void sendMatchingRequest() {
		mLoadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("info", PrefHelper.getUserUid(getActivity()));
		FriendHttpClient.post("api/member/similar",
				CommonUtils.setParams(getActivity(), params),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						handleMatchingResultString(responseString);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						mLoadingDialog.cancel();
					}
				});
	}

	private void handleMatchingResultString(String resultString) {

		DLog.e(resultString);
		// The dialog is closed before parsing, so it also closes when the body carries no success
		// code.
		mLoadingDialog.cancel();
		JSONObject jObject = (JSONObject) JSON.parse(resultString);
		// The int code is turned into a string for the comparison, and a missing code reads as 0,
		// which takes the else branch. With code 200 but empty data, the grid and list keep their
		// previous state.
		String responseCode = jObject.getIntValue("code") + "";
		if ("200".equals(responseCode)) {
			String dataString = jObject.getString("data");
			if (!TextUtils.isEmpty(dataString)) {
				mGridView.setVisibility(View.VISIBLE);
				mMatchingDomianList = JSON.parseArray(dataString,
						MatchingDomian.class);
				initDataToView();
			}
		} else {
			mGridView.setVisibility(View.GONE);
		}

	}

	/**
	 * 收藏
	 */
	@Override
	public void collect(int position) {
		mMatchingDomian = mMatchingDomianList.get(position);
		sendCollectRequest();
	}

	/**
	 * 打招呼
	 */
	@Override
	public void hello(int position) {
		mMatchingDomian = mMatchingDomianList.get(position);
		// Counts are stored under a key made of today's date followed by the uid, so each day and
		// each logged-in user gets a separate map.
		numberMap = PrefHelper.getMap(getActivity(), mCurDate + PrefHelper.getUserUid(getActivity()));
		if(null != numberMap && numberMap.size() > 0){
			// 两个人每天打招呼的次数
			String num = numberMap.get(mMatchingDomian.getMember_id());
			if(!TextUtils.isEmpty(num)){
				// Example: a stored count of 2 shows the dialog, and sending raises it to 3. The
				// next tap on that member the same day only shows the toast.
				if(Integer.parseInt(num) >= 3){
					ToastUtil.showShort(getActivity(), "每天和同一人打招呼不能超过三次！");
				}else{
					showHelloDialog();
				}
			}else{
				showHelloDialog();
			}
		}else{
			showHelloDialog();
		}
	}

	private void showHelloDialog(){
		String value = "";
		// The message wording depends on the user's stored sex.
		if (PrefHelper.getUserSex(getActivity()).equals("女")) {
			value = "想和他打招呼吗？";
		} else {
			value = "想和她打招呼吗？";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage(value);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendMessage();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setCancelable(true);
		builder.create().show();
	}

	/**
	 * 环信发送信息
	 */
	private void sendMessage() {
		// A null map means hello found no stored map for today, so counting starts from an empty
		// one.
		if (null == numberMap) {
			numberMap = new HashMap<String, String>();
		}
		// 两个人每天打招呼的次数
		String num = numberMap.get(mMatchingDomian.getMember_id());
		// The count is raised and saved before the message is sent, so every confirmed greeting
		// counts toward the daily limit. Example: no entry becomes "1", and "1" becomes "2".
		if(!TextUtils.isEmpty(num)){
			int count = Integer.parseInt(num);
			numberMap.put(mMatchingDomian.getMember_id(), (count + 1) + "");
			PrefHelper.setMap(getActivity(), mCurDate + PrefHelper.getUserUid(getActivity()), numberMap);
		}else{
			numberMap.put(mMatchingDomian.getMember_id(),"1");
			PrefHelper.setMap(getActivity(), mCurDate + PrefHelper.getUserUid(getActivity()), numberMap);
		}

		String msg = "";
		UserDomain domain = FriendApplication.getInstance().getmUserDomain();
		// Without an in-memory user profile, the greeting falls back to the residence and age
		// cached in preferences. With a profile, it uses the profile's values and refreshes that
		// cache for later calls.
		if (null == domain) {
			msg = "我在" + PrefHelper.getMemberResidence(getActivity()) + "，今年"
					+ PrefHelper.getMemberAge(getActivity()) + "岁，想和你聊天交朋友。";
		} else {
			msg = "我在" + domain.getMember_residence() + "，今年"
					+ domain.getMember_age() + "岁，想和你聊天交朋友。";
			PrefHelper.setMemberResidence(getActivity(),
					domain.getMember_residence());
			PrefHelper.setMemberAge(getActivity(), domain.getMember_age());
		}

		SharedPreferencesUtils.setParam(getActivity(), "userName", PrefHelper.getUserNick(getActivity()));
		SharedPreferencesUtils.setParam(getActivity(), "userHeadImg", PrefHelper.getUserPhoto(getActivity()));
		// The recipient is the tapped member's id, passed as the chat user name.
		EMMessage message = EMMessage.createTxtSendMessage(msg,
				mMatchingDomian.getMember_id());
		EMClient.getInstance().chatManager().sendMessage(message);
		ToastUtil.showShort(getActivity(), "招呼已打，请耐心等待！");
	}

	/**
	 * 添加、 取消收藏
	 */
	private void sendCollectRequest() {
		mLoadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("info", PrefHelper.getUserUid(getActivity()));
		params.put("user", mMatchingDomian.getMember_id());
		RequestParams requestParams = CommonUtils.setParams(getActivity(),
				params);
		// The endpoint follows the item's current state: follow_state 1 posts to
		// api/follow/cancel, and any other value posts to api/follow/create.
		FriendHttpClient
				.post(mMatchingDomian.getFollow_state() == 1 ? "api/follow/cancel"
						: "api/follow/create", requestParams,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {

								handleCollectResultString(responseString);
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								mLoadingDialog.cancel();
							}
						});
	}

	private void handleCollectResultString(String resultString) {
		DLog.e(resultString);
		mLoadingDialog.cancel();
		JSONObject jObject = (JSONObject) JSON.parse(resultString);
		String responseCode = jObject.getIntValue("code") + "";
		String msgString = jObject.getString("message");
		// The server's message is shown whatever the code.
		ToastUtil.showShort(getActivity(), msgString);
		if ("200".equals(responseCode)) {
			// On success the state is flipped locally instead of refetching the list. For example,
			// 1 becomes 0, so the next collect on this item calls create.
			if (mMatchingDomian.getFollow_state() == 1) {
				mMatchingDomian.setFollow_state(0);
			} else {
				mMatchingDomian.setFollow_state(1);
			}
			initDataToView();
		}
	}

}
