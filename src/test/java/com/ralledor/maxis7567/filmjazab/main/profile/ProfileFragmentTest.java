/*
 * Signs in through SignedIn.openMain and checks the profile tab for a non-VIP and a VIP user. A
 * non-VIP user sees a subscriptions row that opens PackagesFragment, and the exit row clears the
 * stored token and the static profile, opens LoginActivity and finishes MainActivity. A VIP user
 * sees an expiry line instead. VIP status has to be set on the backend before openMain, because
 * the profile is read while the activity starts.
 */
package com.ralledor.maxis7567.filmjazab.main.profile;

import android.view.View;

import com.galvono.maxis7567.mstools.DataBaseTokenID;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.auth.LoginActivity;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;
import com.ralledor.maxis7567.filmjazab.main.profile.packages.PackagesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest extends SignedIn {

    @Test
    public void nonVipSeesSubscriptionsRowAndExitSignsOut() {
        openMain();
        main.findViewById(R.id.main_bottom_nav_profile_btn).performClick();
        // The username comes from the profile openMain waited for, so it equals the backend's
        // account name.
        assertEquals(Backend.USER, text(main.getWindow().getDecorView(), R.id.frag_profile_username));
        View subscriptions = main.findViewById(R.id.frag_profile_subscriptions);
        assertEquals(View.VISIBLE, subscriptions.getVisibility());
        subscriptions.performClick();
        await(() -> true);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_framelayout) instanceof PackagesFragment);

        // Exit has to undo both kinds of sign-in state: the stored token and the static profile.
        main.findViewById(R.id.frag_profile_exit).performClick();
        assertFalse(DataBaseTokenID.thereIsToken(main));
        assertNull(MainActivity.profile);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void vipSeesExpiryDateInstead() {
        // Made VIP before the activity opens, so the profile it reads already carries the
        // subscription.
        backend.makeVip(Backend.USER);
        openMain();
        main.findViewById(R.id.main_bottom_nav_profile_btn).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.frag_profile_subscriptions).getVisibility());
        // The subscription label shows the backend's expiry date in place of the hidden row.
        assertEquals("وضعیت اشتراک : فعال تا 1403/12/29", text(main.getWindow().getDecorView(), R.id.frag_profile_subscription));
    }
}
