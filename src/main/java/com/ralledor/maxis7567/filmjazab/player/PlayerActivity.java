/*
 * Builds one ExoPlayer playlist from the MediaFiles list in the intent, using each entry's link
 * for the chosen quality, and starts at the given index from that link's saved position. The urls
 * list, filled in the same order as the media items, links a playlist index to its saved position:
 * onPause stores the current item's position under its url, and each transition seeks to the
 * stored value for the new item. The subtitle style is loaded from DataBasePlayerSetting into
 * setting and applied by applySetting. The setting dialog cycles one option per tap, then saves it
 * and applies it at once.
 */
package com.ralledor.maxis7567.filmjazab.player;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.ralledor.maxis7567.filmjazab.DataBasePlayerResume;
import com.ralledor.maxis7567.filmjazab.DataBasePlayerSetting;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.model.MediaFiles;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the "videoArrayList" entries as one playlist at the "selected_quality", starting at
 * "position". Each file resumes where it was last paused. The subtitle style is kept in Setting.
 */
public class PlayerActivity extends AppCompatActivity {

    /**
     * url gives Q360, Q480 and Q1080 their own cases; Q720 takes the default branch.
     */
    public enum VideoQuality {Q360, Q480, Q720, Q1080}

    // the choices the setting dialog steps through, one tap moving to the next
    private static final float[] SIZES = {14, 20, 26, 32};
    /**
     * Parallel to COLOR_NAMES, so index i of one labels index i of the other; BACKGROUNDS and
     * POSITIONS pair with their name arrays the same way.
     */
    private static final int[] COLORS = {Color.WHITE, Color.YELLOW, Color.GREEN, Color.CYAN};
    private static final String[] COLOR_NAMES = {"سفید", "زرد", "سبز", "آبی"};
    /**
     * 0x80000000 is black at alpha 0x80, about half opacity.
     */
    private static final int[] BACKGROUNDS = {Color.TRANSPARENT, Color.BLACK, 0x80000000};
    private static final String[] BACKGROUND_NAMES = {"بدون پس زمینه", "مشکی", "نیمه شفاف"};
    /**
     * These fractions go to setBottomPaddingFraction. 0.08 equals Setting's default, so a fresh
     * setting is found by indexOf.
     */
    private static final float[] POSITIONS = {0.08f, 0.45f, 0.85f};
    private static final String[] POSITION_NAMES = {"پایین", "وسط", "بالا"};

    private SimpleExoPlayer player;
    private PlayerView playerView;
    private Setting setting;
    // the played link of each entry, also the key of its saved position
    private final List<String> urls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        // The intent must supply a non-empty list and a quality, and position must be a valid
        // index into that list.
        ArrayList<MediaFiles> list = getIntent().getParcelableArrayListExtra("videoArrayList");
        VideoQuality quality = (VideoQuality) getIntent().getSerializableExtra("selected_quality");
        int position = getIntent().getIntExtra("position", 0);
        TextView title = findViewById(R.id.video_title);

        List<MediaItem> items = new ArrayList<>();
        for (MediaFiles files : list) {
            urls.add(url(files, quality));
            // url is called twice per entry and gives the same link both times, so urls and items
            // stay aligned by index.
            items.add(MediaItem.fromUri(url(files, quality)));
        }

        player = new SimpleExoPlayer.Builder(this).build();
        playerView = findViewById(R.id.exoplayer_view);
        playerView.setPlayer(player);
        // Loaded before applySetting, which reads every field of it.
        setting = DataBasePlayerSetting.GetTokenID(this);
        applySetting();

        // The third argument is the start position in milliseconds for the item at position, read
        // from the resume store under that item's url.
        player.setMediaItems(items, position, DataBasePlayerResume.GetTokenID(this, urls.get(position)));
        title.setText(titleOf(list.get(position)));
        player.addListener(new Player.Listener() {
            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                // next, previous or the end of a file: show the new entry from its saved place
                int index = player.getCurrentWindowIndex();
                title.setText(titleOf(list.get(index)));
                // For a playlist change, such as the one setMediaItems itself reports,
                // setMediaItems has already set the start position; only the other reasons seek.
                if (reason != Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED)
                    player.seekTo(DataBasePlayerResume.GetTokenID(PlayerActivity.this, urls.get(index)));
            }
        });
        // Prepared before playWhenReady, so playback starts as soon as the first item is buffered.
        player.prepare();
        player.setPlayWhenReady(true);

        findViewById(R.id.playerview_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingDialog();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the current entry's position is saved here; an entry left by a transition keeps
        // whatever was last written for it.
        DataBasePlayerResume.WriteTokenID(this, urls.get(player.getCurrentWindowIndex()), player.getCurrentPosition());
        player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after super; the player must not be used afterwards.
        player.release();
    }

    // the post's "video_title", then the entry's own title where it differs (an episode)
    private String titleOf(MediaFiles files) {
        String name = getIntent().getStringExtra("video_title");
        // Example: video_title "Show" and entry "E1" give "Show - E1". With no video_title, or an
        // entry titled the same, only the entry title shows.
        return name == null || name.equals(files.getTitle()) ? files.getTitle() : name + " - " + files.getTitle();
    }

    private static String url(MediaFiles files, VideoQuality quality) {
        // A null quality makes this switch throw NullPointerException.
        switch (quality) {
            case Q360:
                return files.getUrl360();
            case Q480:
                return files.getUrl480();
            case Q1080:
                return files.getUrl1080();
            default:
                return files.getUrl720();
        }
    }

    private void applySetting() {
        SubtitleView subtitleView = playerView.getSubtitleView();
        // The edge colour is black, but EDGE_TYPE_NONE draws no edge, and the window colour stays
        // transparent.
        subtitleView.setStyle(new CaptionStyleCompat(setting.getTextColor(), setting.getBackgroundColor(),
                Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_NONE, Color.BLACK, null));
        subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, setting.getTextSize());
        subtitleView.setBottomPaddingFraction(setting.getPosition());
    }

    private void showSettingDialog() {
        AppCompatDialog dialog = new AppCompatDialog(this);
        dialog.setContentView(R.layout.dialog_setting);
        TextView size = dialog.findViewById(R.id.dialog_setting_font_size);
        TextView color = dialog.findViewById(R.id.dialog_setting_font_color);
        TextView background = dialog.findViewById(R.id.dialog_setting_font_background_color);
        TextView gravity = dialog.findViewById(R.id.dialog_setting_font_gravity);

        View.OnClickListener change = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap moves the tapped option to its next choice and wraps around. For
                // example, size 32 is index 3, (3+1)%4 = 0 gives 14. Any view other than the first
                // three is treated as the position option.
                if (v == size) setting.setTextSize(SIZES[(indexOf(SIZES, setting.getTextSize()) + 1) % SIZES.length]);
                else if (v == color) setting.setTextColor(COLORS[(indexOf(COLORS, setting.getTextColor()) + 1) % COLORS.length]);
                else if (v == background) setting.setBackgroundColor(BACKGROUNDS[(indexOf(BACKGROUNDS, setting.getBackgroundColor()) + 1) % BACKGROUNDS.length]);
                else setting.setPosition(POSITIONS[(indexOf(POSITIONS, setting.getPosition()) + 1) % POSITIONS.length]);
                // Every tap saves the setting, applies it to the playing subtitles and refreshes
                // the labels.
                DataBasePlayerSetting.WriteTokenID(PlayerActivity.this, setting);
                applySetting();
                showSetting(size, color, background, gravity);
            }
        };
        size.setOnClickListener(change);
        color.setOnClickListener(change);
        background.setOnClickListener(change);
        gravity.setOnClickListener(change);
        showSetting(size, color, background, gravity);
        dialog.show();
    }

    private void showSetting(TextView size, TextView color, TextView background, TextView gravity) {
        // The size is rounded for display, so 20.0 shows as 20.
        size.setText("اندازه متن: " + Math.round(setting.getTextSize()));
        // Math.max turns an index of -1 into 0, so a value outside the choices is labelled as the
        // first choice.
        color.setText("رنگ متن: " + COLOR_NAMES[Math.max(0, indexOf(COLORS, setting.getTextColor()))]);
        background.setText("پس زمینه متن: " + BACKGROUND_NAMES[Math.max(0, indexOf(BACKGROUNDS, setting.getBackgroundColor()))]);
        gravity.setText("جای متن: " + POSITION_NAMES[Math.max(0, indexOf(POSITIONS, setting.getPosition()))]);
    }

    // -1 when the value is not one of the choices; the next tap then picks the first choice
    private static int indexOf(float[] values, float value) {
        // Compares with ==, so a match needs exactly the float that was stored.
        for (int i = 0; i < values.length; i++)
            if (values[i] == value) return i;
        return -1;
    }

    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++)
            if (values[i] == value) return i;
        return -1;
    }
}
