/*
 * Turns each incoming Firebase message into a system notification titled with the app name, which
 * opens MainActivity when tapped. Its text is read from a nested message object in the data
 * payload. Every notification uses id 1, so a new one replaces the previous one instead of
 * stacking.
 */
package com.normelor.emmawatson.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.normelor.emmawatson.R;
import com.normelor.emmawatson.activity.MainActivity;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


	@Override
	public void onMessageReceived(RemoteMessage message) {
		String msg = "";
		try {
			// The data map's string form is parsed as JSON. If parsing or the nested lookup
			// throws, the exception is ignored and msg stays empty, yet a notification is still
			// posted.
			JSONObject data = new JSONObject(message.getData().toString());
			JSONObject messageData = data.getJSONObject("message");
			msg = messageData.optString("message");
			msg = messageData.optString("title");
		} catch (Exception ignore) {
		}
		NotificationManager mNotifyMgr = (NotificationManager) getApplicationContext()
				.getSystemService(NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP brings an existing MainActivity to the top. With request code 0 and
		// FLAG_UPDATE_CURRENT, each new notification updates the same pending intent rather than
		// creating another.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);


        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.notification_app_icon);


		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				getApplicationContext());

		// From Lollipop on, the small icon is drawn as a tinted silhouette, so a separate drawable
		// and the theme colour are used there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.hd_notification);
				mBuilder.setColor(getResources().getColor(R.color.theme));
		} else {
            mBuilder.setSmallIcon(R.drawable.notification_app_icon);

		}

		mBuilder.setContentTitle(getResources().getString(R.string.app_name));
		mBuilder.setContentText(msg);
		mBuilder.setLargeIcon(bm);
		// Auto-cancel removes the notification from the shade once it is tapped.
		mBuilder.setAutoCancel(true);
		mBuilder.setContentIntent(pIntent);
		mNotifyMgr.notify(1, mBuilder.build());

	}
}
