/*
 * Drives the signed-in main screen into the watch list and checks it against the test backend.
 * Each tab's list shows only the bookmarks of its type, and a row's delete button removes that
 * bookmark on the server even when tapped twice. A pull to refresh swaps in a new adapter, and
 * going back to home removes the tab pages from the activity's fragments. The helpers rec and
 * titles find a tab's page by its "type" argument and read its rows, waiting until the page has a
 * view and an adapter. openMain, main, await and text are inherited from SignedIn.
 */
package com.ralledor.maxis7567.filmjazab.main.profile.watch;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.android.material.tabs.TabLayout;
import com.ralledor.maxis7567.filmjazab.Browse;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.main.profile.SignedIn;
import com.ralledor.maxis7567.filmjazab.services.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchListFragmentTest extends SignedIn {

    @Test
    public void tabsFilterBookmarksByTypeAndDeleteRemovesOne() throws Exception {
        // the user's bookmarks: series 101 and movie 1, newest first
        openMain();
        // No wait is needed after the tap, because rec keeps waiting until the tab's page exists
        // and has an adapter.
        main.findViewById(R.id.main_bottom_nav_watch_list_btn).performClick();
        TabLayout tabs = main.findViewById(R.id.frag_watch_tablayout);
        // Newest first, so index 0 is series 101 and index 1 is movie 1.
        assertEquals(Arrays.asList("خانه بزرگ", "جاده طولانی"), titles("all"));
        // Tab positions as the assertions show: 0 is all, 1 is series, 2 is movies.
        select(tabs, 1);
        assertEquals(Arrays.asList("خانه بزرگ"), titles("series"));
        select(tabs, 2);
        assertEquals(Arrays.asList("جاده طولانی"), titles("movies"));

        select(tabs, 0);
        RecyclerView all = rec("all");
        // Both rows must be laid out before getChildAt(1), the movie 1 row, can be read.
        await(() -> all.getChildCount() == 2);
        assertEquals("جاده طولانی", text(all.getChildAt(1), R.id.item_mediapost_title));
        View delete = all.getChildAt(1).findViewById(R.id.item_mediapost_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // a second tap before the answer: its own answer finds the row already gone
        delete.performClick();
        delete.performClick();
        // The count dropping to 1, not 0, shows the second tap did not remove another row.
        await(() -> all.getAdapter().getItemCount() == 1);
        // A one-slot array lets the lambda store the answer, since captured locals must be
        // effectively final.
        JsonArray[] server = new JsonArray[1];
        // Both error callbacks do nothing, so on failure server[0] stays null and the await below
        // does not pass.
        Api.getPlayList(main, list -> server[0] = list, error -> { }, error -> { });
        await(() -> server[0] != null);
        assertEquals(1, server[0].size());
        // Only series 101 is left on the server, so the deletes removed movie 1 and nothing else.
        assertEquals(101, server[0].get(0).getAsJsonObject().get("id").getAsInt());

        // pull to refresh reads the list again
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) all.getParent();
        RecyclerView.Adapter<?> before = all.getAdapter();
        Browse.pull(refresh);
        await(() -> !refresh.isRefreshing());
        // Identity, not contents, is compared: a reload must build a new adapter rather than
        // refill the old one.
        assertNotSame(before, all.getAdapter());

        // leaving the watch list takes its pages with it
        main.findViewById(R.id.main_bottom_nav_home_btn).performClick();
        // Any WatchListAllFragment still attached to the activity's manager after the switch fails
        // the test.
        for (Fragment page : main.getSupportFragmentManager().getFragments())
            assertFalse(page instanceof WatchListAllFragment);
    }

    private static void select(TabLayout tabs, int position) {
        // getTabAt returns null for a position past the last tab, so only 0 to 2 are valid here.
        tabs.getTabAt(position).select();
        // the pager scrolls there smoothly: let the animation's frames run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // the pager's pages are WatchListAllFragments in the watch list's own manager, told apart by "type"
    private RecyclerView rec(String type) {
        // A one-slot holder, because the lambda passed to await cannot assign a local.
        RecyclerView[] rec = new RecyclerView[1];
        await(() -> {
            // If no fragment is tagged "WATCH_LIST" yet, findFragmentByTag gives null and this
            // line throws inside await.
            for (Fragment page : main.getSupportFragmentManager().findFragmentByTag("WATCH_LIST").getChildFragmentManager().getFragments())
                if (page instanceof WatchListAllFragment && type.equals(page.getArguments().getString("type")) && page.getView() != null)
                    rec[0] = page.getView().findViewById(R.id.frag_post_vertical);
            // The adapter is required too, so callers can use getAdapter() without a null check.
            return rec[0] != null && rec[0].getAdapter() != null;
        });
        return rec[0];
    }

    // binds each row of the tab's list (a page off screen may not be laid out yet)
    @SuppressWarnings({"rawtypes", "unchecked"})
    private List<String> titles(String type) {
        RecyclerView rec = rec(type);
        RecyclerView.Adapter adapter = rec.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows get fresh view holders bound by hand instead of reading on-screen children, so
            // pages that are not laid out still give all their titles.
            RecyclerView.ViewHolder row = adapter.createViewHolder(rec, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            titles.add(text(row.itemView, R.id.item_mediapost_title));
        }
        return titles;
    }
}
