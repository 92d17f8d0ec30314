package com.ralledor.maxis7567.filmjazab.main.search;

import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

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
import static com.ralledor.maxis7567.filmjazab.Browse.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest extends WithBackend {

    private static String title(RecyclerView rec, int position) {
        return ((TextView) row(rec, position).findViewById(R.id.item_mediapost_title)).getText().toString();
    }

    @Test
    public void searchesWithTabsQueryFilterAndPaging() {
        MainActivity main = home();
        main.findViewById(R.id.main_toolbar_search).performClick();
        RecyclerView rec = page(main, "SEARCH", R.id.frag_search_rec);
        await(() -> count(rec) == 30);
        main.findViewById(R.id.frag_search_series).performClick();
        await(() -> count(rec) == 3);
        main.findViewById(R.id.frag_search_all).performClick();
        await(() -> count(rec) == 30);

        EditText q = main.findViewById(R.id.frag_search_q);
        q.setText(" شب ");
        q.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> count(rec) == 1);
        assertEquals("شب آرام", title(rec, 0));
        q.setText("");
        q.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> count(rec) == 30);

        // drama, dubbed, 2015..2021, by IMDB: posts 1 (8.4) and 101 (7.9)
        main.findViewById(R.id.frag_search_filter).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogFilter);
        DialogFilter filter = (DialogFilter) ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.dialog_filter_genres).performClick();
        AlertDialog genres = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(genres.getListView()).performItemClick(0);
        genres.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView chosen = filter.findViewById(R.id.dialog_filter_genres);
        await(() -> chosen.getText().toString().equals("درام"));
        ((Spinner) filter.findViewById(R.id.dialog_filter_order)).setSelection(1);
        ((Spinner) filter.findViewById(R.id.dialog_filter_sub)).setSelection(1);
        ((RangeSlider) filter.findViewById(R.id.dialog_filter_range_slider)).setValues(2015f, 2021f);
        filter.findViewById(R.id.dialog_filter_apply).performClick();
        await(() -> count(rec) == 2);
        assertEquals("جاده طولانی", title(rec, 0));
        assertEquals("خانه بزرگ", title(rec, 1));

        main.findViewById(R.id.frag_search_filter).performClick();
        await(() -> ShadowDialog.getLatestDialog() != filter);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_filter_reset).performClick();
        await(() -> count(rec) == 30);

        // the last row asks for page 2
        row(rec, 29);
        await(() -> count(rec) == 39);
    }
}
