/*
 * Lists the episodes of one season and opens the playable-items screen for a tapped episode. It
 * parses the shared DownloadPageData.data as an array of seasons and picks the one at the
 * selected_season extra, or 0 if that extra is absent. Each object in that season's list array
 * becomes a Season row. The adapter's callback forwards the whole episode array, the tapped
 * position and the incoming id, title and image extras to PostPlayableItemsActivity.
 */
package com.ralledor.maxis7567.filmjazab.post.download.episods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.model.Season;
import com.ralledor.maxis7567.filmjazab.post.download.DownloadPageData;
import com.ralledor.maxis7567.filmjazab.post.download.item.PostPlayableItemsActivity;
import com.ralledor.maxis7567.filmjazab.services.Api;
import com.ralledor.maxis7567.filmjazab.tools.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EpisodesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seasons);
        findViewById(R.id.seasons_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Picasso.load(getIntent().getStringExtra("image"), (ImageView) findViewById(R.id.seasons_bg));
        ((TextView) findViewById(R.id.post_playable_item_title)).setText(getIntent().getStringExtra("videoTitle"));
        String data = DownloadPageData.data;
        List<Season> list = new ArrayList<>();
        // DownloadPageData.data must already hold the seasons array; an index past its end or a
        // season without a list array makes this chain throw.
        JsonArray episodesJson = Api.gson.fromJson(data, JsonArray.class)
                .get(getIntent().getIntExtra("selected_season", 0))
                .getAsJsonObject()
                .get("list")
                .getAsJsonArray();
        for (JsonElement jsonElement : episodesJson) {
            // Non-object entries are skipped, so a row's position can be lower than its index in
            // episodesJson: for an object, a number, then an object, the second object is row 1
            // but element 2.
            if (jsonElement.isJsonObject()) {
                JsonObject episodeJson = jsonElement.getAsJsonObject();
                String pic = "";
                // pic is optional: a missing key or an unreadable value leaves it empty, which the
                // adapter treats as no picture, whereas title has no such guard.
                try {
                    pic = episodeJson.get("pic").getAsString();
                } catch (Exception ignored) {
                }
                list.add(new Season(
                        episodeJson.get("title").getAsString(),
                        pic,
                        0
                ));
            }
        }
        Adapter adapter = new Adapter(this, list, new Adapter.IOnSelect() {
            @Override
            public void selectedData(int pos) {
                // item_data carries the full episode array, skipped entries included, while
                // selected_episode is the row position.
                startActivity(new Intent(EpisodesActivity.this, PostPlayableItemsActivity.class)
                        .putExtra("item_data", episodesJson.toString())
                        .putExtra("id", getIntent().getIntExtra("id", 0))
                        .putExtra("videoTitle", getIntent().getStringExtra("videoTitle"))
                        .putExtra("type", "series")
                        .putExtra("selected_episode", pos)
                        .putExtra("image", getIntent().getStringExtra("image"))
                );
            }
        });
        RecyclerView rec = findViewById(R.id.seasons_rec);
        rec.setLayoutManager(new LinearLayoutManager(this));
        rec.setAdapter(adapter);
    }


}
