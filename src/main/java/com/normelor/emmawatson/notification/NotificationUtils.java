/*
 * Removes every notification this app has posted, through the system notification service.
 */
package com.normelor.emmawatson.notification;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
