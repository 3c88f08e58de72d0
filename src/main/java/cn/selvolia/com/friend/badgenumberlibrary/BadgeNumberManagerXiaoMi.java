/*
 * Any exception, such as a notification class without the extraNotification field or a missing
 * setMessageCount method, is caught and only its stack trace printed, so it never reaches the
 * caller and the badge stays unchanged.
 */
package cn.selvolia.com.friend.badgenumberlibrary;

import android.app.Notification;

import java.lang.reflect.Method;

/**
 * Sets the launcher badge count on MIUI through the notification's extraNotification, via reflection.
 */

public class BadgeNumberManagerXiaoMi{

    public static void setBadgeNumber(Notification notification, int badgeNumber) {
        try {
            Object miuiNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
            Method method = miuiNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(miuiNotification, badgeNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
