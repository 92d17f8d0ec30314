/*
 * Follows a VIP series post from its download button through the seasons page and an episode list
 * to the episode's files page. The seasons and episodes pages share the list id seasons_rec, so
 * row and tap serve both. tap clicks a row, checks which activity it starts and builds that
 * activity from the recorded intent, so taps can be chained. The two seasons use different file
 * layouts in the backend's data, and both must show the right language buttons and quality rows.
 */
package com.ralledor.maxis7567.filmjazab.post;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.WithBackend;
import com.ralledor.maxis7567.filmjazab.model.MediaFiles;
import com.ralledor.maxis7567.filmjazab.post.download.episods.EpisodesActivity;
import com.ralledor.maxis7567.filmjazab.post.download.item.PostPlayableItemsActivity;
import com.ralledor.maxis7567.filmjazab.post.download.seasons.SeasonsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeriesFilesTest extends WithBackend {

    static View row(AppCompatActivity activity, int index) {
        // findViewHolderForAdapterPosition gives null for a row not laid out, which would throw
        // here.
        return ((RecyclerView) activity.findViewById(R.id.seasons_rec)).findViewHolderForAdapterPosition(index).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps row index of the list page and builds the page that tap starts. */
    static <T extends AppCompatActivity> T tap(AppCompatActivity activity, int index, Class<T> next) {
        row(activity, index).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails with the started class name if the row opens a different page than expected.
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // The recorded intent is not launched, so the next page is built and set up from it here.
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    @Test
    public void seasonsShowEpisodesThatOpenTheirFiles() {
        SinglePostActivity post = SinglePostActivityTest.open(101, true);
        post.findViewById(R.id.single_post_download_btn).performClick();
        Intent intent = shadowOf(post).getNextStartedActivity();
        assertEquals(SeasonsActivity.class.getName(), intent.getComponent().getClassName());
        SeasonsActivity seasons = Robolectric.buildActivity(SeasonsActivity.class, intent).setup().get();
        assertEquals("فصل 1", text(row(seasons, 0), R.id.item_seasons_title));
        // The count label ends with the number of episodes: 3 in season 1 and 2 in season 2.
        assertTrue(text(row(seasons, 0), R.id.item_seasons_count).endsWith("3"));
        assertTrue(text(row(seasons, 1), R.id.item_seasons_count).endsWith("2"));

        // season 1's files are arrays of {title, link}: dub 360/720/1080
        EpisodesActivity episodes = tap(seasons, 0, EpisodesActivity.class);
        // Season 1 has 3 episodes, so the list has one row each.
        assertEquals(3, ((RecyclerView) episodes.findViewById(R.id.seasons_rec)).getAdapter().getItemCount());
        assertEquals("قسمت 3", text(row(episodes, 2), R.id.item_seasons_title));
        PostPlayableItemsActivity files = tap(episodes, 2, PostPlayableItemsActivity.class);
        // The episode title is shown in the page's layout, found from the window's decor view.
        assertEquals("قسمت 3", text(files.getWindow().getDecorView(), R.id.post_playable_item_title_sub));
        assertTrue(MovieFilesTest.shown(files, R.id.post_playable_item_dub_btn));
        assertTrue(MovieFilesTest.shown(files, R.id.frag_post_playable_item_1080));
        // episode 1 has no sub files, so episode 3 is the second entry of the sub list
        files.findViewById(R.id.post_playable_item_sub_btn).performClick();
        files.findViewById(R.id.frag_post_playable_item_480_play).performClick();
        Intent player = shadowOf(files).getNextStartedActivity();
        ArrayList<MediaFiles> list = player.getParcelableArrayListExtra("videoArrayList");
        // The start index picks episode 3 from the sub list, not index 2 of all episodes.
        assertEquals("قسمت 3", list.get(player.getIntExtra("position", -1)).getTitle());

        // season 2's files are {"360", "480", "720", "1080"} objects, its dub ones all empty
        files = tap(tap(seasons, 1, EpisodesActivity.class), 0, PostPlayableItemsActivity.class);
        // With every dub link empty, the dub button is hidden.
        assertFalse(MovieFilesTest.shown(files, R.id.post_playable_item_dub_btn));
        assertTrue(MovieFilesTest.shown(files, R.id.post_playable_item_sub_btn));
        assertTrue(MovieFilesTest.shown(files, R.id.frag_post_playable_item_360));
        // Season 2's sub files have a 360 link but no 480.
        assertFalse(MovieFilesTest.shown(files, R.id.frag_post_playable_item_480));
    }
}
