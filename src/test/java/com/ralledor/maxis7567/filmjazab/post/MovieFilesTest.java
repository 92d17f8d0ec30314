/*
 * Opens movie 1 as a VIP user and follows its download button to the files page. Per language, the
 * page shows only the quality rows that have files. A play tap starts the player with the chosen
 * file and quality, and a download tap hands the link to a downloader app or, without one, to the
 * system DownloadManager. A link report is refused while empty and reaches the server once
 * written. Started intents are only recorded here, so each next page is built from its intent by
 * the test.
 */
package com.ralledor.maxis7567.filmjazab.post;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.WithBackend;
import com.ralledor.maxis7567.filmjazab.model.MediaFiles;
import com.ralledor.maxis7567.filmjazab.player.PlayerActivity;
import com.ralledor.maxis7567.filmjazab.post.download.item.PostPlayableItemsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MovieFilesTest extends WithBackend {

    /**
     * True only for VISIBLE; GONE and INVISIBLE both count as hidden.
     */
    static boolean shown(AppCompatActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void vipOpensFilesPageThatPlaysDownloadsAndReports() {
        // The true vip extra lets the download button open the files page.
        SinglePostActivity post = SinglePostActivityTest.open(1, true);
        post.findViewById(R.id.single_post_download_btn).performClick();
        Intent files = shadowOf(post).getNextStartedActivity();
        assertEquals(PostPlayableItemsActivity.class.getName(), files.getComponent().getClassName());
        // The type extra tells the files page it is showing a movie.
        assertEquals("movies", files.getStringExtra("type"));
        PostPlayableItemsActivity page = Robolectric.buildActivity(PostPlayableItemsActivity.class, files).setup().get();

        // dub first: it has 360, 720 and 1080; sub has 480 and 720
        assertTrue(shown(page, R.id.post_playable_item_dub_btn) && shown(page, R.id.post_playable_item_sub_btn));
        assertTrue(shown(page, R.id.frag_post_playable_item_360) && shown(page, R.id.frag_post_playable_item_1080));
        assertTrue(!shown(page, R.id.frag_post_playable_item_480) && shown(page, R.id.frag_post_playable_item_720));
        page.findViewById(R.id.post_playable_item_sub_btn).performClick();
        // The sub files have no 360 or 1080, so after switching those rows are hidden.
        assertTrue(!shown(page, R.id.frag_post_playable_item_360) && !shown(page, R.id.frag_post_playable_item_1080));
        assertTrue(shown(page, R.id.frag_post_playable_item_480) && shown(page, R.id.frag_post_playable_item_720));

        // Plays the sub 480 file.
        page.findViewById(R.id.frag_post_playable_item_480_play).performClick();
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        ArrayList<MediaFiles> list = player.getParcelableArrayListExtra("videoArrayList");
        assertEquals(backend.url() + "files/m1-sub-480.mp4", list.get(0).getUrl480());
        assertEquals(0, player.getIntExtra("position", -1));
        // The quality is passed as the enum, so the player knows which url of the entry to use.
        assertEquals(PlayerActivity.VideoQuality.Q480, player.getSerializableExtra("selected_quality"));

        // the downloader app gets the link; without it the system DownloadManager does
        page.findViewById(R.id.frag_post_playable_item_720_downlaod).performClick();
        // The first download tap starts the downloader app's activity by package, with the link as
        // EXTRA_TEXT.
        Intent adm = shadowOf(page).getNextStartedActivity();
        assertEquals("com.dv.adm", adm.getComponent().getPackageName());
        assertEquals(backend.url() + "files/m1-sub-720.mp4", adm.getStringExtra(Intent.EXTRA_TEXT));
        // From here on, starting an activity nothing can handle throws, so the next tap must fall
        // back to the DownloadManager.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page.findViewById(R.id.frag_post_playable_item_720_downlaod).performClick();
        DownloadManager dm = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is queued, so the fallback did not enqueue twice.
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(backend.url() + "files/m1-sub-720.mp4", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

        // the report: empty text refused, then sent and kept by the server
        page.findViewById(R.id.doanload_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_link_report_send).performClick();
        // The empty report is refused with a toast, and the dialog stays open for the text.
        assertEquals("متن گزارش را بنویسید.", ShadowToast.getTextOfLatestToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_link_report_input)).setText("لینک 720 خراب است");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_link_report_send).performClick();
        // The report is sent in the background, so the test waits until the server has stored it.
        await(() -> backend.reports().size() == 1);
        assertEquals(1, backend.reports().get(0).get("post").getAsInt());
        // The server keeps the post id and the text exactly as typed.
        assertEquals("لینک 720 خراب است", backend.reports().get(0).get("text").getAsString());
    }
}
