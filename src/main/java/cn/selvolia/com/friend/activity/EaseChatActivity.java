/*
 * Shows and sends the text messages of one chat with a single peer through the chat SDK's client.
 * onCreate reads the peer from the intent and wires the views. Between onResume and onPause a
 * message listener is registered. Opening, resuming, sending and a message arriving from this peer
 * all go through refreshMessages, which reloads the whole conversation into mMessages and redraws
 * ChatAdapter. Sent messages are laid out on the right and received ones on the left. The
 * "to_userName" attribute set on sent messages is what MyMessageFragment reads to name the
 * conversation.
 */
package cn.selvolia.com.friend.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.hyphenate.SharedPreferencesUtils;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one chat with the member passed in the "conversation" bundle (chatType, userId, userNick).
 * Own messages show the nick and photo saved under "userName"/"userHeadImg"; each sent message
 * carries them as attributes so the other side can show them too.
 */
public class EaseChatActivity extends FragmentActivity implements View.OnClickListener {

    private TextView mBackView;
    private TextView mTitleView;
    private ListView mListView;
    private EditText mInputView;
    private Button mSendView;

    /**
     * Conversation id of the peer; used both to load the conversation and to pick out incoming
     * messages that belong to this chat.
     */
    private String mUserId;
    private String mUserNick;
    /**
     * Starts empty so the adapter has something to count before the first refresh; after that it
     * is replaced by the list the SDK returns, not filled in place.
     */
    private List<EMMessage> mMessages = new ArrayList<>();
    private ChatAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_chat);

        // The caller must put this bundle; MyMessageFragment fills userId with the conversation id
        // and userNick with the nick it found in the message attributes.
        Bundle bundle = getIntent().getBundleExtra("conversation");
        mUserId = bundle.getString("userId");
        mUserNick = bundle.getString("userNick");

        mBackView = (TextView) findViewById(R.id.ease_chat_back);
        mTitleView = (TextView) findViewById(R.id.ease_chat_title);
        mListView = (ListView) findViewById(R.id.ease_chat_listview);
        mInputView = (EditText) findViewById(R.id.ease_chat_input);
        mSendView = (Button) findViewById(R.id.ease_chat_send);

        // Falls back to the id when no nick was passed, so an empty or missing nick shows the
        // userId as title.
        mTitleView.setText(TextUtils.isEmpty(mUserNick) ? mUserId : mUserNick);
        mBackView.setOnClickListener(this);
        mSendView.setOnClickListener(this);

        mAdapter = new ChatAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while the screen is in front and removed in onPause; messages that
        // arrive in the background are picked up by the reload that follows here.
        EMClient.getInstance().chatManager().addMessageListener(mMessageListener);
        refreshMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(mMessageListener);
    }

    /**
     * Reloads this peer's conversation and marks it read.
     */
    private void refreshMessages() {
        // When no conversation exists yet, mMessages keeps its previous value, so a brand-new chat
        // shows an empty list.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(mUserId);
        if (conversation != null) {
            // Marking read here lowers the unread counts that the message tab shows.
            conversation.markAllMessagesAsRead();
            mMessages = conversation.getAllMessages();
        }
        mAdapter.notifyDataSetChanged();
        // Scrolls to the newest message, which is the last row.
        mListView.setSelection(mMessages.size() - 1);
    }

    private void sendTextMessage() {
        // Trimmed first, so input of only spaces sends nothing.
        String content = mInputView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, mUserId);
        // 带上自己的昵称和头像，对方显示用
        message.setAttribute("userName", (String) SharedPreferencesUtils.getParam(this, "userName", ""));
        message.setAttribute("userHeadImg", (String) SharedPreferencesUtils.getParam(this, "userHeadImg", ""));
        // 对方的昵称，消息列表显示用
        message.setAttribute("to_userName", mUserNick);
        EMClient.getInstance().chatManager().sendMessage(message);
        // The input is cleared and the conversation reloaded so the list shows the state after
        // sending.
        mInputView.setText("");
        refreshMessages();
    }

    @Override
    public void onClick(View v) {
        // Only the back and send views have this screen as click listener.
        switch (v.getId()) {
            case R.id.ease_chat_back:
                finish();
                break;
            case R.id.ease_chat_send:
                sendTextMessage();
                break;
        }
    }

    /**
     * The listener may be called off the main thread, so the list is refreshed on the UI thread.
     */
    private EMMessageListener mMessageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                // Messages from other peers are ignored here; one reload covers the whole batch,
                // so the loop stops at the first match.
                if (mUserId.equals(message.getFrom())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshMessages();
                        }
                    });
                    return;
                }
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

    private class ChatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag,
            // and a reused row gets its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(EaseChatActivity.this).inflate(R.layout.ease_chat_item, parent, false);
                holder = new ViewHolder();
                holder.leftPicView = (ImageView) convertView.findViewById(R.id.ease_chat_item_left_pic);
                holder.rightPicView = (ImageView) convertView.findViewById(R.id.ease_chat_item_right_pic);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ease_chat_item_content_layout);
                holder.nickView = (TextView) convertView.findViewById(R.id.ease_chat_item_nick);
                holder.contentView = (TextView) convertView.findViewById(R.id.ease_chat_item_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EMMessage message = mMessages.get(position);
            // Bodies that are not text show a fixed placeholder.
            if (message.getBody() instanceof EMTextMessageBody) {
                holder.contentView.setText(((EMTextMessageBody) message.getBody()).getMessage());
            } else {
                holder.contentView.setText("[消息]");
            }
            // Each branch sets the visibility of both pictures, the gravity, the background and
            // the nick, so a recycled row keeps nothing from the message it showed before.
            if (message.direct() == EMMessage.Direct.SEND) {
                // 自己的消息：右侧，昵称和头像取自己保存的
                holder.leftPicView.setVisibility(View.GONE);
                holder.rightPicView.setVisibility(View.VISIBLE);
                holder.contentLayout.setGravity(Gravity.RIGHT);
                holder.contentView.setBackgroundResource(R.color.chat_own_bubble);
                holder.nickView.setText((String) SharedPreferencesUtils.getParam(EaseChatActivity.this, "userName", ""));
                // The own photo is read from preferences for each row, not from the message.
                ImageLoader.getInstance().displayImage((String) SharedPreferencesUtils.getParam(EaseChatActivity.this, "userHeadImg", ""), holder.rightPicView);
            } else {
                // 对方的消息：左侧，昵称取传入的，头像取消息带的
                holder.leftPicView.setVisibility(View.VISIBLE);
                holder.rightPicView.setVisibility(View.GONE);
                holder.contentLayout.setGravity(Gravity.LEFT);
                holder.contentView.setBackgroundResource(R.color.chat_peer_bubble);
                // Nick order: the passed nick, else the message's "userName" attribute, else the
                // peer id; with no nick passed and an attribute "Lily", the row shows Lily.
                holder.nickView.setText(TextUtils.isEmpty(mUserNick) ? message.getStringAttribute("userName", mUserId) : mUserNick);
                // An empty path is passed when the message carries no photo attribute.
                ImageLoader.getInstance().displayImage(message.getStringAttribute("userHeadImg", ""), holder.leftPicView);
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView leftPicView;
        ImageView rightPicView;
        LinearLayout contentLayout;
        TextView nickView;
        TextView contentView;
    }
}
