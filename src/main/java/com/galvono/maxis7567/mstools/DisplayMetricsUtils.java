/*
 * Converts density-independent pixel counts to screen pixels, using the display metrics fetched
 * once from the context's resources in the constructor and reused for every call.
 */
package com.galvono.maxis7567.mstools;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DisplayMetricsUtils {
    private final DisplayMetrics displayMetrics;

    public DisplayMetricsUtils(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Pixels that dp density-independent pixels take on this screen.
     */
    public float convertDIPToPixels(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }
}
