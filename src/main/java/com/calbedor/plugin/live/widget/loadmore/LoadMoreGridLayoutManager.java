package com.calbedor.plugin.live.widget.loadmore;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout of a LoadMoreRecyclerView; the caller's SpanSizeLookup lets the footer span the row.
 */
public class LoadMoreGridLayoutManager extends GridLayoutManager {

    /**
     * Adds nothing to GridLayoutManager; spanCount is the number of columns in each row.
     */
    public LoadMoreGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
