// Stand-in for Firebase's token service: a plain Android service whose onTokenRefresh() the
// app overrides. There is no push-messaging service here to call it; a test does.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
