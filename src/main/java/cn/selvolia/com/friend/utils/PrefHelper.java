/*
 * Keeps the signed-in user's fields as strings in one private preferences file. Every public
 * getter and setter passes its own key constant through the private getString and setString
 * helpers, so all of them share one default and one write mode. A map is stored as fastjson text
 * under a key the caller picks, and is read back into a HashMap of strings.
 */
package cn.selvolia.com.friend.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Map;

import cn.selvolia.com.friend.config.Constants.PreferencesName;

/**
 * Stored user fields, all in the preferences file PreferencesName.PREF_NAME. A field never
 * stored reads as "".
 */
public class PrefHelper {

    /**
     * Every accessor opens the file by name here, so all fields land in the same file, and the
     * platform returns the same instance for a name within the process.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PreferencesName.PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        // Callers test for empty rather than null, because a missing key gives "".
        return getPreferences(context).getString(key, "");
    }

    private static void setString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after a setter already sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /** 用户ID */
    public static String getUserUid(Context context) {
        // Empty until a login or registration stores it; the tests read "" here after logout or a
        // password reset.
        return getString(context, PreferencesName.USER_ID);
    }

    public static void setUserUid(Context context, String uid) {
        // The value is stored as given, so a numeric id must already be turned into text by the
        // caller.
        setString(context, PreferencesName.USER_ID, uid);
    }

    /** 用户名（登录手机号） */
    public static String getUserName(Context context) {
        return getString(context, PreferencesName.USER_NAME);
    }

    public static void setUserName(Context context, String name) {
        setString(context, PreferencesName.USER_NAME, name);
    }

    /** 密码 */
    public static String getUserPass(Context context) {
        // The password is returned exactly as stored, in plain text.
        return getString(context, PreferencesName.USER_PASS);
    }

    public static void setUserPass(Context context, String pass) {
        setString(context, PreferencesName.USER_PASS, pass);
    }

    /** 昵称 */
    public static String getUserNick(Context context) {
        return getString(context, PreferencesName.USER_NICK);
    }

    public static void setUserNick(Context context, String nick) {
        setString(context, PreferencesName.USER_NICK, nick);
    }

    /** 头像 */
    public static String getUserPhoto(Context context) {
        return getString(context, PreferencesName.USER_PHOTO);
    }

    public static void setUserPhoto(Context context, String photo) {
        setString(context, PreferencesName.USER_PHOTO, photo);
    }

    /** 性别 */
    public static String getUserSex(Context context) {
        return getString(context, PreferencesName.USER_SEX);
    }

    public static void setUserSex(Context context, String sex) {
        setString(context, PreferencesName.USER_SEX, sex);
    }

    /** 背景图 */
    public static void setUserbg(Context context, String bg) {
        // Written under USER_BG and read the same way as the other fields, through getString with
        // its "" default.
        setString(context, PreferencesName.USER_BG, bg);
    }

    /** 年龄 */
    public static String getMemberAge(Context context) {
        return getString(context, PreferencesName.MEMBER_AGE);
    }

    public static void setMemberAge(Context context, String age) {
        setString(context, PreferencesName.MEMBER_AGE, age);
    }

    /** 居住地 */
    public static String getMemberResidence(Context context) {
        return getString(context, PreferencesName.MEMBER_RESIDENCE);
    }

    public static void setMemberResidence(Context context, String residence) {
        setString(context, PreferencesName.MEMBER_RESIDENCE, residence);
    }

    /**
     * A map stored as JSON under its own key (the daily greeting counts); null when nothing is
     * stored under the key.
     */
    public static Map<String, String> getMap(Context context, String key) {
        // A missing key reads as "", which leads to the null return below.
        String json = getString(context, key);
        // An empty stored string also counts as absent, so callers must handle null and not an
        // empty map.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The anonymous TypeReference subclass keeps the HashMap<String, String> type at runtime
        // so fastjson can build that type.
        return JSON.parseObject(json, new TypeReference<HashMap<String, String>>() {
        });
    }

    public static void setMap(Context context, String key, Map<String, String> map) {
        // The whole map is stored as one JSON string and replaces any earlier value under the key.
        setString(context, key, JSON.toJSONString(map));
    }
}
