/*
 * Stand-in for com.xiaomi.mipush.sdk.Logger of the Xiaomi push SDK, which is not served here. It
 * keeps the logger the app installs; MiPushClient writes through it.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

    private static LoggerInterface sLogger;

    public static void setLogger(Context context, LoggerInterface logger) {
        sLogger = logger;
    }

    /** Writes one line through the installed logger, if any. */
    static void log(String content) {
        if (sLogger != null) {
            sLogger.log(content);
        }
    }
}
