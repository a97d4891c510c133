/*
 * Robolectric tests of the launcher's favourites button and of FavouriteActivity, built on helpers
 * from MainActivityTest and FullScreenImageActivityTest. Each test loads the launcher grid from
 * the local wallpaper server and marks favourites by tapping btnFav on viewer pages. It then
 * checks what the launcher's btnFav does and what the favourites grid shows and opens.
 */
package com.normelor.emmawatson;

import static com.normelor.emmawatson.FullScreenImageActivityTest.open;
import static com.normelor.emmawatson.FullScreenImageActivityTest.page;
import static com.normelor.emmawatson.FullScreenImageActivityTest.pager;
import static com.normelor.emmawatson.FullScreenImageActivityTest.wallpapers;
import static com.normelor.emmawatson.MainActivityTest.count;
import static com.normelor.emmawatson.MainActivityTest.list;
import static com.normelor.emmawatson.MainActivityTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.normelor.emmawatson.activity.FavouriteActivity;
import com.normelor.emmawatson.classes.Constant;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouriteActivityTest {

    @Test
    public void favouritesButtonToastsWhenEmptyElseOpensTheFavourites() throws Exception {
        Activity main = loaded();
        main.findViewById(R.id.btnFav).performClick();
        // With no favourites yet, the tap only toasts and starts no activity.
        assertEquals("Favourite List Empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Favouriting the first wallpaper in a viewer is enough for the same launcher button to
        // start FavouriteActivity.
        page(open(main, 0)).findViewById(R.id.btnFav).performClick();
        main.findViewById(R.id.btnFav).performClick();
        assertEquals(FavouriteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouritesScreenShowsEachFavouriteInThreeColumnsAndOpensTheViewer() throws Exception {
        Activity main = loaded();
        Activity viewer = open(main, 0);
        page(viewer).findViewById(R.id.btnFav).performClick();
        // false skips the animation, so the next page() call finds page 1 already in place.
        pager(viewer).setCurrentItem(1, false);
        page(viewer).findViewById(R.id.btnFav).performClick();
        // A set, because the test does not depend on the order favourites come back in.
        Set<String> favourites = Set.of(wallpapers(viewer).get(0).get(Constant.W_ID), wallpapers(viewer).get(1).get(Constant.W_ID));

        main.findViewById(R.id.btnFav).performClick();
        // Robolectric only records the started intent, so the screen is built from it by hand.
        Activity screen = Robolectric.buildActivity(FavouriteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView grid = list(screen, R.id.recyclerView);
        assertEquals(2, count(grid));
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Tapping position 1 opens the viewer at page 1 of a list holding just the two favourites.
        Activity opened = open(screen, 1);
        assertEquals(1, pager(opened).getCurrentItem());
        assertEquals(favourites, wallpapers(opened).stream().map(w -> w.get(Constant.W_ID)).collect(Collectors.toSet()));

        // The back button finishes the favourites screen.
        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());
    }
}
