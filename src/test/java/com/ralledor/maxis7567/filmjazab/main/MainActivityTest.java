/*
 * Drives MainActivity with Robolectric against the running test backend from WithBackend and
 * checks what the user would see: the filled home page, the update prompt and its downloads, the
 * envelope, and the error dialog when the server is down. Each test first sets the backend state
 * it needs, such as versions, a stopped server or a stored token, and only then opens the
 * activity, because the activity reads that state while it starts. MainActivity.profile is static,
 * so it is cleared before every test. The helpers count a list's rows, sign in through Api, and
 * find the update prompt among the window manager's views, since that prompt is not a Dialog that
 * ShadowDialog records.
 */
package com.ralledor.maxis7567.filmjazab.main;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.galvono.maxis7567.mstools.DataBaseTokenID;
import com.ralledor.maxis7567.filmjazab.Browse;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.WithBackend;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogError;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogNotification;
import com.ralledor.maxis7567.filmjazab.services.Api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, version check, home, envelope, errors. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends WithBackend {

    /**
     * Clears the static profile so that a user read in an earlier test does not make this one
     * start signed in.
     */
    @Before
    public void signedOut() {
        MainActivity.profile = null;
    }

    /**
     * Returns what Browse.count reports for the view with this id; the blocked-app test expects -1
     * from it when the home rows were never built.
     */
    static int count(MainActivity activity, int recId) {
        return Browse.count(activity.findViewById(recId));
    }

    /** Signs in through Api with the backend's user and stores the token as LoginActivity does. */
    public static void signIn() {
        // Signs in against the backend's own account, so a later MainActivity finds a stored token
        // and starts signed in.
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the callback lambda hand the token out, since a lambda can only
        // capture effectively final locals.
        String[] token = new String[1];
        // Both error callbacks are null, so a failed login shows up only as the await below never
        // ending.
        Api.login(context, r -> token[0] = r.get("token").getAsString(), null, null, Backend.USER, Backend.PASSWORD);
        await(() -> token[0] != null);
        // Writing the token is the step that makes the app count as signed in; the login call
        // alone does not store it.
        DataBaseTokenID.WriteTokenID(context, token[0]);
    }

    /** The update prompt, which DialogUpdate adds straight to the window manager. */
    static View updatePrompt() {
        // Scans every view the window manager holds and returns the first one whose tree contains
        // the update message; null means no prompt is showing, which the download test relies on
        // after a click.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews())
            if (view.findViewById(R.id.dialog_update_message) != null) return view;
        return null;
    }

    /**
     * The expected sizes, 12 slider pages, 12 special posts, 10 in each other row and 3 category
     * loops, are the amounts the test backend serves.
     */
    @Test
    public void homeIsFilledAndPullToRefreshReloads() throws Exception {
        MainActivity activity = Browse.home();

        ViewPager2 slider = activity.findViewById(R.id.frag_home_viewpager);
        assertEquals(12, slider.getAdapter().getItemCount());
        // A positive width shows the indicator was laid out next to the slider, not just inflated.
        assertTrue(activity.findViewById(R.id.frag_home_indicator_view).getWidth() > 0);
        assertEquals(12, count(activity, R.id.frag_home_vip_rec));
        assertEquals(10, count(activity, R.id.frag_home_new_rec));
        assertEquals(10, count(activity, R.id.frag_home_actors_rec));
        assertEquals(10, count(activity, R.id.frag_home_collections_rec));
        assertEquals(3, count(activity, R.id.frag_home_loop_cat_rec));
        RecyclerView cats = activity.findViewById(R.id.frag_home_loop_cat_rec);
        // Rows of the category loop nest their own RecyclerView, so both the title and the inner
        // list are read from the first child.
        assertEquals("سریال ترکی", ((TextView) cats.getChildAt(0).findViewById(R.id.item_loop_cat_title)).getText().toString());
        assertTrue(((RecyclerView) cats.getChildAt(0).findViewById(R.id.item_loop_cat_rec)).getAdapter().getItemCount() > 0);

        // the slider starts moving on by itself 5 s after the data shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        // 5100 ms is just past the 5 s delay, so the slider has advanced exactly once, from page 0
        // to page 1.
        assertEquals(1, slider.getCurrentItem());

        // pull to refresh asks the server again and fills new adapters
        RecyclerView.Adapter<?> before = ((RecyclerView) activity.findViewById(R.id.frag_home_new_rec)).getAdapter();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.frag_home_refresh);
        Browse.pull(refresh);
        await(() -> !refresh.isRefreshing());
        // A different adapter object proves the refresh rebuilt the list from a new answer instead
        // of reusing the old one.
        assertNotSame(before, ((RecyclerView) activity.findViewById(R.id.frag_home_new_rec)).getAdapter());
        assertEquals(10, count(activity, R.id.frag_home_new_rec));

        // back on Home from another page, the new slider is the one that moves; the old one stays
        activity.findViewById(R.id.main_bottom_nav_movies_btn).performClick();
        // Idling the main looper commits the switch to the movies page before the old slider's
        // position is read.
        shadowOf(Looper.getMainLooper()).idle();
        int shown = slider.getCurrentItem();
        activity.findViewById(R.id.main_bottom_nav_home_btn).performClick();
        // Returning home builds a new fragment, so the test waits until its three category loops
        // are filled again.
        await(() -> count(activity, R.id.frag_home_loop_cat_rec) == 3);
        ViewPager2 again = activity.findViewById(R.id.frag_home_viewpager);
        // A different ViewPager2 confirms a new slider; after another 5.1 s only that one moves,
        // and the old slider keeps the page recorded in shown.
        assertNotSame(slider, again);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(1, again.getCurrentItem());
        assertEquals(shown, slider.getCurrentItem());
    }

    /** Update downloads that end at once: gone, as when cancelled from the notification, or failed. */
    @Implements(DownloadManager.class)
    public static class EndedDownloads extends ShadowDownloadManager {
        /**
         * Chooses how every enqueued download ends. It is static because Robolectric creates the
         * shadow, and the test sets it before each click.
         */
        static boolean cancelled;

        /**
         * Records the request through the parent shadow, then either removes it, as a cancel from
         * the notification would, or marks it failed, so the app sees the download end at once
         * either way.
         */
        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            long id = super.enqueue(request);
            if (cancelled) remove(id);
            else ((ShadowRequest) Shadow.extract(request)).setStatus(DownloadManager.STATUS_FAILED);
            return id;
        }
    }

    @Test
    @Config(shadows = EndedDownloads.class)
    public void cancelledOrFailedUpdateDownloadClosesItsDialog() {
        // With these versions the update is offered but not forced, as the next test checks, so
        // the home page still opens.
        backend.setVersions(12, 11);
        MainActivity activity = Browse.home();

        EndedDownloads.cancelled = true;
        // The first path starts the download from the prompt's button while cancelled is true; the
        // progress dialog it opens must close by itself.
        updatePrompt().findViewById(R.id.dialog_update_btn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());

        EndedDownloads.cancelled = false;
        // The second path starts the download from the drawer's update item, which stays visible
        // once a newer version is known, this time with a failed download.
        activity.findViewById(R.id.nav_menu_update).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // A new dialog object shows that each download opens its own progress dialog.
        assertNotSame(progress, again);
        await(() -> !again.isShowing());
        // The toast is the failure message the app shows when the download fails.
        assertEquals("بارگیری انجام نشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionOffersUpdateAndDownloadsIt() {
        backend.setVersions(12, 11);
        MainActivity activity = Browse.home();

        View prompt = updatePrompt();
        assertTrue(((TextView) prompt.findViewById(R.id.dialog_update_message)).getText().toString().contains("تجربه بهتر"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nav_menu_update).getVisibility());

        prompt.findViewById(R.id.dialog_update_btn).performClick();
        // Tapping the button removes the prompt from the window manager, so the lookup now returns
        // null.
        assertNull(updatePrompt());
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request reached DownloadManager, and its URI is the APK path under the
        // backend's base URL.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(backend.url() + "files/filmjazab.apk", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
    }

    @Test
    public void requiredUpdateBlocksTheApp() {
        backend.setVersions(12, 12);
        // The activity is built directly rather than through Browse.home, because with a forced
        // update the home page never fills.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> updatePrompt() != null);

        assertTrue(((TextView) updatePrompt().findViewById(R.id.dialog_update_message)).getText().toString().contains("باید"));
        // -1 shows the home rows were never built while the prompt blocks the app.
        assertEquals(-1, count(activity, R.id.frag_home_loop_cat_rec));
        // Cancelling a forced update finishes the activity instead of letting the user through.
        updatePrompt().findViewById(R.id.dialog_update_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void envelopeShowsUnreadDotAndOpensNotifications() {
        // The envelope only matters for a signed-in user, so the token is stored before the
        // activity starts.
        signIn();
        MainActivity activity = Browse.home();
        ImageView envelope = activity.findViewById(R.id.main_toolbar_envelope);
        // The envelope becomes visible only after its data arrives, so the test waits for that
        // before reading the icon.
        await(() -> envelope.getVisibility() == View.VISIBLE);

        // The dot version of the icon means the backend has unread notifications for this user.
        assertEquals(R.drawable.ic_envelope_dot, shadowOf(envelope.getDrawable()).getCreatedFromResId());
        envelope.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogNotification);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverDownShowsErrorAndRetryLoads() throws Exception {
        // With the server stopped before the activity starts, the first load fails and should
        // raise a DialogError.
        backend.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogError);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());

        // A new backend instance is started, and Api.baseUrl is pointed at its URL so the retry
        // reaches it rather than the stopped one.
        backend = Backend.start();
        Api.baseUrl = backend.url();
        error.findViewById(R.id.dialog_error_retry).performClick();
        // The retry reloads the home page in the same activity, and the error dialog is closed
        // once the three category loops show.
        await(() -> count(activity, R.id.frag_home_loop_cat_rec) == 3);
        assertTrue(!error.isShowing());
    }
}
