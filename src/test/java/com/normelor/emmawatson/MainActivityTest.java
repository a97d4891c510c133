package com.normelor.emmawatson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.normelor.emmawatson.classes.Application;
import com.sun.net.httpserver.HttpServer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** the stand-in wallpaper server, on the port of the app's main_url */
    static HttpServer server;

    /** starts the stand-in wallpaper server unless it runs */
    static void startServer() throws Exception {
        if (server == null) {
            Context context = RuntimeEnvironment.getApplication();
            server = WallpaperServer.start(Uri.parse(context.getString(R.string.main_url)).getPort());
        }
    }

    /** starts the launcher activity as a phone does, from the manifest's launcher intent */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** runs the main looper while the app's AsyncTasks work, until done */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    static RecyclerView list(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void onlineStartLoadsThisAppsWallpapersAndTheCategoryStrip() throws Exception {
        assertEquals(Application.class, RuntimeEnvironment.getApplication().getClass());
        Activity main = launch();
        RecyclerView grid = list(main, R.id.recyclerView);
        RecyclerView strip = list(main, R.id.recycleMoreApp);
        waitFor(() -> count(strip) > 0);

        // stubs/server/wallpapers.tsv: 4 wallpapers in category 12, and categories 21 and 34 beside it
        assertEquals(4, count(grid));
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, count(strip));
        assertEquals("Emma Watson", text(strip, 0, R.id.txtAppName));
        assertEquals("Scarlett Johansson", text(strip, 1, R.id.txtAppName));
        assertEquals("Natalie Portman", text(strip, 2, R.id.txtAppName));
    }

    @Test
    public void offlineStartThenTryAgainLoadsTheGrid() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity main = launch();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rltNoInternet).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rltMain).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        main.findViewById(R.id.btnTryAgain).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.rltNoInternet).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rltMain).getVisibility());
        waitFor(() -> count(list(main, R.id.recyclerView)) == 4);
    }

    @Test
    public void categoryTapLoadsThatCategoryAndOfflineLoadsNothing() throws Exception {
        Activity main = launch();
        RecyclerView grid = list(main, R.id.recyclerView);
        RecyclerView strip = list(main, R.id.recycleMoreApp);
        waitFor(() -> count(strip) > 0);

        strip.getChildAt(1).findViewById(R.id.app_icon).performClick();
        waitFor(() -> count(grid) == 2);
        int selected = main.getResources().getColor(R.color.w);
        assertEquals(selected, ((CircleImageView) strip.getChildAt(1).findViewById(R.id.app_icon)).getBorderColor());
        assertTrue(selected != ((CircleImageView) strip.getChildAt(0).findViewById(R.id.app_icon)).getBorderColor());

        RecyclerView.Adapter shown = grid.getAdapter();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        strip.getChildAt(2).findViewById(R.id.app_icon).performClick();
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertSame(shown, grid.getAdapter());
    }
}
