/*
 * Lists the seasons of a series from the JSON in DownloadPageData.data, one row per season with
 * its name, a picture and its episode count. A tap opens EpisodesActivity with the tapped row's
 * index, forwarding the id, title and image extras from this activity's own intent.
 */
package com.ralledor.maxis7567.filmjazab.post.download.seasons;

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
import com.ralledor.maxis7567.filmjazab.post.download.episods.EpisodesActivity;
import com.ralledor.maxis7567.filmjazab.services.Api;
import com.ralledor.maxis7567.filmjazab.tools.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SeasonsActivity extends AppCompatActivity {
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

        ((TextView) findViewById(R.id.post_playable_item_title)).setText(getIntent().getStringExtra("videoTitle"));

        // The season JSON comes from a static field rather than the intent, so it must be set
        // before this activity starts. It is expected to be an array of objects, each with
        // "nameseason" and a "list" of episodes.
        String data = DownloadPageData.data;
        List<Season> list = new ArrayList<>();

        Picasso.load(getIntent().getStringExtra("image"), (ImageView) findViewById(R.id.seasons_bg));

        // Non-object elements are skipped, so row indexes match JSON indexes only when every
        // element is an object.
        for (JsonElement el : Api.gson.fromJson(data, JsonArray.class)) {
            if (el.isJsonObject()) {
                JsonObject o = el.getAsJsonObject();
                // the season picture is taken from its first episode, if any
                String pic = "";
                try {
                    // Any failure here, such as an empty list, a missing "pic" or a non-string
                    // value, leaves pic empty, which the adapter treats as no picture.
                    pic = o.get("list").getAsJsonArray().get(0).getAsJsonObject().get("pic").getAsString();
                } catch (Exception ignored) {
                }

                // Unlike the picture, a missing "nameseason" or "list" throws here. The count is
                // the episode array's size, so a season with ten episodes shows 10.
                list.add(new Season(o.get("nameseason").getAsString(), pic, o.get("list").getAsJsonArray().size()));
            }
        }

        Adapter adapter = new Adapter(this, list, new Adapter.IOnSelect() {
            @Override
            public void selectedData(int pos) {
                Intent intent = new Intent(SeasonsActivity.this, EpisodesActivity.class);
                intent.putExtra("id", getIntent().getIntExtra("id", 0));
                // pos counts only the object elements added to the list, and EpisodesActivity
                // receives it as the season index.
                intent.putExtra("selected_season", pos);
                intent.putExtra("videoTitle", getIntent().getStringExtra("videoTitle"));
                intent.putExtra("image", getIntent().getStringExtra("image"));
                startActivity(intent);
            }
        });

        RecyclerView rec = findViewById(R.id.seasons_rec);
        // A default LinearLayoutManager gives a vertical, single-column list.
        rec.setLayoutManager(new LinearLayoutManager(this));
        rec.setAdapter(adapter);
    }
}
