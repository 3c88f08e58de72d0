package cn.selvolia.com.friend.hyphenate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values the chat screens share (own nick "userName" and photo URL "userHeadImg"), kept in
 * their own preferences file.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "hyphenate_share_data";

    /**
     * Only strings are stored. Any other value type makes this cast throw ClassCastException.
     */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, (String) object).apply();
    }

    /**
     * defaultObject must be a String or null. It is returned as is when the key has never been
     * written.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, (String) defaultObject);
    }
}
