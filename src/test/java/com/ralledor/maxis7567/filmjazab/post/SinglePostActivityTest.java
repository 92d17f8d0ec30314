/*
 * Opens a post page by id, with or without the vip extra, and checks what the server's answer
 * fills in. The shown details include the name, year, IMDB score, genre, description and actor
 * list. The preview button starts the player on the preview file at 720. Without VIP, the download
 * button starts nothing and shows a toast that mentions VIP. open is reused by the file page tests
 * to reach a post as a VIP user.
 */
package com.ralledor.maxis7567.filmjazab.post;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.WithBackend;
import com.ralledor.maxis7567.filmjazab.model.MediaFiles;
import com.ralledor.maxis7567.filmjazab.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SinglePostActivityTest extends WithBackend {

    /** Opens the post page and waits until the server's answer is shown. */
    static SinglePostActivity open(int id, Boolean vip) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinglePostActivity.class).putExtra("id", id);
        // With null the extra is left out, to test the page's default when it is missing.
        if (vip != null) intent.putExtra("vip", vip);
        SinglePostActivity activity = Robolectric.buildActivity(SinglePostActivity.class, intent).setup().get();
        // The details come from the server after setup, so the page counts as ready once the name
        // is filled in.
        await(() -> text(activity, R.id.single_post_name).length() > 0);
        return activity;
    }

    static String text(SinglePostActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDetailsPlaysPreviewAndRefusesDownloadWithoutVip() {
        SinglePostActivity activity = open(1, false);
        assertEquals("جاده طولانی", text(activity, R.id.single_post_name));
        // contains is used because year, score and genre are shown inside longer labels.
        assertTrue(text(activity, R.id.single_post_year).contains("2019"));
        assertTrue(text(activity, R.id.single_post_imdb).contains("8.4"));
        assertTrue(text(activity, R.id.single_post_genre).contains("درام-جنایی"));
        assertEquals("سفری طولانی در دل کویر.", text(activity, R.id.single_post_desc));
        RecyclerView actors = activity.findViewById(R.id.single_post_actors_rec);
        assertEquals(2, actors.getAdapter().getItemCount());
        // The first actor row's name comes from the server's actor list, in its order.
        assertEquals("سارا نیک", ((TextView) actors.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_actor_name)).getText().toString());

        activity.findViewById(R.id.single_post_preview_btn).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        ArrayList<MediaFiles> list = player.getParcelableArrayListExtra("videoArrayList");
        // The preview url is put in the 720 slot, matching the quality passed on the next line.
        assertEquals(backend.url() + "files/p1-preview.mp4", list.get(0).getUrl720());
        assertEquals(PlayerActivity.VideoQuality.Q720, player.getSerializableExtra("selected_quality"));

        // no "vip" extra counts as not VIP as well
        for (SinglePostActivity page : new SinglePostActivity[]{activity, open(101, null)}) {
            page.findViewById(R.id.single_post_download_btn).performClick();
            // null means the tap started no activity.
            assertNull(shadowOf(page).getNextStartedActivity());
            assertTrue(ShadowToast.getTextOfLatestToast().contains("VIP"));
            // Clears toasts so the next page's check cannot pass on the previous page's toast.
            ShadowToast.reset();
        }
    }
}
