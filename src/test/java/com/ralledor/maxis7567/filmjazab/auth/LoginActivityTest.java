/*
 * Walks LoginActivity through an empty password, a wrong password and the right credentials. It
 * then builds the MainActivity that login starts, to check that the stored login lets the profile
 * and watch-list tabs open inside the main screen.
 */
package com.ralledor.maxis7567.filmjazab.auth;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galvono.maxis7567.mstools.DataBaseTokenID;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.WithBackend;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;
import com.ralledor.maxis7567.filmjazab.main.profile.ProfileFragment;
import com.ralledor.maxis7567.filmjazab.main.profile.watch.WatchListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends WithBackend {

    @Test
    public void signInStoresTokenAndOpensAccountTabs() {
        // MainActivity.profile is static, so it is cleared here; the later wait on it then passes
        // only once the new main screen has fetched it.
        MainActivity.profile = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View loading = login.findViewById(R.id.login_loading);
        ((EditText) login.findViewById(R.id.login_email)).setText(Backend.USER);

        // an empty password is refused before any request
        login.findViewById(R.id.login_login).performClick();
        assertEquals("نام کاربری و رمز عبور را وارد کنید", ShadowToast.getTextOfLatestToast());
        // The loading view stays GONE, which shows that no request went out.
        assertEquals(View.GONE, loading.getVisibility());

        // a wrong one shows the server's message and stores nothing
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        login.findViewById(R.id.login_login).performClick();
        // Right after the click the loading view is visible while the request runs; it goes back
        // to GONE once the error answer has been handled.
        assertEquals(View.VISIBLE, loading.getVisibility());
        await(() -> loading.getVisibility() == View.GONE);
        assertEquals("نام کاربری یا رمز عبور اشتباه است", ShadowToast.getTextOfLatestToast());
        assertFalse(DataBaseTokenID.thereIsToken(login));

        ((EditText) login.findViewById(R.id.login_password)).setText(Backend.PASSWORD);
        login.findViewById(R.id.login_login).performClick();
        // A successful sign-in finishes the login screen, and the token must already be stored by
        // then.
        await(login::isFinishing);
        assertTrue(DataBaseTokenID.thereIsToken(login));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK replaces the task, so the login screen is not left beneath the
        // main screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // the fresh main screen reads the profile, so both account tabs open in place
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        await(() -> MainActivity.profile != null);
        main.findViewById(R.id.main_bottom_nav_profile_btn).performClick();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_framelayout) instanceof ProfileFragment);
        main.findViewById(R.id.main_bottom_nav_watch_list_btn).performClick();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_framelayout) instanceof WatchListFragment);
        // No activity was started: both tabs opened as fragments in main_framelayout.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Cleared again so the static profile does not carry over into other tests.
        MainActivity.profile = null;
    }
}
