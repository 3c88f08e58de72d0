// Stand-in for the Hyphenate (环信) chat SDK, which is not served here: the chat manager, one conversation per peer, in memory.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private Map<String, EMConversation> conversations = new HashMap<>();

    public void addMessageListener(EMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * Stores the message in the conversation with its receiver.
     */
    public void sendMessage(EMMessage message) {
        // Only stores the message; the SDK also sends it to the server.
        conversationOf(message.getTo()).appendMessage(message);
    }

    /**
     * The conversation with this peer, null while nothing was sent or received.
     */
    public EMConversation getConversation(String username) {
        return conversations.get(username);
    }

    public Map<String, EMConversation> getAllConversations() {
        return new HashMap<>(conversations);
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /**
     * Not in the SDK: the entry point a test calls to deliver a message to this user
     * (build it with EMMessage.createReceiveMessage, setFrom, addBody). A message from a user on the
     * blacklist is dropped. A CMD message goes to onCmdMessageReceived of every listener and is not
     * stored; any other is stored as unread in the sender's conversation, then every listener hears
     * onMessageReceived.
     */
    public void deliver(EMMessage message) {
        if (EMClient.getInstance().contactManager().getBlackListUsernames().contains(message.getFrom())) {
            return;
        }
        List<EMMessage> messages = Collections.singletonList(message);
        if (message.getType() == EMMessage.Type.CMD) {
            for (EMMessageListener listener : messageListeners) {
                listener.onCmdMessageReceived(messages);
            }
            return;
        }
        message.setUnread(true);
        conversationOf(message.getFrom()).appendMessage(message);
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageReceived(messages);
        }
    }

    void clear() {
        conversations.clear();
    }

    private EMConversation conversationOf(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }
}
