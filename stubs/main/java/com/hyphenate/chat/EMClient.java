// Stand-in for the Hyphenate (环信) chat SDK, which is not served here: the client, kept in memory.
// Sign-in is accepted for any non-empty id and password and lasts until logout; callbacks run on the caller's thread.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    private static EMClient instance = new EMClient();

    private String currentUser;
    private EMChatManager chatManager = new EMChatManager();
    private EMContactManager contactManager = new EMContactManager();
    private List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * Called once per app start (through EaseUI.init): the service starts empty, with nobody signed in.
     */
    public void init(Context context) {
        currentUser = null;
        chatManager = new EMChatManager();
        contactManager = new EMContactManager();
        connectionListeners.clear();
    }

    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            callback.onError(EMError.INVALID_USER_NAME, "Invalid user name");
        } else if (TextUtils.isEmpty(password)) {
            callback.onError(EMError.INVALID_PASSWORD, "Invalid password");
        } else if (currentUser != null) {
            callback.onError(EMError.USER_ALREADY_LOGIN, "User is already login");
        } else {
            currentUser = username;
            callback.onSuccess();
            for (EMConnectionListener listener : connectionListeners) {
                listener.onConnected();
            }
        }
    }

    /**
     * Signs out and closes this user's conversations and blacklist; the message listeners stay.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        chatManager.clear();
        contactManager.clear();
        callback.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /**
     * The signed-in user id, null when nobody is signed in.
     */
    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * Only checks the arguments and keeps no account, where the SDK registers the user on the
     * server; sign-in here accepts any id anyway.
     */
    public void createAccount(String username, String password) throws HyphenateException {
        if (TextUtils.isEmpty(username)) {
            throw new HyphenateException(EMError.INVALID_USER_NAME, "Invalid user name");
        }
        if (TextUtils.isEmpty(password)) {
            throw new HyphenateException(EMError.INVALID_PASSWORD, "Invalid password");
        }
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }
}
