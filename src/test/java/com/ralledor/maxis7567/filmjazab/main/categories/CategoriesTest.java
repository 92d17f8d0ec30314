/*
 * Opens the categories page from the drawer, waits for its five categories, taps the fourth, and
 * checks that the search page for that category lists its two posts with the separator hidden.
 * Browse.page reads each view from the page the string names.
 */
package com.ralledor.maxis7567.filmjazab.main.categories;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.WithBackend;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ralledor.maxis7567.filmjazab.Browse.count;
import static com.ralledor.maxis7567.filmjazab.Browse.home;
import static com.ralledor.maxis7567.filmjazab.Browse.page;
import static com.ralledor.maxis7567.filmjazab.Browse.row;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest extends WithBackend {

    @Test
    public void categoryOpensItsPosts() {
        MainActivity main = home();
        main.findViewById(R.id.nav_menu_cat).performClick();
        RecyclerView rec = page(main, "CATEGORIES", R.id.frag_categories_rec);
        // The list fills from the server after the page opens, so the test waits for all five rows
        // before reading one.
        await(() -> count(rec) == 5);
        // Index 3 is the fourth category, whose name the next line checks before tapping it.
        View animation = row(rec, 3);
        assertEquals("انیمیشن", ((TextView) animation.findViewById(R.id.item_cat_name)).getText().toString());
        animation.performClick();

        RecyclerView posts = page(main, "SEARCH_CATEGORIES", R.id.frag_search_rec);
        await(() -> count(posts) == 2);
        // The separator view is hidden when the search page lists a category's posts.
        assertEquals(View.GONE, page(main, "SEARCH_CATEGORIES", R.id.frag_search_seperator_view).getVisibility());
    }
}
