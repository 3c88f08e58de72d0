/*
 * Stand-in for com.xiaomi.mipush.sdk.MiPushClient of the Xiaomi push SDK, which is not served here.
 * Only the members FriendApplication calls. Push is offered on Xiaomi devices only; registering
 * keeps the app id and key, and no connection is made.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.os.Build;

public class MiPushClient {

    private static String sAppId;
    private static String sAppKey;

    /** True only on a Xiaomi device (Build.MANUFACTURER). */
    public static boolean shouldUseMIUIPush(Context context) {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void registerPush(Context context, String appID, String appToken) {
        sAppId = appID;
        sAppKey = appToken;
        Logger.log("registerPush appId=" + sAppId);
    }
}
