package com.normelor.emmawatson;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.normelor.emmawatson.classes.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** starts the launcher activity as a phone does, from the manifest's launcher intent */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    @Test
    public void offlineStartShowsNoInternet() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(Application.class, context.getClass());
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Activity main = launch();
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, main.findViewById(R.id.rltNoInternet).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rltMain).getVisibility());
    }
}
