/*
 * Shows one actor's profile with tabs. It fetches the actor using the "id" intent extra, loads a
 * background and a foreground image from the same profile URL, sets the name, and splits the
 * actor's posts into movies and series. A ViewPager2 driven by ViewPagerAdapter shows a bio page
 * plus one page for each group that is not empty. A TabLayoutMediator labels the tabs with the
 * same position rules the adapter uses. The loading dialog covers the request; both error paths
 * dismiss it on the UI thread and offer a retry that calls getData again.
 */
package com.ralledor.maxis7567.filmjazab.actors.actor;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.common.reflect.TypeToken;
import com.google.gson.JsonObject;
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

import java.util.ArrayList;
import java.util.List;

public class SingleActorActivity extends AppCompatActivity {

    /**
     * Created once in onCreate and reused across every retry.
     */
    private DialogLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_actor);
        loading=new DialogLoading(this);
        getData();
    }

    private void getData() {
        loading.show();
        // An intent without an "id" extra requests id 0.
        Api.getActorsData(this, new Response<JsonObject>() {
            @Override
            public void respond(JsonObject data) {
                // The pager and tabs are built before the loader is dismissed, so the dialog
                // covers the screen until they are ready.
                setUpView(data);
                loading.dismiss();
            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> error) {
                // Dismissing the loader and showing the error dialog are posted to the main thread
                // because both touch views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        new DialogError(SingleActorActivity.this, false, new DialogError.IDialogError() {
                            @Override
                            public void retry() {
                                getData();
                            }
                        }).show();
                    }
                });
            }
        }, new LocalError() {
            @Override
            public void error(String message) {
                // Same recovery as the server-error path above.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        new DialogError(SingleActorActivity.this, false, new DialogError.IDialogError() {
                            @Override
                            public void retry() {
                                getData();
                            }
                        }).show();
                    }
                });
            }
        },getIntent().getIntExtra("id",0));
    }

    private void setUpView(JsonObject data) {
        // Both image views load the same profile URL: the one with the bg id and the portrait.
        Picasso.load(data.get("info").getAsJsonObject().get("profile").getAsString(),
                (ImageView) findViewById(R.id.single_actor_bg_image));
        Picasso.load(data.get("info").getAsJsonObject().get("profile").getAsString(),
                (ImageView) findViewById(R.id.single_actor_image));
         ((TextView)findViewById(R.id.single_actor_name)).setText(
                 data.get("info").getAsJsonObject().get("name").getAsString());

         // The TypeToken keeps the List<Post> type at runtime, so Gson builds Post objects.
         List<Post> posts=Api.gson.fromJson(
                 data.get("movies").getAsJsonArray(),
                 new TypeToken<List<Post>>() {}.getType()
         );
         List<Post> movies=new ArrayList<>();
         List<Post> series=new ArrayList<>();
         // Posts whose type is exactly "series" go into series; every other type value goes into
         // movies. A post with a null type throws NullPointerException at equals.
         for (int i=0;i<posts.size();i++){
            if (posts.get(i).getType().equals("series")){
                series.add(posts.get(i));
            }else {
                movies.add(posts.get(i));
            }
         }


        ViewPager2 viewPager2=findViewById(R.id.single_actor_viewpager);
        // The adapter works out its page count from which lists are empty, so both lists must be
        // complete before it is built.
        ViewPagerAdapter viewPagerAdapter=new ViewPagerAdapter(
                this,
                data.get("info").getAsJsonObject().get("description").getAsString(),
                movies,
                series
        );
        viewPager2.setAdapter(viewPagerAdapter);

        TabLayout tabLayout=findViewById(R.id.single_actor_tab_layout);
        TabLayoutMediator tabLayoutMediator=new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Position 0 is always the bio page, the same as in createFragment.
                if (position==0){
                    tab.setText("بیوگرافی");
                }else {
                    // With no movies there are at most two tabs, and tab 1 is the series page.
                    // With movies but no series, tab 1 is the movies page. If both are empty, only
                    // tab 0 exists.
                    if (movies.isEmpty()){
                        tab.setText("سریال ها");
                    }else {
                        if (series.isEmpty()){
                            tab.setText("فیلم ها");
                        }else {
                            // With both groups present there are three tabs: series at 1 and
                            // movies at 2, in the same order as ViewPagerAdapter.createFragment.
                            // The default branch is not reached because the adapter reports at
                            // most three pages.
                            switch (position){
                                case 1:
                                    tab.setText("سریال ها");
                                    break;
                                case 2:
                                    tab.setText("فیلم ها");
                                    break;
                                default:
                                    tab.setText("بیوگرافی");
                            }
                        }
                    }
                }
            }
        });
        // attach creates the tabs from the pager's adapter, so the adapter must be set on the
        // pager first, as it is above.
        tabLayoutMediator.attach();

    }
}
