/*
 * Stand-in for com.umeng.commonsdk.UMConfigure, the set-up class of the Umeng common (analytics) SDK,
 * which is not served here. Only the members FriendApplication calls. It keeps what it is given and
 * sends nothing anywhere.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    /** 设备类型：手机 */
    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMConfigure";

    private static Context sContext;
    private static int sDeviceType;
    private static boolean sLogEnabled;

    /**
     * Keeps the application context and the device type; the push secret is not used by analytics.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
        sContext = context.getApplicationContext();
        sDeviceType = deviceType;
        if (sLogEnabled) {
            Log.d(TAG, "init deviceType=" + deviceType);
        }
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
        if (enabled) {
            Log.d(TAG, "log enabled, initialised=" + (sContext != null) + " deviceType=" + sDeviceType);
        }
    }
}
