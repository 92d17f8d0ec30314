package com.ralledor.maxis7567.filmjazab;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralledor.maxis7567.filmjazab.main.MainActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static com.ralledor.maxis7567.filmjazab.WithBackend.await;

/**
 * Shared steps of the browsing tests: MainActivity with Home loaded, a page's view, a list's row.
 */
public class Browse {

    public static MainActivity home() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> count(activity.findViewById(R.id.frag_home_loop_cat_rec)) > 0);
        return activity;
    }

    /** The view with this id in the page that MainActivity added under this tag. */
    public static <T extends View> T page(MainActivity activity, String tag, int id) {
        await(() -> {
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return page != null && page.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    /** Scrolls the list to the row and lays it out on a phone-sized screen (binding the row). */
    public static View row(RecyclerView rec, int position) {
        rec.scrollToPosition(position);
        rec.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rec.layout(0, 0, 1080, 1920);
        return rec.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts a pull to refresh as the finger would (its listener is private). */
    public static void pull(SwipeRefreshLayout refresh) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    public static int count(RecyclerView rec) {
        return rec == null || rec.getAdapter() == null ? -1 : rec.getAdapter().getItemCount();
    }
}
