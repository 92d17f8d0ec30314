/*
 * Drives the actor screens against the backend replacement. It follows the paged actor list opened
 * from Home into an actor's tabbed page, then opens the detail screen from an id extra, once for a
 * known actor and once for an unknown one that ends in an error dialog.
 */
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
import com.ralledor.maxis7567.filmjazab.dialogs.DialogError;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.ralledor.maxis7567.filmjazab.Browse.count;
import static com.ralledor.maxis7567.filmjazab.Browse.home;
import static com.ralledor.maxis7567.filmjazab.Browse.page;
import static com.ralledor.maxis7567.filmjazab.Browse.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActorsTest extends WithBackend {

    @Test
    public void pagedActorsOpenAnActorWithTabs() {
        MainActivity main = home();
        main.findViewById(R.id.frag_home_actors_btn).performClick();
        RecyclerView rec = page(main, "LIST_ACTORS", R.id.frag_list_actors_rec);
        // The first page holds ten rows.
        await(() -> count(rec) == 10);
        // Laying out row 9, the last of the first page, makes the list fetch the next page, which
        // brings the total to twelve.
        row(rec, 9);
        await(() -> count(rec) == 12);
        row(rec, 0).performClick();

        // Robolectric only records the Intent started by the row click, so the test builds
        // SingleActorActivity from it itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        SingleActorActivity actor = Robolectric.buildActivity(SingleActorActivity.class, intent).setup().get();
        TabLayout tabs = actor.findViewById(R.id.single_actor_tab_layout);
        // The tabs appear only once the actor's data has arrived; tabs 1 and 2 are then checked by
        // their titles.
        await(() -> tabs.getTabCount() == 3);
        assertEquals("سارا نیک", ((TextView) actor.findViewById(R.id.single_actor_name)).getText().toString());
        assertEquals("سریال ها", tabs.getTabAt(1).getText());
        assertEquals("فیلم ها", tabs.getTabAt(2).getText());
        await(() -> actor.findViewById(R.id.frag_actor_bio) != null);
        assertEquals("بازیگر و صداپیشه.", ((TextView) actor.findViewById(R.id.frag_actor_bio)).getText().toString().trim());
        ((ViewPager2) actor.findViewById(R.id.single_actor_viewpager)).setCurrentItem(2, false);
        // ViewPager2 tags its page fragments "f" plus the item id, so f2 is the page just
        // selected, and it exists only after the switch has been processed.
        await(() -> actor.getSupportFragmentManager().findFragmentByTag("f2") != null);
        RecyclerView movies = actor.getSupportFragmentManager().findFragmentByTag("f2").getView().findViewById(R.id.frag_post_vertical);
        // The actor in the stubs has two movies on this page.
        assertEquals(2, count(movies));
    }

    @Test
    public void actorDetailShowsPhotoTextAndPosts() {
        ActorDetailActivity activity = Robolectric.buildActivity(ActorDetailActivity.class,
                new Intent().putExtra("id", 2)).setup().get();
        RecyclerView posts = activity.findViewById(R.id.actor_detail_movies_rec);
        // Actor 2 has three posts in the stubs; the image wait that follows is needed because
        // Picasso delivers the drawable later.
        await(() -> count(posts) == 3);
        assertEquals("بازیگر آمریکایی.", ((TextView) activity.findViewById(R.id.actor_detail_web)).getText().toString().trim());
        ImageView image = activity.findViewById(R.id.actor_detail_image);
        await(() -> image.getDrawable() != null);

        // an unknown actor: the loading dialog goes and an error offers a retry
        Robolectric.buildActivity(ActorDetailActivity.class, new Intent().putExtra("id", 999)).setup();
        // Both conditions must hold: the latest dialog is a DialogError and it is still showing,
        // not the loading dialog shown before it.
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogError && ShadowDialog.getLatestDialog().isShowing());
    }
}
