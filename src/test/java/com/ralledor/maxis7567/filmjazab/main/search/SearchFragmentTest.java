package com.ralledor.maxis7567.filmjazab.main.search;

import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest extends WithBackend {

    private MainActivity activity;
    private RecyclerView rec;

    private void openSearch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("HOME") != null);
        activity.findViewById(R.id.main_toolbar_search).performClick();
        await(() -> activity.findViewById(R.id.frag_search_rec) != null);
        rec = activity.findViewById(R.id.frag_search_rec);
    }

    private void awaitCount(int count) {
        await(() -> rec.getAdapter().getItemCount() == count);
    }

    private String firstTitle() {
        rec.measure(0, 0);
        rec.layout(0, 0, 1080, 2000);
        return ((TextView) rec.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_mediapost_title)).getText().toString();
    }

    @Test
    public void searchesWithTabsQueryAndFilter() {
        openSearch();
        awaitCount(9);
        activity.findViewById(R.id.frag_search_series).performClick();
        awaitCount(3);
        activity.findViewById(R.id.frag_search_all).performClick();
        awaitCount(9);

        EditText q = activity.findViewById(R.id.frag_search_q);
        q.setText(" شب ");
        q.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitCount(1);
        assertEquals("شب آرام", firstTitle());
        q.setText("");
        q.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitCount(9);

        // genre drama, dubbed, 2015..2021, by IMDB: posts 1 (8.4) and 101 (7.9)
        activity.findViewById(R.id.frag_search_filter).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogFilter);
        DialogFilter filter = (DialogFilter) ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.dialog_filter_genres).performClick();
        AlertDialog genres = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(genres.getListView()).performItemClick(0);
        genres.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("درام", ((TextView) filter.findViewById(R.id.dialog_filter_genres)).getText().toString());
        ((Spinner) filter.findViewById(R.id.dialog_filter_order)).setSelection(1);
        ((Spinner) filter.findViewById(R.id.dialog_filter_sub)).setSelection(1);
        ((RangeSlider) filter.findViewById(R.id.dialog_filter_range_slider)).setValues(2015f, 2021f);
        filter.findViewById(R.id.dialog_filter_apply).performClick();
        awaitCount(2);
        assertEquals("جاده طولانی", firstTitle());

        activity.findViewById(R.id.frag_search_filter).performClick();
        await(() -> ShadowDialog.getLatestDialog() != filter);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_filter_reset).performClick();
        awaitCount(9);
    }
}
