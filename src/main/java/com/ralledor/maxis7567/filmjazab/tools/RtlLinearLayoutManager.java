package com.ralledor.maxis7567.filmjazab.tools;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A list laid out from right to left, whatever the layout direction of the RecyclerView.
 */
public class RtlLinearLayoutManager extends LinearLayoutManager {

    public RtlLinearLayoutManager(Context context) {
        super(context);
    }

    public RtlLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    protected boolean isLayoutRTL() {
        return true;
    }
}
