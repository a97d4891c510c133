/*
 * Checks MyAppActivity, opened from the launcher's top-bar button. It loads the server's app list
 * into a two-column grid, and a tap opens that app's Play Store page. With the server down the
 * screen finishes itself; a finally block restarts the server so later tests still find it.
 */
package com.normelor.emmawatson;

import static com.normelor.emmawatson.MainActivityTest.count;
import static com.normelor.emmawatson.MainActivityTest.list;
import static com.normelor.emmawatson.MainActivityTest.text;
import static com.normelor.emmawatson.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.normelor.emmawatson.activity.MyAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAppActivityTest {

    @Test
    public void showsTheServersAppsOpensTheMarketAndClosesOnAnEmptyAnswer() throws Exception {
        Activity main = MainActivityTest.loaded();
        // the top bar's more-app button, whose onClick is onClickMoreApp
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.topBar)).getChildAt(2)).getChildAt(0).performClick();
        // The same intent is reused later to build a second screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyAppActivity.class.getName(), intent.getComponent().getClassName());

        Activity myApps = Robolectric.buildActivity(MyAppActivity.class, intent).setup().get();
        RecyclerView apps = list(myApps, R.id.recyclerViewMoreApp);
        // The server lists three apps.
        waitFor(() -> count(apps) == 3);
        assertEquals(2, ((GridLayoutManager) apps.getLayoutManager()).getSpanCount());
        // Names are shown exactly as served, including trailing spaces.
        assertEquals("Scarlett Johansson ", text(apps, 1, R.id.txtAppName));
        assertEquals("Natalie Portman ", text(apps, 2, R.id.txtAppName));  // two spaces in stubs/server/wallpapers.tsv
        apps.getChildAt(1).findViewById(R.id.appIcon).performClick();
        // The market URI carries the tapped app's package.
        assertEquals("market://details?id=com.normelor.scarlettjohansson", shadowOf(myApps).getNextStartedActivity().getDataString());

        // With the server stopped and the field nulled, the request fails and the screen must
        // finish on its own.
        MainActivityTest.server.stop(0);
        MainActivityTest.server = null;
        try {
            Activity empty = Robolectric.buildActivity(MyAppActivity.class, intent).setup().get();
            waitFor(empty::isFinishing);
        } finally {
            MainActivityTest.startServer();
        }
    }
}
