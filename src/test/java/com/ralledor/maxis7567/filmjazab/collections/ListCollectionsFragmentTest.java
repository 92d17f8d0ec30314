/*
 * Opens the collections list from Home and checks paging, pull to refresh and search. It then
 * follows the one collection found into its posts page.
 */
package com.ralledor.maxis7567.filmjazab.collections;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.WithBackend;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ralledor.maxis7567.filmjazab.Browse.count;
import static com.ralledor.maxis7567.filmjazab.Browse.home;
import static com.ralledor.maxis7567.filmjazab.Browse.page;
import static com.ralledor.maxis7567.filmjazab.Browse.pull;
import static com.ralledor.maxis7567.filmjazab.Browse.row;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ListCollectionsFragmentTest extends WithBackend {

    @Test
    public void pagedSearchedCollectionOpensItsPosts() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.frag_home_collection_btn).performClick();
        RecyclerView rec = page(main, "LIST_COLLECTIONS", R.id.frag_collections_rec);
        await(() -> count(rec) == 10);
        row(rec, 9);
        // Row 9 is the last of the first page of ten; laying it out loads the next page, which
        // brings twelve rows.
        await(() -> count(rec) == 12);
        // pull to refresh starts again from page 1
        SwipeRefreshLayout refresh = main.findViewById(R.id.frag_collection_refresh);
        pull(refresh);
        // Both must hold: refreshing has stopped and the list is back to the first page's ten rows
        // rather than the twelve it had.
        await(() -> !refresh.isRefreshing() && count(rec) == 10);

        EditText search = main.findViewById(R.id.frag_collection_search);
        search.setText("خانواده");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search action sends the query, and the stubs match a single collection for it.
        await(() -> count(rec) == 1);
        View row = row(rec, 0);
        assertEquals("برای خانواده", ((TextView) row.findViewById(R.id.item_collection_name)).getText().toString());
        row.performClick();

        RecyclerView posts = page(main, "SEARCH_CATEGORIES", R.id.frag_search_rec);
        await(() -> count(posts) == 3);
        // The search page, when opened for a collection, hides its query box and its filter.
        assertEquals(View.GONE, page(main, "SEARCH_CATEGORIES", R.id.frag_search_q).getVisibility());
        assertEquals(View.GONE, page(main, "SEARCH_CATEGORIES", R.id.frag_search_filter).getVisibility());
    }
}
