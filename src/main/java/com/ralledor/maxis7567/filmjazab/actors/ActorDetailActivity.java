/*
 * Shows one actor's details: it fetches the actor's data using the "id" intent extra, then fills
 * in a profile image, an HTML description and a horizontal list of the actor's posts. getData
 * shows a modal loading dialog and calls Api.getActorsData with one success callback and two error
 * callbacks. Both error callbacks go to showError, which dismisses the loader and offers a retry
 * that calls getData again. The "vip" intent extra is passed on to the post adapter.
 */
package com.ralledor.maxis7567.filmjazab.actors;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.reflect.TypeToken;
import com.google.gson.JsonObject;
import com.ralledor.maxis7567.filmjazab.PostAdapter;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogError;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogLoading;
import com.ralledor.maxis7567.filmjazab.model.Post;
import com.ralledor.maxis7567.filmjazab.services.Api;
import com.ralledor.maxis7567.filmjazab.services.volley.LocalError;
import com.ralledor.maxis7567.filmjazab.services.volley.RespondError;
import com.ralledor.maxis7567.filmjazab.services.volley.Response;
import com.ralledor.maxis7567.filmjazab.services.volley.ResponseError;
import com.ralledor.maxis7567.filmjazab.tools.Picasso;
import com.ralledor.maxis7567.filmjazab.tools.RtlLinearLayoutManager;

import java.util.List;

public class ActorDetailActivity extends AppCompatActivity {

    /**
     * Created once in onCreate and reused for every fetch and retry, so each show and dismiss acts
     * on the same dialog.
     */
    private DialogLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actor_detail);
        loading=new DialogLoading(this);
        // The fetch starts only after setContentView, so setUpView can find its views by id when
        // the response arrives.
        getData();
    }

    /**
     * The loading dialog is dismissed on success, and on either error, which offers a retry.
     */
    private void getData() {
        loading.show();
        // An intent without an "id" extra requests id 0.
        Api.getActorsData(this, new Response<JsonObject>() {
            @Override
            public void respond(JsonObject data) {
                // The views are filled before the loader is dismissed, so the dialog covers the
                // screen until the content is in place.
                setUpView(data);
                loading.dismiss();
            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> error) {
                showError();
            }
        }, new LocalError() {
            @Override
            public void error(String message) {
                showError();
            }
        },getIntent().getIntExtra("id",0));
    }

    private void showError() {
        loading.dismiss();
        // The retry goes back through getData, which shows the loading dialog again before it
        // sends the new request.
        new DialogError(ActorDetailActivity.this, false, new DialogError.IDialogError() {
            @Override
            public void retry() {
                getData();
            }
        }).show();
    }

    private void setUpView(JsonObject data) {
        // The response must hold an "info" object with "profile" and "description" strings and a
        // "movies" array; each key is read with a direct get and cast.
        Picasso.load(data.get("info").getAsJsonObject().get("profile").getAsString(),
                (ImageView) findViewById(R.id.actor_detail_image));

        TextView webLink=findViewById(R.id.actor_detail_web);
        // The description is parsed as HTML, so its tags show up as styled text in the TextView.
        webLink.setText(Html.fromHtml(data.get("info").getAsJsonObject().get("description").getAsString()));

        RecyclerView recyclerView=findViewById(R.id.actor_detail_movies_rec);
        recyclerView.setLayoutManager(new RtlLinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
        // The anonymous TypeToken subclass keeps the generic type List<Post> at runtime, so Gson
        // builds Post objects instead of generic maps.
        List<Post> movies=Api.gson.fromJson(
                data.get("movies").getAsJsonArray(),
                new TypeToken<List<Post>>() {}.getType()
        );
        PostAdapter adapter=new PostAdapter(this,movies,false);
        // Defaults to false when the intent carries no "vip" extra.
        adapter.setVip(getIntent().getBooleanExtra("vip",false));
        recyclerView.setAdapter(adapter);

    }

}
