/*
 * Shows the playable media for one movie or one series episode, split into a dubbed and a
 * subtitled variant. onCreate reads the intent extras, and the "type" extra decides how
 * "item_data" is parsed: for a series it is an array of episodes and the one at "selected_episode"
 * is used, and for a movie it is a single object. Each "sub" or "dub" entry that holds files
 * becomes a PlayableItems, and then a PostPlayableItemFragment plus a visible toggle button.
 * transform swaps the chosen fragment into the container and highlights its button, and dub is
 * shown first when both exist.
 */
package com.ralledor.maxis7567.filmjazab.post.download.item;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogLinkReport;
import com.ralledor.maxis7567.filmjazab.model.MediaFiles;
import com.ralledor.maxis7567.filmjazab.player.PlayerDataUtil;
import com.ralledor.maxis7567.filmjazab.services.Api;
import com.ralledor.maxis7567.filmjazab.tools.Picasso;

public class PostPlayableItemsActivity extends AppCompatActivity {
    /**
     * Each stays null when its variant has no usable files, and that null decides whether its
     * button and fragment are created.
     */
    private PlayableItems subPlayable, dubPlayable;
    /**
     * position is the selected episode index for series and stays 0 for movies; every fragment
     * receives it.
     */
    private int position = 0, containerId;
    private FragmentManager fragmentManager;
    private TextView dubBtn, subBtn;
    /**
     * Each is built only when its matching playable exists, and transform uses it without a null
     * check, so transform must only be called for a variant that exists.
     */
    private PostPlayableItemFragment dubFrag, subFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_playable_items);

        containerId = R.id.post_playable_item_framelayout;
        fragmentManager = getSupportFragmentManager();

        findViewById(R.id.post_playable_item_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.doanload_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report dialog gets the "id" extra, or 0 when the intent does not carry one.
                new DialogLinkReport(PostPlayableItemsActivity.this, getIntent().getIntExtra("id", 0)).show();
            }
        });

        Picasso.load(getIntent().getStringExtra("image"), (ImageView) findViewById(R.id.post_playable_item_bg));

        String data = getIntent().getStringExtra("item_data");

        // A switch on a String throws NullPointerException when "type" is missing. Any value other
        // than "series" or "movies" leaves both variants null, so no button or fragment appears.
        switch (getIntent().getStringExtra("type")) {
            case "series":
                position = getIntent().getIntExtra("selected_episode", 0);
                // For series, item_data is the whole episode array and the index picks one
                // episode, so a selected_episode of 2 reads the third element. An index past the
                // end makes JsonArray.get throw.
                JsonObject episodeObj = Api.gson.fromJson(data, JsonArray.class).get(this.position).getAsJsonObject();
                TextView title = findViewById(R.id.post_playable_item_title_sub);
                title.setText(episodeObj.get("title").getAsString());
                title.setVisibility(View.VISIBLE);

                // A series entry may hold either an array of files or a single object. An array is
                // used only if it is non-empty, and an object only if isObjectUrlEmpty says it has
                // a URL; any other JSON kind is ignored.
                if (episodeObj.get("sub") != null) {
                    if (episodeObj.get("sub").isJsonArray()) {
                        JsonArray s = episodeObj.get("sub").getAsJsonArray();
                        if (!s.isEmpty()) {
                            MediaFiles mediaFiles = PlayerDataUtil.convertStringJsonToMediaFile(s, "");
                            subPlayable = new PlayableItems("زیرنویس چسبیده", mediaFiles, "sub");
                        }
                    } else if (episodeObj.get("sub").isJsonObject()) {
                        JsonObject sub_obj = episodeObj.get("sub").getAsJsonObject();
                        if (!PlayerDataUtil.isObjectUrlEmpty(sub_obj)) {
                            MediaFiles mediaFiles = PlayerDataUtil.convertStringJsonToMediaFile(sub_obj, "");
                            subPlayable = new PlayableItems("زیرنویس چسبیده", mediaFiles, "sub");
                        }
                    }
                }
                // The dub entry follows the same array-or-object rules as the sub entry above.
                if (episodeObj.get("dub") != null) {
                    if (episodeObj.get("dub").isJsonArray()) {
                        JsonArray d = episodeObj.get("dub").getAsJsonArray();
                        if (!d.isEmpty()) {
                            MediaFiles mediaFiles = PlayerDataUtil.convertStringJsonToMediaFile(d, "");
                            dubPlayable = new PlayableItems("دوبله فارسی", mediaFiles, "dub");
                        }
                    } else if (episodeObj.get("dub").isJsonObject()) {
                        JsonObject dub_obj = episodeObj.get("dub").getAsJsonObject();
                        if (!PlayerDataUtil.isObjectUrlEmpty(dub_obj)) {
                            MediaFiles mediaFiles = PlayerDataUtil.convertStringJsonToMediaFile(dub_obj, "");
                            dubPlayable = new PlayableItems("دوبله فارسی", mediaFiles, "dub");
                        }
                    }
                }
                break;
            case "movies":
                JsonObject obj = Api.gson.fromJson(data, JsonObject.class);

                // Movies accept only the array form, so a movie whose sub or dub is a single
                // object gets no variant.
                if (obj.get("sub") != null && obj.get("sub").isJsonArray()) {
                    JsonArray s = obj.get("sub").getAsJsonArray();
                    if (!s.isEmpty()) {
                        MediaFiles mediaFiles = PlayerDataUtil.convertStringJsonToMediaFile(s, "");
                        subPlayable = new PlayableItems("زیرنویس چسبیده", mediaFiles, "sub");
                    }
                }
                if (obj.get("dub") != null && obj.get("dub").isJsonArray()) {
                    JsonArray d = obj.get("dub").getAsJsonArray();
                    if (!d.isEmpty()) {
                        MediaFiles mediaFiles = PlayerDataUtil.convertStringJsonToMediaFile(d, "");
                        dubPlayable = new PlayableItems("دوبله فارسی", mediaFiles, "dub");
                    }
                }
                break;
        }

        ((TextView) findViewById(R.id.post_playable_item_title)).setText(getIntent().getStringExtra("videoTitle"));
        subBtn = findViewById(R.id.post_playable_item_sub_btn);
        dubBtn = findViewById(R.id.post_playable_item_dub_btn);
        // The dub fragment is created and displayed immediately, which makes dub the default
        // variant.
        if (dubPlayable != null) {
            dubFrag = PostPlayableItemFragment.newInstance(data, dubPlayable.getMediaFiles(), getIntent().getStringExtra("videoTitle"), this.position, "dub");
            dubBtn.setVisibility(View.VISIBLE);
            dubBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transform("dub");
                }
            });
            transform("dub");
        }
        if (subPlayable != null) {
            subFrag = PostPlayableItemFragment.newInstance(data, subPlayable.getMediaFiles(), getIntent().getStringExtra("videoTitle"), this.position, "sub");
            subBtn.setVisibility(View.VISIBLE);
            subBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transform("sub");
                }
            });
            // Sub is auto-selected only when there is no dub; otherwise it waits for a tap on its
            // button.
            if (dubPlayable == null)
                transform("sub");
        }
    }

    /**
     * Swaps the container content to the named variant. commitNow runs the replace synchronously,
     * so the fragment is attached before the method returns. A name other than "sub" or "dub"
     * begins a transaction that is never committed and changes nothing.
     */
    private void transform(String name) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (name) {
            case "sub":
                // The active variant's button gets the primary background and the other gets grey,
                // so exactly one looks selected.
                subBtn.setBackgroundResource(R.drawable.shape_btn_bg_primary);
                dubBtn.setBackgroundResource(R.drawable.shape_btn_bg_grey);
                fragmentTransaction.replace(containerId, subFrag).commitNow();
                break;
            case "dub":
                subBtn.setBackgroundResource(R.drawable.shape_btn_bg_grey);
                dubBtn.setBackgroundResource(R.drawable.shape_btn_bg_primary);
                fragmentTransaction.replace(containerId, dubFrag).commitNow();
                break;
        }
    }
}
