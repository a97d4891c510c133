/*
 * Robolectric tests of FullScreenImageActivity, the pager a grid tap opens, and of the preview and
 * set-wallpaper screens it starts. Static helpers open a viewer from a grid, find the page
 * currently on screen and read the wallpaper list from the viewer's intent; FavouriteActivityTest
 * reuses them. Each test starts from MainActivityTest.loaded(), so the wallpaper server must be
 * running. Downloads and image loads finish on other threads, so several tests poll with waitFor.
 */
package com.normelor.emmawatson;

import static com.normelor.emmawatson.MainActivityTest.STORE_LINK;
import static com.normelor.emmawatson.MainActivityTest.list;
import static com.normelor.emmawatson.MainActivityTest.loaded;
import static com.normelor.emmawatson.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.emmawatson.activity.FullScreenImageActivity;
import com.normelor.emmawatson.activity.PreviewActivity;
import com.normelor.emmawatson.activity.SetWallpaperActivity;
import com.normelor.emmawatson.classes.Constant;
import com.normelor.emmawatson.database.DbHelper;
import com.normelor.emmawatson.utils.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FullScreenImageActivityTest {

    /** taps the item at position in the wallpaper grid (MainActivity's or FavouriteActivity's) and builds the viewer that the tap starts */
    static Activity open(Activity grid, int position) {
        // getChildAt counts laid-out children, which matches adapter positions here because a
        // fresh grid shows its items from the first.
        list(grid, R.id.recyclerView).getChildAt(position).findViewById(R.id.imgWallpaper).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so a later call sees
        // the next one.
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible in turn.
        return Robolectric.buildActivity(FullScreenImageActivity.class, intent).setup().get();
    }

    static ViewPager pager(Activity viewer) {
        return (ViewPager) viewer.findViewById(R.id.viewPager);
    }

    /** the page on screen, once laid out */
    static View page(Activity viewer) {
        // Idling first lets a setCurrentItem just made lay out and scroll before the search.
        ShadowLooper.idleMainLooper();
        ViewPager pager = pager(viewer);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager also keeps neighbouring pages as children; the one on screen has its left
            // edge at the pager's scroll, e.g. page 1 at left equal to one page width once scrollX
            // has moved one width.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // No match means the pager has not been laid out at a page boundary.
        throw new AssertionError("no page on screen");
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static List<HashMap<String, String>> wallpapers(Activity viewer) {
        // These are the same map objects the viewer reads from its intent, so changes the viewer
        // makes, like a raised like count, show up here.
        return (ArrayList<HashMap<String, String>>) viewer.getIntent().getSerializableExtra(Constant.ARRAY_OF_IMAGES_KEY);
    }

    @Test
    public void gridTapOpensTheViewerAtThatWallpaper() throws Exception {
        Activity viewer = open(loaded(), 2);
        HashMap<String, String> wallpaper = wallpapers(viewer).get(2);
        // The pager holds all four grid wallpapers and starts at the tapped one.
        assertEquals(4, pager(viewer).getAdapter().getCount());
        assertEquals(2, pager(viewer).getCurrentItem());
        // The view count is Utils.format applied to the VIEW string parsed as a double.
        assertEquals(Utils.format(Double.parseDouble(wallpaper.get(Constant.VIEW))), text(page(viewer), R.id.txtViewCount));
    }

    @Test
    public void countsAreFormattedSwipeRecordsAViewLikeCountsOncePerPageAndFavouriteToggles() throws Exception {
        Activity viewer = open(loaded(), 0);
        List<HashMap<String, String>> wallpapers = wallpapers(viewer);
        DbHelper db = new DbHelper(viewer);
        String second = wallpapers.get(1).get(Constant.W_ID);

        // Opening page 0 and then moving to page 1 leaves two view rows, in that order.
        pager(viewer).setCurrentItem(1, false);
        assertEquals(List.of(wallpapers.get(0).get(Constant.W_ID), second), db.getViewCount());  // one view a page shown

        // stubs/server/wallpapers.tsv: 1202 has 7 likes, 950 views, 31 downloads; 1203 1310, 2400000 and 5120
        for (int i = 0; i < wallpapers.size(); i++) {
            // Each page is visited, but only the two wallpapers with known counts are checked;
            // e.g. 1310 becomes 1.3K, 2400000 becomes 2.4M and 5120 becomes 5.1K, while 7, 950 and
            // 31 stay as they are.
            pager(viewer).setCurrentItem(i, false);
            String counts = text(page(viewer), R.id.txtLikeCount) + " " + text(page(viewer), R.id.txtViewCount)
                    + " " + text(page(viewer), R.id.txtDownloadCount);
            if (wallpapers.get(i).get(Constant.W_ID).equals("1202")) {
                assertEquals("7 950 31", counts);
            } else if (wallpapers.get(i).get(Constant.W_ID).equals("1203")) {
                assertEquals("1.3K 2.4M 5.1K", counts);
            }
        }
        // The K form starts exactly at 1000, which shows with one decimal.
        assertEquals("999 1.0K", Utils.format(999) + " " + Utils.format(1000));

        pager(viewer).setCurrentItem(1, false);
        // Read before the taps so the expected count is one more than this.
        int likes = Integer.parseInt(wallpapers.get(1).get(Constant.LIKE));
        // Two taps, on the heart and on the count; the map and the text rise by one only, yet the
        // database gets a like row for each tap.
        page(viewer).findViewById(R.id.imgLike).performClick();
        page(viewer).findViewById(R.id.txtLikeCount).performClick();
        assertEquals(String.valueOf(likes + 1), wallpapers.get(1).get(Constant.LIKE));
        assertEquals(Utils.format(likes + 1), text(page(viewer), R.id.txtLikeCount));
        assertEquals(List.of(second, second), db.getLikeCount());

        // The first tap stores the wallpaper, with its IMAGE, as a favourite; the second tap
        // removes it again.
        page(viewer).findViewById(R.id.btnFav).performClick();
        assertTrue(db.isFavouriteOrNot(second));
        assertEquals(wallpapers.get(1).get(Constant.IMAGE), db.getAllFavourite().get(0).get(Constant.IMAGE));
        page(viewer).findViewById(R.id.btnFav).performClick();
        assertFalse(db.isFavouriteOrNot(second));

        ((ViewGroup) pager(viewer).getParent()).getChildAt(1).performClick();  // the back button
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void shareAndDownloadNeedStoragePermissionThenSaveOnceToTheGallery() throws Exception {
        Activity viewer = open(loaded(), 0);
        View page = page(viewer);
        String wallpaper = wallpapers(viewer).get(0).get(Constant.W_ID);
        // Without storage permission, the download only requests READ_EXTERNAL_STORAGE.
        page.findViewById(R.id.btnDownload).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
        // Clearing the queued request keeps the later peek for the share intent from finding it
        // instead.
        shadowOf(viewer).getNextStartedActivity();  // the permission request

        shadowOf(viewer.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Unmounted external storage makes the save fail with a "Save Failed" toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        page.findViewById(R.id.btnDownload).performClick();
        waitFor(() -> "Save Failed".equals(ShadowToast.getTextOfLatestToast()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With the server stopped and the field nulled the download fails; the finally restart
        // keeps the shared server up for the rest of this test and for later tests, even if the
        // wait fails.
        MainActivityTest.server.stop(0);
        MainActivityTest.server = null;
        try {
            page.findViewById(R.id.btnDownload).performClick();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());  // the HUD, once the download has failed
        } finally {
            MainActivityTest.startServer();
        }
        page.findViewById(R.id.btnShare).performClick();
        // Sharing starts only after the image is fetched, so it polls with peek, which leaves the
        // intent queued for the get below.
        waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_LINK));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the authority package name plus ".provider", not a
        // file path.
        assertEquals("content://" + viewer.getPackageName() + ".provider", image.getScheme() + "://" + image.getAuthority());

        page.findViewById(R.id.btnDownload).performClick();
        waitFor(() -> "Download Successfully".equals(snackbar(viewer)));
        // The image is saved in a folder named after app_name at the root of external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), viewer.getString(R.string.app_name)).listFiles();
        // Exactly one file, so neither the failed attempts nor the share left a file here.
        assertEquals(1, saved.length);
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // Every JPEG starts with the bytes FF D8.
        assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        // The saved file is also inserted into MediaStore with its absolute path in the DATA
        // column.
        ShadowContentResolver.InsertStatement gallery = shadowOf(viewer.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getUri());
        assertEquals(saved[0].getAbsolutePath(), gallery.getContentValues().getAsString(MediaStore.Images.Media.DATA));

        // A second download finds the file already there and writes nothing.
        page.findViewById(R.id.btnDownload).performClick();
        waitFor(() -> "Wallpaper Already Downloaded".equals(snackbar(viewer)));
        assertEquals(1, saved[0].getParentFile().listFiles().length);
        // Four rows for the taps made with permission: the unmounted one, the failed fetch, the
        // save and the repeat; the first tap, without permission, left none.
        assertEquals(Collections.nCopies(4, wallpaper), new DbHelper(viewer).getDownloadCount());  // each tap with the permission
    }

    /**
     * Null until a snackbar has appeared, so waitFor keeps polling instead of failing.
     */
    static String snackbar(Activity activity) {
        TextView text = (TextView) activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void bigImageTapPreviewsThatWallpaper() throws Exception {
        Activity viewer = open(loaded(), 1);
        // Tapping the big image starts PreviewActivity with that wallpaper's IMAGE.
        page(viewer).findViewById(R.id.imgViewPager).performClick();
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(wallpapers(viewer).get(1).get(Constant.IMAGE), intent.getStringExtra(Constant.IMAGE));

        Activity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        ImageView image = (ImageView) preview.findViewById(R.id.imgPreview);
        waitFor(() -> image.getDrawable().getIntrinsicWidth() > 1);  // the wallpaper, no more the placeholder, a shape of no size
    }

    @Test
    public void setWallpaperSetsThatImageAsTheDevicesWallpaper() throws Exception {
        Activity viewer = open(loaded(), 0);
        // The set-wallpaper button passes the wallpaper's IMAGE to SetWallpaperActivity.
        page(viewer).findViewById(R.id.btnSetWallPaper).performClick();
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(wallpapers(viewer).get(0).get(Constant.IMAGE), intent.getStringExtra(Constant.IMAGE));

        Activity setWallpaper = Robolectric.buildActivity(SetWallpaperActivity.class, intent).setup().get();
        // Once the success toast shows, the system wallpaper bitmap must have been set.
        waitFor(() -> "Wallpaper Set Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(shadowOf(WallpaperManager.getInstance(setWallpaper)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
