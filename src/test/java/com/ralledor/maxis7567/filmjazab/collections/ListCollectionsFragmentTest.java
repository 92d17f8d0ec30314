package com.ralledor.maxis7567.filmjazab.collections;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.WithBackend;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ListCollectionsFragmentTest extends WithBackend {

    @Test
    public void searchedCollectionOpensItsPosts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("HOME") != null);
        main.findViewById(R.id.frag_home_collection_btn).performClick();
        await(() -> main.findViewById(R.id.frag_collections_rec) != null);
        RecyclerView rec = main.findViewById(R.id.frag_collections_rec);
        await(() -> rec.getAdapter().getItemCount() == 3);

        EditText search = main.findViewById(R.id.frag_collection_search);
        search.setText("خانواده");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> rec.getAdapter().getItemCount() == 1);
        rec.measure(0, 0);
        rec.layout(0, 0, 1080, 2000);
        View row = rec.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("برای خانواده", ((TextView) row.findViewById(R.id.item_collection_name)).getText().toString());
        row.performClick();

        await(() -> main.getSupportFragmentManager().findFragmentByTag("SEARCH_CATEGORIES") != null);
        View posts = main.getSupportFragmentManager().findFragmentByTag("SEARCH_CATEGORIES").getView();
        RecyclerView grid = posts.findViewById(R.id.frag_search_rec);
        await(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, posts.findViewById(R.id.frag_search_q).getVisibility());
        assertEquals(View.GONE, posts.findViewById(R.id.frag_search_filter).getVisibility());
    }
}
