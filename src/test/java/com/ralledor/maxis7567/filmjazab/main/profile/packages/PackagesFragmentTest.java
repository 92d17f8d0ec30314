/*
 * Opens the packages page from the profile's subscriptions row, checks the two packages the
 * backend serves, buys the first, and expects the unpaid answer. It then goes back to the profile
 * and reopens the main screen to confirm the user is still not VIP.
 */
package com.ralledor.maxis7567.filmjazab.main.profile.packages;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;
import com.ralledor.maxis7567.filmjazab.main.profile.ProfileFragment;
import com.ralledor.maxis7567.filmjazab.main.profile.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PackagesFragmentTest extends SignedIn {

    @Test
    public void listShowsAndBuyingAnswersUnpaid() {
        openMain();
        View page = open(R.id.frag_profile_subscriptions);
        RecyclerView rec = page.findViewById(R.id.frag_packages_rec);
        // Rows exist only after the list loads, so the test waits for both.
        await(() -> rec.getChildCount() == 2);
        View row = rec.getChildAt(0);
        assertEquals("اشتراک یک ماهه", text(row, R.id.item_package_title));
        // Prices are grouped by thousands with commas; the list price and the sale price are shown
        // side by side.
        assertEquals("50,000 تومان", text(row, R.id.item_package_price));
        assertEquals("45,000 تومان", text(row, R.id.item_package_sellprice));

        row.findViewById(R.id.item_package_view).performClick();
        // Buying ends with the unpaid toast, so the purchase does not take effect.
        await(() -> "پرداخت انجام نشد".equals(ShadowToast.getTextOfLatestToast()));

        page.findViewById(R.id.packages_back).performClick();
        await(() -> true);
        // The back button returns the main container to ProfileFragment.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_framelayout) instanceof ProfileFragment);

        // openMain reads the profile fresh, so isVip reflects the server after the failed payment.
        openMain();
        assertFalse(MainActivity.profile.isVip());
    }
}
