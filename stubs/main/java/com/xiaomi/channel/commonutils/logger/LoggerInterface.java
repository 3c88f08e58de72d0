/*
 * Stand-in for com.xiaomi.channel.commonutils.logger.LoggerInterface of the Xiaomi push SDK, which
 * is not served here: the logger the app hands to com.xiaomi.mipush.sdk.Logger.setLogger.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
