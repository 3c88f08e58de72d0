package cn.selvolia.com.friend.log;

import android.util.Log;

import cn.selvolia.com.friend.config.Constants;

/**
 * 日志输出，只在 Constants.isDebug 为 true 时打印
 */
public class DLog {

    private static final String TAG = "friend";

    /**
     * Nothing is logged, and msg is not read, unless Constants.isDebug is true.
     */
    public static void e(String msg) {
        if (Constants.isDebug) {
            // Log.e refuses a null message, so null is printed as "null".
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
