package com.calbedor.plugin.live.widget.loadmore;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter for a LoadMoreRecyclerView: the subclass's items first, then the list's load-more
 * footer (view type TYPE_FOOTER) once the list has given it one. Item positions are the
 * subclass's own positions; a tap on an item goes to the OnItemClickListener with that position.
 */
public abstract class BaseHeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Subclass view types must never equal this value, or an item would be taken for the footer.
     */
    public static final int TYPE_FOOTER = -2;

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }

    protected OnItemClickListener mOnItemClickListener;
    private View mFooterView;

    public BaseHeaderFooterAdapter(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /** Number of the subclass's items, footer not counted. */
    public abstract int getAdapterItemCount();

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /** View type of an item; must not be TYPE_FOOTER. */
    public int getAdapterItemViewType(int position) {
        return 0;
    }

    /** Set by LoadMoreRecyclerView.setAdapter. */
    void setFooterView(View footerView) {
        this.mFooterView = footerView;
        // A full refresh, because the footer row appears or goes away.
        notifyDataSetChanged();
    }

    /**
     * Any position at or past the item count is the footer, so the footer is always last. With 10
     * items it sits at position 10.
     */
    private boolean isFooter(int position) {
        return position >= getAdapterItemCount();
    }

    @Override
    public int getItemCount() {
        // The footer row is only counted once setFooterView has given one.
        return getAdapterItemCount() + (mFooterView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        return getAdapterItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The same footer view is handed out each time. It is removed from a former parent
            // first, because a view can have only one parent.
            if (mFooterView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
            }
            return new FooterViewHolder(mFooterView);
        }
        final RecyclerView.ViewHolder holder = onCreateItemViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not when the holder is created, because
                // holders are recycled and rows move.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION && !isFooter(position)) {
                    mOnItemClickListener.onItemClicked(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has nothing to bind; LoadMoreRecyclerView sets its content.
        if (!isFooter(position)) {
            onBindItemViewHolder(holder, position);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
