/*
 * Checks that a push message whose data key message holds a JSON title and message makes the app
 * post one notification that opens MainActivity, and that the notification is gone once
 * MainActivityTest.loaded() has run.
 */
package com.normelor.emmawatson;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.normelor.emmawatson.activity.MainActivity;
import com.normelor.emmawatson.notification.MyFirebaseMessagingService;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void aMessagePostsANotificationThatOpensMainActivityWhoseResumeClearsIt() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Map.of("message", "{\"title\":\"New wallpapers\",\"message\":\"Ten more today\"}")));

        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's title is the app name and its text is the JSON title; the JSON
        // message, Ten more today, is not checked.
        assertEquals(service.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New wallpapers", notification.extras.getString(Notification.EXTRA_TEXT));
        // Robolectric keeps the Intent that a PendingIntent was made from, so the tap target can
        // be read back without sending it.
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        MainActivityTest.loaded();
        assertEquals(0, shadowOf(notifications).size());
    }
}
