// Stand-in for the Hyphenate (环信) chat SDK, which is not served here: the contact manager, holding the signed-in user's blacklist.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    private List<String> blackList = new ArrayList<>();

    /**
     * Messages from a user on the blacklist are no longer delivered.
     */
    public void addUserToBlackList(String username, boolean both) throws HyphenateException {
        checkUser(username);
        if (!blackList.contains(username)) {
            blackList.add(username);
        }
    }

    public void removeUserFromBlackList(String username) throws HyphenateException {
        checkUser(username);
        blackList.remove(username);
    }

    public List<String> getBlackListUsernames() {
        return new ArrayList<>(blackList);
    }

    void clear() {
        blackList.clear();
    }

    private void checkUser(String username) throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "User is not login");
        }
        if (TextUtils.isEmpty(username)) {
            throw new HyphenateException(EMError.INVALID_USER_NAME, "Invalid user name");
        }
    }
}
