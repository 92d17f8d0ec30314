/*
 * Checks the paged "more" lists reached from the home screen and the side menu. Each opens on 10
 * rows and loads its next page when its last row is reached. A page whose request fails is asked
 * for again when the error dialog's retry is tapped. The second test stops the shared backend and
 * starts a new one, then points Api.baseUrl at it so later requests reach the new server.
 */
package com.ralledor.maxis7567.filmjazab.more;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.WithBackend;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogError;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;
import com.ralledor.maxis7567.filmjazab.services.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static com.ralledor.maxis7567.filmjazab.Browse.count;
import static com.ralledor.maxis7567.filmjazab.Browse.home;
import static com.ralledor.maxis7567.filmjazab.Browse.page;
import static com.ralledor.maxis7567.filmjazab.Browse.row;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MorePostsFragmentTest extends WithBackend {

    @Test
    public void homeMoreButtonsOpenPagedLists() {
        MainActivity main = home();
        main.findViewById(R.id.frag_home_special_movies_btn).performClick();
        RecyclerView special = page(main, "MORE_POST", R.id.frag_more_post_rec);
        await(() -> count(special) == 10);
        row(special, 9);
        // The special list has 12 posts, so page 2 brings only 2.
        await(() -> count(special) == 12);
        // Going back leaves the more page, so the home screen's buttons can be tapped again.
        main.onBackPressed();

        main.findViewById(R.id.frag_home_new_movies_btn).performClick();
        RecyclerView all = page(main, "MORE_POST", R.id.frag_more_post_rec);
        // all != special makes sure the new page's list is found, not the previous one that may
        // still be attached.
        await(() -> all != special && count(all) == 10);
        main.onBackPressed();

        // the first category row (Turkish, 32 posts)
        RecyclerView rows = main.findViewById(R.id.frag_home_loop_cat_rec);
        // Each category row has its own more button; row 0's category has 32 posts.
        row(rows, 0).findViewById(R.id.item_loop_cat_more).performClick();
        RecyclerView category = page(main, "MORE_POST_TYPE", R.id.frag_more_post_rec);
        await(() -> count(category) == 10);
        row(category, 9);
        // 20 is two full pages of 10 out of the 32 posts.
        await(() -> count(category) == 20);
    }

    @Test
    public void failedPageIsAskedAgainOnRetry() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.nav_menu_turkey).performClick();
        RecyclerView rec = page(main, "MORE_POST_TYPE", R.id.frag_more_post_rec);
        await(() -> count(rec) == 10);
        // With the server stopped, the request for page 2 fails and the error dialog appears.
        backend.stop();
        row(rec, 9);
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogError);
        backend = Backend.start();
        // The new server may listen at another address, so the base url must be reset before the
        // retry.
        Api.baseUrl = backend.url();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_error_retry).performClick();
        // 20 rows means page 2 arrived once after the retry, with no page skipped or added twice.
        await(() -> count(rec) == 20);
        // page 2 again (page 3 would start with sample 12)
        assertEquals("فیلم نمونه 22", ((TextView) row(rec, 10).findViewById(R.id.item_mediapost_title)).getText().toString());
    }
}
