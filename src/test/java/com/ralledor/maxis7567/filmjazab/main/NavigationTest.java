/*
 * Opens the home screen once and taps through the drawer, toolbar and bottom navigation, checking
 * which page each control leads to. In-app pages are read back from the fragment container
 * R.id.main_framelayout, along with the arguments they were opened with. External links and
 * screens outside MainActivity are read as the next started Intent. tap drives simulated time and
 * drawing so that fragment commits and drawer animations finish before the check.
 */
package com.ralledor.maxis7567.filmjazab.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.ralledor.maxis7567.filmjazab.Browse;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.WithBackend;
import com.ralledor.maxis7567.filmjazab.auth.LoginActivity;
import com.ralledor.maxis7567.filmjazab.main.categories.CategoriesFragment;
import com.ralledor.maxis7567.filmjazab.main.home.HomeFragment;
import com.ralledor.maxis7567.filmjazab.main.search.SearchFragment;
import com.ralledor.maxis7567.filmjazab.more.MorePostsFragment;
import com.ralledor.maxis7567.filmjazab.support.GoftinoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer, the toolbar and the bottom navigation open their pages. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends WithBackend {

    /**
     * Set by the test before any helper runs; both helpers read their views from it.
     */
    private MainActivity activity;

    /**
     * Clicks a view, then runs 40 steps of 25 ms, one simulated second in all, and draws the
     * window after each step so the drawer animation advances frame by frame. It returns whatever
     * fragment now fills the main container.
     */
    private Fragment tap(int id) {
        activity.findViewById(id).performClick();
        // pages are committed on the main looper; the drawer slides as frames are drawn
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the window must already be laid out with a
        // non-zero width and height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            root.draw(canvas);
        }
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_framelayout);
    }

    /**
     * Reads the intent right after the click, with no idling. getNextStartedActivity consumes it,
     * so each call sees the intent its own click started.
     */
    private Intent started(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerAndBottomNavigationOpenTheirPages() {
        // There is no @Before here, so the static profile is cleared in place to start signed out.
        MainActivity.profile = null;
        activity = Browse.home();

        DrawerLayout drawer = activity.findViewById(R.id.main_drawer);
        tap(R.id.main_toolbar_menu);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Picking a drawer item both replaces the page and closes the drawer, which the next
        // assertion checks.
        Fragment page = tap(R.id.nav_menu_movies);
        assertTrue(page instanceof SearchFragment);
        // SearchFragment serves movies, series and search alike, told apart only by its type
        // argument.
        assertEquals("movies", page.getArguments().getString("type"));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("series", tap(R.id.main_bottom_nav_series_btn).getArguments().getString("type"));
        assertTrue(tap(R.id.nav_menu_home) instanceof HomeFragment);
        assertTrue(tap(R.id.nav_menu_cat) instanceof CategoriesFragment);

        // The animations item opens an article-type page with a fixed id, while the regional items
        // open MorePostsFragment, each with its own articles number.
        page = tap(R.id.nav_menu_animations);
        assertEquals("article", page.getArguments().getString("type"));
        assertEquals(2771, page.getArguments().getInt("id"));
        page = tap(R.id.nav_menu_korean);
        assertTrue(page instanceof MorePostsFragment);
        assertEquals(8, page.getArguments().getInt("articles"));
        assertEquals(10, tap(R.id.nav_menu_turkey).getArguments().getInt("articles"));
        assertEquals(9, tap(R.id.nav_menu_indian).getArguments().getInt("articles"));
        assertEquals("search", tap(R.id.main_toolbar_search).getArguments().getString("type"));

        // External destinations leave the app through view intents that carry the link, while
        // support opens GoftinoActivity inside the app.
        assertEquals("https://t.me/example_channel", started(R.id.nav_menu_telegram).getDataString());
        assertEquals(Intent.ACTION_VIEW, started(R.id.nav_menu_insta).getAction());
        assertEquals("http://www.example.com", started(R.id.nav_menu_blog).getDataString());
        assertEquals(GoftinoActivity.class.getName(), started(R.id.nav_menu_support).getComponent().getClassName());

        // signed out, the watch list and the profile lead to the login page
        assertEquals(LoginActivity.class.getName(), started(R.id.main_bottom_nav_watch_list_btn).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), started(R.id.main_bottom_nav_profile_btn).getComponent().getClassName());
    }
}
