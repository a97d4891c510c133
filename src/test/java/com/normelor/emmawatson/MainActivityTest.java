/*
 * Robolectric tests of the launcher activity, plus helpers the other test classes import. A static
 * HttpServer serving the wallpaper data starts on the port of R.string.main_url and stays up
 * across tests; tests that stop it set the field to null and call startServer again. launcher()
 * builds whatever activity the manifest marks as launcher, and loaded() waits until its grid holds
 * the four wallpapers. waitFor advances the main looper and real time together, so background work
 * and its main-thread callbacks both finish.
 */
package com.normelor.emmawatson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.normelor.emmawatson.activity.MyAppActivity;
import com.normelor.emmawatson.classes.Application;
import com.normelor.emmawatson.classes.ProgressHUD;
import com.sun.net.httpserver.HttpServer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Play Store link for this package; share texts are checked to end with it.
     */
    static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.normelor.emmawatson";

    /** the stand-in wallpaper server, on the port of the app's main_url */
    static HttpServer server;

    /** starts the stand-in wallpaper server unless it runs */
    static void startServer() throws Exception {
        // The null check makes repeat calls do nothing, so setUp can call it before every test.
        if (server == null) {
            Context context = RuntimeEnvironment.getApplication();
            // Taking the port from main_url sends the app's own requests to this server with no
            // change to the app.
            server = WallpaperServer.start(Uri.parse(context.getString(R.string.main_url)).getPort());
        }
    }

    /** the launcher activity, built as a phone starts it, from the manifest's launcher intent */
    static ActivityController<? extends Activity> launcher() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent and class come from the manifest, so the tests follow whichever
        // activity it names.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent);
    }

    static Activity launch() throws ClassNotFoundException {
        return launcher().setup().get();
    }

    /** the launcher activity, once its grid has loaded from the server */
    static Activity loaded() throws Exception {
        startServer();
        Activity main = launch();
        // Four is the number of wallpapers the server gives for the first category.
        waitFor(() -> count(list(main, R.id.recyclerView)) == 4);
        return main;
    }

    /** runs the main looper, its clock in step, while the app's AsyncTasks and Picasso work, until done */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of a 50 ms sleep plus 50 ms of looper time, about 5 s; the sleep lets
        // worker threads run, and the idle delivers what they post.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // Checked once more so a timeout fails with an assertion rather than passing silently.
        assertTrue(done.getAsBoolean());
    }

    static RecyclerView list(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    static int count(RecyclerView list) {
        // A grid with no adapter yet counts as empty, so polling can start before the load ends.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static String text(RecyclerView list, int position, int id) {
        // Child index stands for position, which holds while the list shows its items from the
        // first.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** the drawer's slide ends on a drawn frame; Robolectric draws none, so the test draws that one */
    static void settle(DrawerLayout drawer) {
        // A second of looper time lets the slide finish; computeScroll then applies the final
        // offset that a drawn frame would.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
    }

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void onlineStartShowsTheLoadingHudThenThisAppsWallpapersAndTheCategoryStrip() throws Exception {
        // The manifest's application class must be the app's Application.
        assertEquals(Application.class, RuntimeEnvironment.getApplication().getClass());
        // Only create runs here, so the HUD shown during create can be checked before loading
        // ends.
        ActivityController<? extends Activity> controller = launcher().create();
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud instanceof ProgressHUD && hud.isShowing());
        assertEquals("Loading...", ((TextView) hud.findViewById(R.id.message)).getText().toString());
        // The remaining lifecycle steps, in the order setup() would run them.
        Activity main = controller.start().postCreate(null).resume().visible().get();
        RecyclerView grid = list(main, R.id.recyclerView);
        RecyclerView strip = list(main, R.id.recycleMoreApp);
        // By the time the strip is filled, the HUD must be dismissed and the grid loaded.
        waitFor(() -> count(strip) > 0);
        assertFalse(hud.isShowing());

        // stubs/server/wallpapers.tsv: 4 wallpapers in category 12, and categories 21 and 34 beside it
        assertEquals(4, count(grid));
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Three categories: the shown one, 12, and 21 and 34.
        assertEquals(3, count(strip));
        assertEquals("Emma Watson", text(strip, 0, R.id.txtAppName));
        assertEquals("Scarlett Johansson", text(strip, 1, R.id.txtAppName));
        assertEquals("Natalie Portman", text(strip, 2, R.id.txtAppName));
    }

    @Test
    public void offlineStartThenTryAgainLoadsTheGrid() throws Exception {
        // Kept so the connection can be restored later.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // No active network makes the app treat itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity main = launch();
        // Runs posted work so the visibility changes are applied before they are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rltNoInternet).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rltMain).getVisibility());
        ListView items = (ListView) main.findViewById(R.id.left_drawer_list_view);
        // There is no assertion; the tap only must not throw.
        items.performItemClick(items.getChildAt(0), 0, 0);  // Home, before the category strip has loaded

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, Try Again swaps the views and loads the grid.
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
        // The second category holds two wallpapers.
        waitFor(() -> count(grid) == 2);
        // The selected category's icon border takes R.color.w, and the others' does not.
        int selected = main.getResources().getColor(R.color.w);
        assertEquals(selected, ((CircleImageView) strip.getChildAt(1).findViewById(R.id.app_icon)).getBorderColor());
        assertTrue(selected != ((CircleImageView) strip.getChildAt(0).findViewById(R.id.app_icon)).getBorderColor());

        // Kept to prove that an offline tap leaves the grid's adapter in place.
        RecyclerView.Adapter shown = grid.getAdapter();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        strip.getChildAt(2).findViewById(R.id.app_icon).performClick();
        // Sleeping and then idling lets any background work finish before the toast is checked.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertSame(shown, grid.getAdapter());
    }

    @Test
    public void drawerItemsDoTheirJobsAndBackClosesTheDrawerThenExitsOnASecondPress() throws Exception {
        Activity main = loaded();
        RecyclerView grid = list(main, R.id.recyclerView);
        RecyclerView strip = list(main, R.id.recycleMoreApp);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.activity_container);
        // The menu button opens the drawer from the start edge.
        main.findViewById(R.id.btnMenu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // Back with the drawer open closes it instead of leaving the screen.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        ListView items = (ListView) main.findViewById(R.id.left_drawer_list_view);
        // Switching category first lets Home prove it brings back all four wallpapers.
        strip.getChildAt(1).findViewById(R.id.app_icon).performClick();
        waitFor(() -> count(grid) == 2);
        items.performItemClick(items.getChildAt(0), 0, 0);  // Home
        waitFor(() -> count(grid) == 4);
        items.performItemClick(items.getChildAt(1), 1, 1);  // Rate Us
        // Rate Us tries the market: scheme first.
        assertEquals("market://details?id=com.normelor.emmawatson", shadowOf(main).getNextStartedActivity().getDataString());
        items.performItemClick(items.getChildAt(2), 2, 2);  // Share App
        // Share App starts a chooser whose EXTRA_INTENT holds the real share intent.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_LINK));
        items.performItemClick(items.getChildAt(3), 3, 3);  // More App
        assertEquals(MyAppActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        items.performItemClick(items.getChildAt(4), 4, 4);  // Contact Us
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + main.getString(R.string.contact_email), mail.getDataString());
        // With activity checking on, startActivity throws when nothing resolves the intent, which
        // brings up the toast.
        shadowOf(main.getApplication()).checkActivities(true);  // no e-mail app
        items.performItemClick(items.getChildAt(4), 4, 4);
        assertEquals("No Email App Found", ShadowToast.getTextOfLatestToast());

        main.onBackPressed();
        // The first press only toasts.
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        // After 2 s the first press no longer counts, so the next press starts over as a first
        // press.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // A second press right after the first one finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
