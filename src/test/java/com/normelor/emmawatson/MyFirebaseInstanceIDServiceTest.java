/*
 * Checks that a token refresh posts the current Firebase token with Constant.CATE_ID to the local
 * wallpaper server, stores it under the device_token preference and broadcasts it locally as
 * registrationComplete, then that it posts again only when the stored token differs. The server is
 * started through MainActivityTest before the service is built.
 */
package com.normelor.emmawatson;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.normelor.emmawatson.classes.Constant;
import com.normelor.emmawatson.notification.MyFirebaseInstanceIDService;
import com.normelor.emmawatson.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    @Test
    public void tokenRefreshRegistersEachNewTokenOnce() throws Exception {
        MainActivityTest.startServer();
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        List<String> broadcastTokens = new ArrayList<>();
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcastTokens.add(intent.getStringExtra("token"));
            }
        }, new IntentFilter("registrationComplete"));
        String token = FirebaseInstanceId.getInstance().getToken();
        // The recorded list is static and shared by the whole process, so earlier posts are
        // counted and index posts is where this test's first post lands.
        int posts = WallpaperServer.devices.size();

        service.onTokenRefresh();
        // Runs whatever the refresh queued on the main looper before anything is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(token + " " + Constant.CATE_ID, WallpaperServer.devices.get(posts));
        assertEquals(token, Utils.getPref("device_token", ""));
        assertEquals(List.of(token), broadcastTokens);

        // The stored token now equals the Firebase token, so this refresh is expected to post
        // nothing, and the count stays at posts + 1.
        service.onTokenRefresh();
        assertEquals(posts + 1, WallpaperServer.devices.size());
        // With a different token stored, the next refresh counts as a new token and posts once
        // more.
        Utils.setPref("device_token", "an earlier token");
        service.onTokenRefresh();
        assertEquals(posts + 2, WallpaperServer.devices.size());
    }
}
