package com.ralledor.maxis7567.filmjazab.main.categories;

import android.view.View;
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
public class CategoriesTest extends WithBackend {

    @Test
    public void categoryOpensItsPosts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("HOME") != null);
        main.findViewById(R.id.nav_menu_cat).performClick();
        await(() -> main.findViewById(R.id.frag_categories_rec) != null);
        RecyclerView rec = main.findViewById(R.id.frag_categories_rec);
        await(() -> rec.getAdapter() != null);
        assertEquals(5, rec.getAdapter().getItemCount());
        rec.measure(0, 0);
        rec.layout(0, 0, 1080, 2000);
        View animation = rec.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("انیمیشن", ((TextView) animation.findViewById(R.id.item_cat_name)).getText().toString());
        animation.performClick();

        await(() -> main.getSupportFragmentManager().findFragmentByTag("SEARCH_CATEGORIES") != null);
        View search = main.getSupportFragmentManager().findFragmentByTag("SEARCH_CATEGORIES").getView();
        RecyclerView posts = search.findViewById(R.id.frag_search_rec);
        await(() -> posts.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, search.findViewById(R.id.frag_search_seperator_view).getVisibility());
    }
}
