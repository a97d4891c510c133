// Stand-in for Firebase's messaging service: a plain Android service whose onMessageReceived() the
// app overrides. There is no push-messaging service here to call it; a test does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
