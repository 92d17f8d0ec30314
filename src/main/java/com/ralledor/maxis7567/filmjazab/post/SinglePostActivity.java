/*
 * Fetches one post by the intent's "id". setUpView parses the JSON into a Post for the header
 * fields and reads description, actors, seasons and downloads straight from the raw object. A
 * failed request, from the server or local, dismisses the loading dialog and offers a retry that
 * runs getData again. The preview button hands PlayerActivity a one-entry list. The download
 * button opens SeasonsActivity for a series and PostPlayableItemsActivity otherwise.
 */
package com.ralledor.maxis7567.filmjazab.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.reflect.TypeToken;
import com.google.gson.JsonObject;
import com.onurkaganaldemir.ktoastlib.KToast;
import com.ralledor.maxis7567.filmjazab.ActorAdapter;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogError;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogLoading;
import com.ralledor.maxis7567.filmjazab.model.Actor;
import com.ralledor.maxis7567.filmjazab.model.MediaFiles;
import com.ralledor.maxis7567.filmjazab.model.Post;
import com.ralledor.maxis7567.filmjazab.player.PlayerActivity;
import com.ralledor.maxis7567.filmjazab.post.download.DownloadPageData;
import com.ralledor.maxis7567.filmjazab.post.download.item.PostPlayableItemsActivity;
import com.ralledor.maxis7567.filmjazab.post.download.seasons.SeasonsActivity;
import com.ralledor.maxis7567.filmjazab.services.Api;
import com.ralledor.maxis7567.filmjazab.services.volley.LocalError;
import com.ralledor.maxis7567.filmjazab.services.volley.RespondError;
import com.ralledor.maxis7567.filmjazab.services.volley.Response;
import com.ralledor.maxis7567.filmjazab.services.volley.ResponseError;
import com.ralledor.maxis7567.filmjazab.tools.Picasso;
import com.ralledor.maxis7567.filmjazab.tools.RtlLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One post's page: details, actors, preview and, for VIP users only, the download pages. The
 * "vip" extra decides the download; without it the user counts as not VIP.
 */
public class SinglePostActivity extends AppCompatActivity {

    /**
     * One dialog serves the whole activity: each getData shows it, and success or error dismisses
     * it, so retries reuse it.
     */
    private DialogLoading loading;
    private boolean vip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_post);
        // Read once at creation and used both by the actor adapter and by the download gate.
        vip = getIntent().getBooleanExtra("vip", false);
        loading = new DialogLoading(this);

        findViewById(R.id.single_post_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getData();
    }

    private void getData() {
        loading.show();
        // The id defaults to 0 when the extra is absent, and the request then asks for post 0.
        Api.getPostData(this, new Response<JsonObject>() {
            @Override
            public void respond(JsonObject data) {
                setUpView(data);
                loading.dismiss();
            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> error) {
                // Server errors and local failures lead to the same dialog.
                showError();
            }
        }, new LocalError() {
            @Override
            public void error(String message) {
                showError();
            }
        }, getIntent().getIntExtra("id", 0));
    }

    private void showError() {
        loading.dismiss();
        // The retry restarts getData, which shows the same loading dialog again.
        new DialogError(SinglePostActivity.this, false, new DialogError.IDialogError() {
            @Override
            public void retry() {
                getData();
            }
        }).show();
    }

    private void setUpView(JsonObject data) {
        // Post fills only the fields it declares; description, actors, seasons and downloads are
        // read from data itself.
        Post post = Api.gson.fromJson(data, Post.class);

        Picasso.load(post.getImage(), (ImageView) findViewById(R.id.single_post_image), R.drawable.img_movienight);
        ((TextView) findViewById(R.id.single_post_name)).setText(post.getTitle());
        ((TextView) findViewById(R.id.single_post_year)).setText("تولید " + post.getYear());
        ((TextView) findViewById(R.id.single_post_imdb)).setText("IMDB " + post.getImdbRate());

        // genre names joined with "-"
        String genres = "ژانر: ";
        if (post.getGenres() != null) {
            // Example: the genres Drama and Crime give the prefix followed by "Drama-Crime"; an
            // empty or null list leaves the prefix alone.
            for (int i = 0; i < post.getGenres().size(); i++) {
                if (i > 0) genres = genres.concat("-");
                genres = genres.concat(post.getGenres().get(i).getName());
            }
        }
        ((TextView) findViewById(R.id.single_post_genre)).setText(genres);

        ((TextView) findViewById(R.id.single_post_desc)).setText(data.get("description").getAsString());

        // The anonymous TypeToken subclass captures List<Actor>, and its getType result is the
        // java.lang.reflect.Type that Gson's fromJson accepts.
        List<Actor> actors = Api.gson.fromJson(data.get("actors"), new TypeToken<List<Actor>>() {}.getType());
        ActorAdapter actorAdapter = new ActorAdapter(this, actors, false);
        // ActorAdapter gets the same vip flag that gates the download button.
        actorAdapter.setVip(vip);
        RecyclerView actorsRec = findViewById(R.id.single_post_actors_rec);
        actorsRec.setLayoutManager(new RtlLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        actorsRec.setAdapter(actorAdapter);

        // The preview plays as CarouselFragment plays it: one entry with the link at every quality.
        findViewById(R.id.single_post_preview_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SinglePostActivity.this, PlayerActivity.class);
                ArrayList<MediaFiles> list = new ArrayList<>();
                list.add(new MediaFiles(
                        post.getTitle(),
                        post.getPreviewLink(),
                        post.getPreviewLink(),
                        post.getPreviewLink(),
                        post.getPreviewLink()
                ));
                intent.putParcelableArrayListExtra("videoArrayList", list);
                // video_title equals the entry's title, so titleOf in PlayerActivity shows the
                // post title alone.
                intent.putExtra("video_title", post.getTitle());
                // Q720 is passed, but every slot holds the preview link, so the choice doesn't
                // change what plays.
                intent.putExtra("selected_quality", PlayerActivity.VideoQuality.Q720);
                startActivity(intent);
            }
        });

        findViewById(R.id.single_post_download_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user without VIP gets only a warning toast, and nothing opens.
                if (!vip) {
                    KToast.warningToast(SinglePostActivity.this, "برای دانلود و پخش اشتراک VIP تهیه کنید.", Gravity.BOTTOM, 2000, 12323);
                    return;
                }
                // Any type other than exactly "series" goes to the single download list with type
                // "movies".
                if (post.getType().equals("series")) {
                    // SeasonsActivity and EpisodesActivity read the seasons from this shared field.
                    DownloadPageData.data = data.get("seasons").toString();
                    startActivity(new Intent(SinglePostActivity.this, SeasonsActivity.class)
                            .putExtra("id", post.getId())
                            .putExtra("videoTitle", post.getTitle())
                            .putExtra("image", post.getImage()));
                } else {
                    // The downloads array travels as a JSON string in the item_data extra, while
                    // the seasons go through the shared field.
                    startActivity(new Intent(SinglePostActivity.this, PostPlayableItemsActivity.class)
                            .putExtra("type", "movies")
                            .putExtra("item_data", data.get("downloads").toString())
                            .putExtra("id", post.getId())
                            .putExtra("videoTitle", post.getTitle())
                            .putExtra("image", post.getImage()));
                }
            }
        });
    }
}
