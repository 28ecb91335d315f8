/*
 * Routes RecyclerView's create and bind calls to the subclass's onCreateItemViewHolder and
 * onBindItemViewHolder. While creating each holder, it also wires up one row-click hookup for it.
 */
package com.calbedor.plugin.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.plugin.live.adapter.viewholder.BaseViewHolder;

/**
 * RecyclerView adapter whose rows are BaseViewHolders; subclasses make and bind the rows, and a
 * tap on a row goes to the OnItemClickListener with the row's current adapter position.
 */
public abstract class BaseRecycleAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }

    /**
     * Null until set; taps made before then are dropped.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public abstract BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(BaseViewHolder holder, int position);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = onCreateItemViewHolder(parent, viewType);
        // Attached once per holder, not on each bind, so rebinding a recycled row never stacks
        // extra listeners.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than captured at creation, because the holder is reused
                // for other positions. It is NO_POSITION while the row is being removed or while
                // the adapter waits for a layout pass, and such taps are ignored.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClicked(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }
}
