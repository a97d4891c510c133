/*
 * Runs when Firebase issues a new instance token. It compares the token with the one stored under
 * device_token and, if they differ, posts it with the category id to the server. It then
 * broadcasts a local registrationComplete intent carrying the token. The stored value is replaced
 * only after a 200 reply, so a failed upload keeps the old value and a later refresh sends again.
 */
package com.normelor.emmawatson.notification;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.normelor.emmawatson.classes.Constant;
import com.normelor.emmawatson.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {


    private static final String TAG = "MyFirebaseInstanceIDService";

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // With the empty default, the first run differs from any non-empty token and so triggers
        // an upload.
        String savedToken = Utils.getPref("device_token", "");
        if (!savedToken.equals(refreshedToken)) {
            // Blocks until the HTTP request completes or fails.
            sendRegistrationToServer(refreshedToken);
        }

        // Notify UI that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        // The broadcast goes out whether or not an upload was made or succeeded.
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(String token) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(Constant.SET_DEVICE_ID);
        HttpResponse httpResponse;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("device_token", token));
            nameValuePairs.add(new BasicNameValuePair("cate_id", Constant.CATE_ID));
            // Sent as a URL-encoded form body with the fields device_token and cate_id.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            httpResponse = httpclient.execute(httppost);
            int status = httpResponse.getStatusLine().getStatusCode();
            // Any other status, or an IOException, leaves the saved token unchanged.
            if (status == 200) {
                Utils.setPref("device_token", token);
            }

        } catch (IOException e) {
        }
        Log.e(TAG, "sendRegistrationToServer");

    }
}
