package cn.selvolia.com.friend.hyphenate;

import android.content.Context;

import com.hyphenate.easeui.EaseUI;

/**
 * Starts the chat SDK and EaseUI for the app; FriendApplication calls init once at launch.
 */
public class HxEaseuiHelper {

    private static HxEaseuiHelper instance;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public synchronized static HxEaseuiHelper getInstance() {
        if (instance == null) {
            instance = new HxEaseuiHelper();
        }
        return instance;
    }

    /**
     * Meant to run once, at launch.
     */
    public void init(Context context) {
        // EaseUI starts the chat client and keeps track of the activities in front
        EaseUI.getInstance().init(context);
    }
}
