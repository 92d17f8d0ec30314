package com.ralledor.maxis7567.filmjazab.actors;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.WithBackend;
import com.ralledor.maxis7567.filmjazab.actors.actor.SingleActorActivity;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActorsTest extends WithBackend {

    @Test
    public void actorsListOpensActorWithTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("HOME") != null);
        main.findViewById(R.id.frag_home_actors_btn).performClick();
        await(() -> main.findViewById(R.id.frag_list_actors_rec) != null);
        RecyclerView rec = main.findViewById(R.id.frag_list_actors_rec);
        await(() -> rec.getAdapter().getItemCount() == 4);
        rec.measure(0, 0);
        rec.layout(0, 0, 1080, 2000);
        rec.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("id", 0));
        SingleActorActivity actor = Robolectric.buildActivity(SingleActorActivity.class, intent).setup().get();
        TabLayout tabs = actor.findViewById(R.id.single_actor_tab_layout);
        await(() -> tabs.getTabCount() == 3);
        assertEquals("سارا نیک", ((TextView) actor.findViewById(R.id.single_actor_name)).getText().toString());
        assertEquals("بیوگرافی", tabs.getTabAt(0).getText());
        assertEquals("سریال ها", tabs.getTabAt(1).getText());
        assertEquals("فیلم ها", tabs.getTabAt(2).getText());
        TextView bio = actor.findViewById(R.id.frag_actor_bio);
        assertEquals("بازیگر و صداپیشه.", bio.getText().toString().trim());
        ((ViewPager2) actor.findViewById(R.id.single_actor_viewpager)).setCurrentItem(2, false);
        await(() -> actor.getSupportFragmentManager().findFragmentByTag("f2") != null);
        RecyclerView movies = actor.getSupportFragmentManager().findFragmentByTag("f2").getView().findViewById(R.id.frag_post_vertical);
        assertEquals(2, movies.getAdapter().getItemCount());
    }

    @Test
    public void actorDetailShowsPhotoTextAndPosts() {
        ActorDetailActivity activity = Robolectric.buildActivity(ActorDetailActivity.class,
                new Intent().putExtra("id", 2)).setup().get();
        RecyclerView posts = activity.findViewById(R.id.actor_detail_movies_rec);
        await(() -> posts.getAdapter() != null);
        assertEquals(3, posts.getAdapter().getItemCount());
        assertEquals("بازیگر آمریکایی.", ((TextView) activity.findViewById(R.id.actor_detail_web)).getText().toString().trim());
        ImageView image = activity.findViewById(R.id.actor_detail_image);
        await(() -> image.getDrawable() != null);
    }
}
