/*
 * Checks the token store's life cycle on a Robolectric application Context: no token at first, the
 * written value read back after a write, and the default value after a reset.
 */
package com.galvono.maxis7567.mstools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTokenIDTest {

    @Test
    public void tokenIsStoredUntilReset() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(DataBaseTokenID.thereIsToken(context));

        DataBaseTokenID.WriteTokenID(context, "abc123");
        assertTrue(DataBaseTokenID.thereIsToken(context));
        assertEquals("abc123", DataBaseTokenID.GetTokenID(context));

        DataBaseTokenID.ResetTokenID(context);
        assertFalse(DataBaseTokenID.thereIsToken(context));
        // After a reset, GetTokenID answers DEFAULT_TOKEN_ID rather than the last value written.
        assertEquals(DataBaseTokenID.DEFAULT_TOKEN_ID, DataBaseTokenID.GetTokenID(context));
    }
}
