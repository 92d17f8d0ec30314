package com.ralledor.maxis7567.filmjazab.main.profile.watch;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.android.material.tabs.TabLayout;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchListFragmentTest extends SignedIn {

    @Test
    public void tabsFilterBookmarksByTypeAndDeleteRemovesOne() {
        // the user's bookmarks: series 101 and movie 1, newest first
        System.out.println("DBG start " + System.currentTimeMillis() % 100000);
        openMain();
        System.out.println("DBG opened " + System.currentTimeMillis() % 100000);
        main.findViewById(R.id.main_bottom_nav_watch_list_btn).performClick();
        TabLayout tabs = main.findViewById(R.id.frag_watch_tablayout);
        assertEquals(Arrays.asList("خانه بزرگ", "جاده طولانی"), titles("all"));
        select(tabs, 1);
        assertEquals(Arrays.asList("خانه بزرگ"), titles("series"));
        select(tabs, 2);
        assertEquals(Arrays.asList("جاده طولانی"), titles("movies"));

        RecyclerView movies = rec("movies");
        View delete = movies.getChildAt(0).findViewById(R.id.item_mediapost_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        await(() -> movies.getChildCount() == 0);
        JsonArray[] server = new JsonArray[1];
        Api.getPlayList(main, list -> server[0] = list, error -> { }, error -> { });
        await(() -> server[0] != null);
        assertEquals(1, server[0].size());
        assertEquals(101, server[0].get(0).getAsJsonObject().get("id").getAsInt());
    }

    private static void select(TabLayout tabs, int position) {
        tabs.getTabAt(position).select();
        // the pager scrolls there smoothly: let the animation's frames run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // the pager's pages are WatchListAllFragments in the activity's manager, told apart by "type"
    private RecyclerView rec(String type) {
        RecyclerView[] rec = new RecyclerView[1];
        androidx.viewpager2.widget.ViewPager2 vp = main.findViewById(R.id.frag_watch_viewpager);
        System.out.println("DBG " + System.currentTimeMillis() % 100000 + " pager item " + vp.getCurrentItem() + " state " + vp.getScrollState());
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            System.out.println("DBG " + page + " " + page.getArguments() + " view " + (page.getView() != null));
            if (page instanceof WatchListAllFragment && page.getView() != null) { RecyclerView r = page.getView().findViewById(R.id.frag_post_vertical);
                System.out.println("DBG   rec " + r.getAdapter() + " " + r.getChildCount() + " " + (r.getAdapter()==null?-1:r.getAdapter().getItemCount()) + " w " + r.getWidth() + " lr " + r.isLayoutRequested()); }
        }
        await(() -> {
            for (Fragment page : main.getSupportFragmentManager().getFragments())
                if (page instanceof WatchListAllFragment && type.equals(page.getArguments().getString("type")) && page.getView() != null)
                    rec[0] = page.getView().findViewById(R.id.frag_post_vertical);
            return rec[0] != null && rec[0].getAdapter() != null && rec[0].getChildCount() == rec[0].getAdapter().getItemCount();
        });
        return rec[0];
    }

    private List<String> titles(String type) {
        RecyclerView rec = rec(type);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rec.getChildCount(); i++) titles.add(text(rec.getChildAt(i), R.id.item_mediapost_title));
        return titles;
    }
}
