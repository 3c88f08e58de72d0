/*
 * Lists the SDK's chat conversations and opens the tapped one in EaseChatActivity.
 * refreshConversations copies and sorts the conversations, redraws MessageAdapter and tells the
 * hosting HomeManagerActivity whether anything is unread. It runs on every resume and, through the
 * message listener, on the UI thread whenever a message arrives. The listener lives from
 * onCreateView to onDestroyView. Peer names and photos come from getPeerAttribute, which reads the
 * attributes carried by the conversation's messages.
 */
package cn.selvolia.com.friend.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.activity.EaseChatActivity;
import cn.selvolia.com.friend.activity.HomeManagerActivity;
import cn.selvolia.com.friend.utils.TimeUtils;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * "消息" tab: the chat conversations, newest first, with the last message and the unread count.
 * It refreshes on resume and when a message arrives, and drives the unread dot of the tab bar.
 */
public class MyMessageFragment extends Fragment {

	private ListView mListView;
	private MessageAdapter mAdapter;
	/**
	 * Starts empty and is replaced, not changed in place, by each refresh.
	 */
	private List<EMConversation> mConversations = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.my_message, null);
		mListView = (ListView) mView.findViewById(R.id.my_message_listview);
		mListView.setEmptyView(mView.findViewById(R.id.my_message_empty));
		mAdapter = new MessageAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions match mConversations because the adapter reads the same list.
				EMConversation conversation = mConversations.get(position);
				Intent intent = new Intent(getActivity(), EaseChatActivity.class);
				Bundle bundle = new Bundle();
				// These keys match what EaseChatActivity reads; the nick comes from the message
				// attributes, with the conversation id as fallback.
				bundle.putInt("chatType", 1);
				bundle.putString("userId", conversation.conversationId());
				bundle.putString("userNick", getPeerAttribute(conversation, "userName", conversation.conversationId()));
				intent.putExtra("conversation", bundle);
				startActivity(intent);
			}
		});
		// Added with the view and removed in onDestroyView, so new messages refresh the list even
		// while the fragment is not resumed.
		EMClient.getInstance().chatManager().addMessageListener(mMessageListener);
		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EMClient.getInstance().chatManager().removeMessageListener(mMessageListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshConversations();
	}

	/**
	 * Reloads the conversations, newest last message first, and shows or hides the unread dot.
	 */
	private void refreshConversations() {
		// A new list is built from the SDK map's values, so sorting it leaves the SDK's collection
		// untouched.
		mConversations = new ArrayList<>(EMClient.getInstance().chatManager().getAllConversations().values());
		Collections.sort(mConversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				// Arguments are swapped to get newest first: last times 100 (lhs) and 200 (rhs)
				// give Long.compare(200, 100) = 1, so the conversation at 200 comes first.
				return Long.compare(rhs.getLastMessage().getMsgTime(), lhs.getLastMessage().getMsgTime());
			}
		});
		// After the redraw the host, which must be HomeManagerActivity, shows its dot when the
		// unread count over all conversations is above 0.
		mAdapter.notifyDataSetChanged();
		((HomeManagerActivity) getActivity()).setMessageStatus(
				EMClient.getInstance().chatManager().getUnreadMessageCount() > 0);
	}

	/**
	 * The newest value of an attribute the peer sent with its messages (nick "userName", photo
	 * "userHeadImg"), or that the user's own messages carry for the peer ("to_" + attribute), or
	 * defaultValue when none carries it.
	 */
	private String getPeerAttribute(EMConversation conversation, String attribute, String defaultValue) {
		List<EMMessage> messages = conversation.getAllMessages();
		// Walks from the newest message to the oldest, so the latest value wins; if the peer's
		// nick changed from A to B, B is shown.
		for (int i = messages.size() - 1; i >= 0; i--) {
			EMMessage message = messages.get(i);
			// Received messages carry the peer's own attributes; sent messages carry the peer's
			// under the "to_" prefix, which EaseChatActivity sets only for userName, so a photo
			// comes only from received messages.
			String value = message.getStringAttribute(message.direct() == EMMessage.Direct.RECEIVE ? attribute : "to_" + attribute, "");
			if (!TextUtils.isEmpty(value)) {
				return value;
			}
		}
		// Also returned for a conversation with no messages.
		return defaultValue;
	}

	/**
	 * The listener may be called off the main thread, so the list is refreshed on the UI thread.
	 */
	private EMMessageListener mMessageListener = new EMMessageListener() {
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// Null once the fragment is detached; the refresh is then skipped.
			if (getActivity() != null) {
				// Unlike the chat screen, any incoming message reloads the list, whoever sent it.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshConversations();
					}
				});
			}
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageRead(List<EMMessage> messages) {
		}

		@Override
		public void onMessageDelivered(List<EMMessage> messages) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}
	};

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mConversations.size();
		}

		@Override
		public Object getItem(int position) {
			return mConversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Recycled rows reuse the ViewHolder stored in the tag; only new rows are
				// inflated.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.my_message_item, parent, false);
				holder = new ViewHolder();
				holder.picView = (ImageView) convertView.findViewById(R.id.my_message_item_pic);
				holder.nameView = (TextView) convertView.findViewById(R.id.my_message_item_name);
				holder.timeView = (TextView) convertView.findViewById(R.id.my_message_item_time);
				holder.contentView = (TextView) convertView.findViewById(R.id.my_message_item_content);
				holder.unreadView = (TextView) convertView.findViewById(R.id.my_message_item_unread);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			EMConversation conversation = mConversations.get(position);
			EMMessage lastMessage = conversation.getLastMessage();
			// Each row scans the conversation's messages twice, once for the nick and once for the
			// photo.
			holder.nameView.setText(getPeerAttribute(conversation, "userName", conversation.conversationId()));
			ImageLoader.getInstance().displayImage(getPeerAttribute(conversation, "userHeadImg", ""), holder.picView);
			// Time of the last message, the same value the sort uses.
			holder.timeView.setText(TimeUtils.formatYearMonthHMDay(lastMessage.getMsgTime()));
			if (lastMessage.getBody() instanceof EMTextMessageBody) {
				holder.contentView.setText(((EMTextMessageBody) lastMessage.getBody()).getMessage());
			} else {
				holder.contentView.setText("[消息]");
			}
			int unread = conversation.getUnreadMsgCount();
			// The badge is hidden at 0 unread and made visible again otherwise, because a recycled
			// row keeps its last visibility.
			holder.unreadView.setText(String.valueOf(unread));
			holder.unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView picView;
		TextView nameView;
		TextView timeView;
		TextView contentView;
		TextView unreadView;
	}
}
