/*
 * Exercises the search page against the test backend. Opening it from the toolbar loads a first
 * page of 30 rows. The tests then change the type tabs, the query text and the filter dialog's
 * genres, countries, order, dub or sub spinner and year range, each time waiting for the row count
 * the backend's sample data gives. openSearch must run first, because it sets main and rec, which
 * title, openFilter and the assertions read. home, page, count, row and pull come from Browse, and
 * await is inherited from WithBackend.
 */
package com.ralledor.maxis7567.filmjazab.main.search;

import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.slider.RangeSlider;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.WithBackend;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogFilter;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.ralledor.maxis7567.filmjazab.Browse.count;
import static com.ralledor.maxis7567.filmjazab.Browse.home;
import static com.ralledor.maxis7567.filmjazab.Browse.page;
import static com.ralledor.maxis7567.filmjazab.Browse.pull;
import static com.ralledor.maxis7567.filmjazab.Browse.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest extends WithBackend {

    /**
     * Set by openSearch; it is the activity the search page lives in.
     */
    private MainActivity main;
    /**
     * The search results list, set by openSearch and read by count, title and row.
     */
    private RecyclerView rec;

    private void openSearch() {
        main = home();
        main.findViewById(R.id.main_toolbar_search).performClick();
        // The list is looked up by the page's tag "SEARCH" and the list's view id.
        rec = page(main, "SEARCH", R.id.frag_search_rec);
        // 30 is the first page's size for an unfiltered search.
        await(() -> count(rec) == 30);
    }

    /**
     * title goes through row, which hands back the view of the row at that position.
     */
    private String title(int position) {
        return ((TextView) row(rec, position).findViewById(R.id.item_mediapost_title)).getText().toString();
    }

    private DialogFilter openFilter() {
        main.findViewById(R.id.frag_search_filter).performClick();
        // The filter button may show its dialog after the click returns, so this waits until the
        // latest dialog is a showing DialogFilter.
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogFilter && ShadowDialog.getLatestDialog().isShowing());
        return (DialogFilter) ShadowDialog.getLatestDialog();
    }

    /** Ticks (or unticks) these rows of the genres or countries list and confirms. */
    private static void tick(DialogFilter filter, int id, int... rows) {
        // The click opens an AlertDialog list, which becomes the latest dialog read on the next
        // line.
        filter.findViewById(id).performClick();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // laid out, the rows show the ticks of the current filter
        ListView view = list.getListView();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        // Clicking a ticked row unticks it, so ticking the same rows twice clears them again.
        for (int row : rows) shadowOf(view).performItemClick(row);
        list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list must be closed before the filter dialog's own controls are used again.
        await(() -> !list.isShowing());
    }

    /**
     * Spinner positions as the tests use them: order 1 is by IMDB, 2 oldest year first and 3
     * newest year first; sub 1 is dubbed and 2 subtitled.
     */
    private static void select(DialogFilter filter, int order, int sub) {
        ((Spinner) filter.findViewById(R.id.dialog_filter_order)).setSelection(order);
        ((Spinner) filter.findViewById(R.id.dialog_filter_sub)).setSelection(sub);
    }

    @Test
    public void searchesWithTabsQueryFilterAndPaging() throws Exception {
        openSearch();
        // a pull starts again from page 1, once
        SwipeRefreshLayout refresh = main.findViewById(R.id.frag_search_refresh);
        // After the pull the count is still 30, not 60, so page 1 replaced the list and arrived
        // only once.
        pull(refresh);
        await(() -> !refresh.isRefreshing());
        assertEquals(30, count(rec));

        main.findViewById(R.id.frag_search_series).performClick();
        // The series tab has 3 posts in the sample data.
        await(() -> count(rec) == 3);
        // the movies tab's answer comes too late once All is chosen, and is dropped
        main.findViewById(R.id.frag_search_movies).performClick();
        main.findViewById(R.id.frag_search_all).performClick();
        // Waiting an extra half second gives a late movies answer time to land, so the count
        // staying at exactly 30 shows it was dropped.
        long settled = System.currentTimeMillis() + 500;
        await(() -> count(rec) >= 30 && System.currentTimeMillis() > settled);
        assertEquals(30, count(rec));

        EditText q = main.findViewById(R.id.frag_search_q);
        // "&" is part of the text, not a new parameter ("شب " alone would find "شب آرام" too)
        q.setText(" شب & روز ");
        // Only the search action on the keyboard starts the query; setting the text alone does
        // not.
        q.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A single row shows the whole text, with its surrounding spaces, matched just one post.
        await(() -> count(rec) == 1);
        assertEquals("شب & روز", title(0));
        q.setText("");
        // An empty query searches again without text and brings back the full first page.
        q.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> count(rec) == 30);

        // drama, dubbed, 2015..2021, by IMDB: posts 1 (8.4) and 101 (7.9)
        DialogFilter filter = openFilter();
        // Row 0 of the genres list is drama.
        tick(filter, R.id.dialog_filter_genres, 0);
        select(filter, 1, 1);
        ((RangeSlider) filter.findViewById(R.id.dialog_filter_range_slider)).setValues(2015f, 2021f);
        filter.findViewById(R.id.dialog_filter_apply).performClick();
        // Two rows match, and title(0) is post 1 because its IMDB score of 8.4 is above 7.9.
        await(() -> count(rec) == 2);
        assertEquals("جاده طولانی", title(0));

        // Reset clears every filter choice, so the first page of 30 comes back.
        openFilter().findViewById(R.id.dialog_filter_reset).performClick();
        await(() -> count(rec) == 30);

        // the last row asks for page 2
        row(rec, 29);
        // 39 is 30 from page 1 plus 9 from page 2.
        await(() -> count(rec) == 39);
    }

    @Test
    public void filterChoicesBecomeQueryKeys() {
        openSearch();
        // two countries (Korea, Turkey) are sent as countries[0] and countries[1]
        DialogFilter filter = openFilter();
        // Rows 3 and 4 of the countries list are Korea and Turkey.
        tick(filter, R.id.dialog_filter_country, 3, 4);
        filter.findViewById(R.id.dialog_filter_apply).performClick();
        // 16 posts match either of the two countries.
        await(() -> count(rec) == 16);

        // countries untied again; subtitled, oldest year first
        filter = openFilter();
        // The list opens with the current ticks, so tapping the same two rows again unticks them.
        tick(filter, R.id.dialog_filter_country, 3, 4);
        select(filter, 2, 2);
        filter.findViewById(R.id.dialog_filter_apply).performClick();
        // 21 subtitled posts, and oldest year first puts sample 2 at the top.
        await(() -> count(rec) == 21);
        assertEquals("فیلم نمونه 2", title(0));

        // from 2020 on, newest year first
        filter = openFilter();
        // Order 3 is newest year first, and sub 0 is applied along with it.
        select(filter, 3, 0);
        ((RangeSlider) filter.findViewById(R.id.dialog_filter_range_slider)).setValues(2020f, 2025f);
        filter.findViewById(R.id.dialog_filter_apply).performClick();
        // 10 posts fall in 2020 to 2025, and sample 30 is the newest.
        await(() -> count(rec) == 10);
        assertEquals("فیلم نمونه 30", title(0));
    }
}
