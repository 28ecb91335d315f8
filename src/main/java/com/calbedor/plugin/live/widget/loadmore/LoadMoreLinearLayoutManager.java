package com.calbedor.plugin.live.widget.loadmore;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear layout of a LoadMoreRecyclerView (and of the chat list).
 */
public class LoadMoreLinearLayoutManager extends LinearLayoutManager {

    /**
     * Adds nothing to LinearLayoutManager; reverseLayout lays items out from the end.
     */
    public LoadMoreLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
