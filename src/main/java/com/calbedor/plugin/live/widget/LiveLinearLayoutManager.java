package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Linear layout for lists whose data can change while a layout pass runs (play list, recommended
 * rooms): predictive item animations are off, so a pass never works from stale positions.
 */
public class LiveLinearLayoutManager extends LinearLayoutManager {

    public LiveLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // With false, RecyclerView skips its pre-layout pass, so items appear and disappear
        // without animating from their old positions.
        return false;
    }
}
