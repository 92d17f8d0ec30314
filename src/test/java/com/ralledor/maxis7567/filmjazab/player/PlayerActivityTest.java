/*
 * Starts the player on two episodes of series 101, built from backend file urls. It checks that
 * the chosen 1080 quality plays and that playback resumes from the position DataBasePlayerResume
 * stores for that url. Stepping to the next episode uses that episode's own stored position and
 * title, and pausing stores the position again. A second test changes two subtitle settings and
 * checks that a freshly built activity applies them. start builds the intent the player reads: the
 * episode list, the start index, the title and the quality.
 */
package com.ralledor.maxis7567.filmjazab.player;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ralledor.maxis7567.filmjazab.DataBasePlayerResume;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.WithBackend;
import com.ralledor.maxis7567.filmjazab.model.MediaFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest extends WithBackend {

    ActivityController<PlayerActivity> start() {
        ArrayList<MediaFiles> list = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            // Each episode's files share a base name that ends in the quality, such as
            // s101-1-2-dub-1080.mp4 for episode 2.
            String base = backend.url() + "files/s101-1-" + i + "-dub-";
            list.add(new MediaFiles("قسمت " + i, base + "360.mp4", "", base + "720.mp4", base + "1080.mp4"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putParcelableArrayListExtra("videoArrayList", list)
                .putExtra("position", 0)
                .putExtra("video_title", "خانه بزرگ")
                .putExtra("selected_quality", PlayerActivity.VideoQuality.Q1080);
        // setup() drives the activity through create, start and resume, so the player is ready
        // when this returns.
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    static Player player(PlayerActivity activity) {
        return ((PlayerView) activity.findViewById(R.id.exoplayer_view)).getPlayer();
    }

    static String uri(Player player) {
        // The url of the media item the player is on, used to check which file and quality were
        // picked.
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @Test
    public void playsChosenQualityStepsToNextAndResumes() {
        String first = backend.url() + "files/s101-1-1-dub-1080.mp4";
        String second = backend.url() + "files/s101-1-2-dub-1080.mp4";
        // Stores 42000 ms for the first file before the start, so the activity can seek there when
        // it loads it.
        DataBasePlayerResume.WriteTokenID(RuntimeEnvironment.getApplication(), first, 42000);
        ActivityController<PlayerActivity> controller = start();
        PlayerActivity activity = controller.get();
        Player player = player(activity);
        assertEquals(first, uri(player));
        assertEquals(42000, player.getCurrentPosition());
        // The shown title is the video title, " - ", then the episode title.
        assertEquals("خانه بزرگ - قسمت 1", ((TextView) activity.findViewById(R.id.video_title)).getText().toString());

        // Written after the start and before next, so the stored value must be read when the
        // episode changes, not once at start.
        DataBasePlayerResume.WriteTokenID(activity, second, 7000);
        activity.findViewById(R.id.exo_next).performClick();
        // The switch happens inside the player, so the index and the seek to 7000 are awaited
        // rather than checked at once.
        await(() -> player.getCurrentWindowIndex() == 1 && player.getCurrentPosition() == 7000);
        assertEquals(second, uri(player));
        assertEquals("خانه بزرگ - قسمت 2", ((TextView) activity.findViewById(R.id.video_title)).getText().toString());

        player.seekTo(9000);
        controller.pause();
        // Pausing writes the current position, 9000, under the playing file's url.
        assertEquals(9000, DataBasePlayerResume.GetTokenID(activity, second));
    }

    @Test
    public void keepsSubtitleSettingsBetweenStarts() {
        ActivityController<PlayerActivity> controller = start();
        controller.get().findViewById(R.id.playerview_setting).performClick();
        // Each tap steps a setting once: the font size from 20 to 26, the position from bottom to
        // middle.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_setting_font_size).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_setting_font_gravity).performClick();
        // A full teardown, so the next start must read the settings from storage rather than from
        // this activity.
        controller.pause().stop().destroy();

        PlayerActivity again = start().get();
        // The subtitle view's size and padding fields are not public, so they are read by
        // reflection.
        Object subtitles = ((PlayerView) again.findViewById(R.id.exoplayer_view)).getSubtitleView();
        // 20sp -> 26sp (the test display's sp is 1px), bottom -> middle
        assertEquals(26f, (float) ReflectionHelpers.getField(subtitles, "defaultTextSize"), 0.01f);
        // 0.45 is the bottom padding fraction that places subtitles in the middle.
        assertEquals(0.45f, (float) ReflectionHelpers.getField(subtitles, "bottomPaddingFraction"), 0.001f);
        again.findViewById(R.id.playerview_setting).performClick();
        // The settings dialog's label also shows the stored size, 26.
        assertEquals("اندازه متن: 26", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_setting_font_size)).getText().toString());
    }
}
