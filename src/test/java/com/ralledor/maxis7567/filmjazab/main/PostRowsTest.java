/*
 * Tests the first row of the special-posts list on the home page, where a tap opens
 * SinglePostActivity and a long press opens DialogPostDetail. Signed in, the dialog's bookmark,
 * like and dislike buttons change the post on the server. serverPost reads the post back through
 * Api to confirm each change beyond the icon. Signed out, every button only asks the user to log
 * in. Because the bookmark state flips on the server, the signed-in test toggles it twice so the
 * post ends on the watch list again.
 */
package com.ralledor.maxis7567.filmjazab.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralledor.maxis7567.filmjazab.Browse;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.WithBackend;
import com.ralledor.maxis7567.filmjazab.dialogs.DialogPostDetail;
import com.ralledor.maxis7567.filmjazab.post.SinglePostActivity;
import com.ralledor.maxis7567.filmjazab.services.Api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post row opens the post on a tap and its details dialog on a long press. */
@RunWith(RobolectricTestRunner.class)
public class PostRowsTest extends WithBackend {

    // the first special post (the newest added) is series 101, on the user's watch list at first
    private static final int POST = 101;

    /**
     * Assigned in each test before the helpers read rows or call Api through it.
     */
    private MainActivity activity;

    /**
     * Clears the static profile so every test starts signed out unless it signs in itself.
     */
    @Before
    public void signedOut() {
        MainActivity.profile = null;
    }

    private View firstVipRow() {
        RecyclerView rec = activity.findViewById(R.id.frag_home_vip_rec);
        // The holder is null until the row is bound, so this needs the home list already laid out,
        // as Browse.home leaves it.
        return rec.findViewHolderForAdapterPosition(0).itemView;
    }

    private Dialog longPress() {
        // performLongClick returning true shows the row consumed the long press rather than
        // ignoring it.
        assertTrue(firstVipRow().performLongClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogPostDetail && dialog.isShowing());
        return dialog;
    }

    /**
     * Compares icons by the resource id their drawable was created from, which is how the filled
     * and outline states are told apart.
     */
    private static int icon(Dialog dialog, int id) {
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The post as the server now answers it to the signed-in user. */
    private JsonObject serverPost() {
        // Asks the server directly for the post as the signed-in user sees it, waiting until the
        // callback fills the array.
        JsonObject[] post = new JsonObject[1];
        Api.getPostData(activity, r -> post[0] = r, null, null, POST);
        await(() -> post[0] != null);
        return post[0];
    }

    @Test
    public void signedInRowsOpenPostAndDetailsChangeServerState() {
        MainActivityTest.signIn();
        activity = Browse.home();

        firstVipRow().performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinglePostActivity.class.getName(), intent.getComponent().getClassName());
        // The id extra is the post's id; vip is false for this non-VIP user, where the fallback of
        // true would otherwise show through.
        assertEquals(POST, intent.getIntExtra("id", 0));
        assertFalse(intent.getBooleanExtra("vip", true));

        Dialog dialog = longPress();
        View details = dialog.findViewById(R.id.dialog_post_detail_linear_view);
        // The details appear only after the dialog has loaded the post, so the test waits before
        // reading icons.
        await(() -> details.getVisibility() == View.VISIBLE);
        // The filled bookmark means the post starts on the watch list.
        assertEquals(R.drawable.ic_bookmark, icon(dialog, R.id.dialog_post_detail_add_watch_list));

        dialog.findViewById(R.id.dialog_post_detail_add_watch_list).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The first tap removes the post: the icon turns to outline and the server reports
        // is_bookmark false.
        assertEquals(R.drawable.ic_bookmark_o, icon(dialog, R.id.dialog_post_detail_add_watch_list));
        assertFalse(serverPost().get("is_bookmark").getAsBoolean());
        // Clearing the last toast makes the next await wait for a new toast rather than pass on
        // the old one.
        ShadowToast.reset();
        dialog.findViewById(R.id.dialog_post_detail_add_watch_list).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(R.drawable.ic_bookmark, icon(dialog, R.id.dialog_post_detail_add_watch_list));
        assertTrue(serverPost().get("is_bookmark").getAsBoolean());

        // Each like or dislike is awaited by its icon, then checked on the server through
        // type_like.
        dialog.findViewById(R.id.dialog_post_detail_like).performClick();
        await(() -> icon(dialog, R.id.dialog_post_detail_like) == R.drawable.ic_like);
        assertEquals("like", serverPost().get("type_like").getAsString());

        dialog.findViewById(R.id.dialog_post_detail_dislike).performClick();
        await(() -> icon(dialog, R.id.dialog_post_detail_dislike) == R.drawable.ic_dislike);
        // Disliking turns the like icon back to its outline, so the two states exclude each other.
        assertEquals(R.drawable.ic_like_o, icon(dialog, R.id.dialog_post_detail_like));
        assertEquals("dislike", serverPost().get("type_like").getAsString());

        // with the server gone, the loading view goes, the row stays hidden and a toast says why
        backend.stop();
        // Clears the toast so the one read below must come from this failed load.
        ShadowToast.reset();
        Dialog offline = longPress();
        await(() -> offline.findViewById(R.id.dialog_post_detail_loading).getVisibility() == View.GONE);
        assertEquals(View.GONE, offline.findViewById(R.id.dialog_post_detail_linear_view).getVisibility());
        assertEquals("خطا در اتصال به سرور", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutDetailsOnlyToast() {
        activity = Browse.home();

        firstVipRow().performClick();
        // Signed out, the tap still opens the post but sends no vip extra at all.
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("vip"));

        Dialog dialog = longPress();
        // The details row is visible at once for a signed-out user, with no wait for the server.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_post_detail_linear_view).getVisibility());
        // Each of the three buttons must answer with the same sign-in toast; the toast is reset
        // first so each answer is checked on its own.
        for (int id : new int[]{R.id.dialog_post_detail_add_watch_list, R.id.dialog_post_detail_like, R.id.dialog_post_detail_dislike}) {
            ShadowToast.reset();
            dialog.findViewById(id).performClick();
            assertEquals("ابتدا وارد حساب کاربری شوید.", ShadowToast.getTextOfLatestToast());
        }
        // The like icon stays in outline, so nothing changed while signed out.
        assertEquals(R.drawable.ic_like_o, icon(dialog, R.id.dialog_post_detail_like));
    }
}
