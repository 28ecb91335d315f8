/*
 * Looks up and exposes the horizontal list inside a hot-live header view, so the caller can attach
 * its own adapter and layout manager.
 */
package com.calbedor.plugin.live.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedor.plugin.live.R;

public class HotLiveViewHolder{

    private RecyclerView mRecyclerView;

    public HotLiveViewHolder(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.hotlive);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
