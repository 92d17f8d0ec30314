/*
 * Opens the transactions page from the profile tab and checks its two rows: the reference id,
 * prices grouped by thousands, and a status colour that is green for the successful row and red
 * for the failed one. A pull to refresh must reload the list into a new adapter, still with two
 * rows, and stop the spinner.
 */
package com.ralledor.maxis7567.filmjazab.main.profile.transactions;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralledor.maxis7567.filmjazab.Browse;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.main.profile.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

@RunWith(RobolectricTestRunner.class)
public class TransactionsFragmentTest extends SignedIn {

    @Test
    public void rowsShowGroupedPricesAndStatusColoursAndRefresh() throws Exception {
        openMain();
        View page = open(R.id.frag_profile_transactions);
        RecyclerView rec = page.findViewById(R.id.frag_transaction_rec);
        // The list loads from the server, so the test waits until both rows are laid out before
        // reading them.
        await(() -> rec.getChildCount() == 2);
        // The backend's order puts the successful transaction first and the failed one second.
        View success = rec.getChildAt(0), failed = rec.getChildAt(1);
        assertEquals("A1001", text(success, R.id.item_transaction_refid));
        // 150,000 and 45,000 show thousands grouped with commas and the currency word after.
        assertEquals("150,000 تومان", text(success, R.id.item_transaction_price));
        assertEquals("45,000 تومان", text(failed, R.id.item_transaction_price));
        // The status colours are compared with the green and red colour resources of the toast
        // library.
        assertEquals(main.getResources().getColor(com.onurkaganaldemir.ktoastlib.R.color.green),
                ((TextView) success.findViewById(R.id.item_transaction_status)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(com.onurkaganaldemir.ktoastlib.R.color.red),
                ((TextView) failed.findViewById(R.id.item_transaction_status)).getCurrentTextColor());

        // a pull to refresh loads the list again into a new adapter and stops the spinner
        SwipeRefreshLayout refresh = page.findViewById(R.id.frag_transaction_refresh);
        RecyclerView.Adapter<?> before = rec.getAdapter();
        Browse.pull(refresh);
        await(() -> !refresh.isRefreshing());
        // A different adapter proves the refresh rebuilt the list from a new answer.
        assertNotSame(before, rec.getAdapter());
        assertEquals(2, rec.getAdapter().getItemCount());
    }
}
