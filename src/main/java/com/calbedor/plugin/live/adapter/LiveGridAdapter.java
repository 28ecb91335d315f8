/*
 * Keeps the grid's item list and gives BaseHeaderFooterAdapter its count, view types and bound
 * holders. Items whose media type is TYPE_ADVERT get the advert holder and are all bound with the
 * single advert in mAdvertItemBean; all other items are drawn by
 * LiveListGridViewHolder.renderLive. setData replaces the list, addData appends and addItem
 * inserts at a clamped index, each sending the matching notify call with indices into mData.
 * setAdvertVisData swaps the advert and refreshes only the advert rows.
 */
package com.calbedor.plugin.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.adapter.viewholder.AdvertInGridViewHolder;
import com.calbedor.plugin.live.adapter.viewholder.LiveListGridViewHolder;
import com.calbedor.plugin.live.entity.LiveListGridModel;
import com.calbedor.plugin.live.widget.loadmore.BaseHeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-column grid of live rooms (item_live_list_grid), with at most one full-width advert row:
 * an item of media type -10 (view type -10) placed by the owner with addItem, drawn from the
 * advert set with setAdvertVisData. The load-more footer follows the items.
 */
public class LiveGridAdapter extends BaseHeaderFooterAdapter {

    /**
     * Serves both as the media type that marks an advert item and as that item's view type. It is
     * public so the owner can build that item.
     */
    public static final int TYPE_ADVERT = -10;
    private static final int TYPE_LIVE = 0;

    private Context mContext;
    private List<LiveListGridModel.ItemsBean> mData = new ArrayList<>();
    private AdvertItemBean mAdvertItemBean;
    private String mVisibleStatisticsTag;

    public LiveGridAdapter(Context context, OnItemClickListener onItemClickListener) {
        super(onItemClickListener);
        this.mContext = context;
    }

    public LiveListGridModel.ItemsBean getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public void setData(List<LiveListGridModel.ItemsBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<LiveListGridModel.ItemsBean> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // New items take indices start to start+n-1: a list of 10 items plus 4 new ones gives
        // notifyItemRangeInserted(10, 4).
        int start = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void addItem(LiveListGridModel.ItemsBean item, int position) {
        // Clamps the index into 0..size: with 6 items, position 20 appends at index 6 and position
        // -3 inserts at index 0.
        int index = Math.max(0, Math.min(position, mData.size()));
        mData.add(index, item);
        notifyItemInserted(index);
    }

    /** The advert drawn in the advert row; null removes it from view (the row stays, empty). */
    public void setAdvertVisData(AdvertItemBean advertItemBean) {
        this.mAdvertItemBean = advertItemBean;
        // Only advert-type rows are refreshed, and every one of them redraws with the same advert.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getMediatype() == TYPE_ADVERT) {
                notifyItemChanged(i);
            }
        }
    }

    /** Tag under which advert showings are counted. */
    public void setVisibleStatisticsTag(String tag) {
        this.mVisibleStatisticsTag = tag;
    }

    /** True while the grid holds an advert row with an advert to draw in it. */
    public boolean displayAD() {
        // Without an advert this returns false, even when an advert item is in the list.
        if (mAdvertItemBean == null) {
            return false;
        }
        for (LiveListGridModel.ItemsBean item : mData) {
            if (item.getMediatype() == TYPE_ADVERT) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Every media type other than TYPE_ADVERT maps to the live view type.
        return mData.get(position).getMediatype() == TYPE_ADVERT ? TYPE_ADVERT : TYPE_LIVE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_ADVERT) {
            View view = inflater.inflate(R.layout.item_advert_in_grid, parent, false);
            return new AdvertInGridViewHolder(mContext, view);
        }
        View view = inflater.inflate(R.layout.item_live_list_grid, parent, false);
        return new LiveListGridViewHolder(mContext, view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The advert holder ignores position and always gets the shared mAdvertItemBean, which may
        // be null.
        if (holder instanceof AdvertInGridViewHolder) {
            ((AdvertInGridViewHolder) holder).bindViewHolder(mAdvertItemBean);
        } else if (holder instanceof LiveListGridViewHolder) {
            LiveListGridViewHolder.renderLive(mContext, (LiveListGridViewHolder) holder, mData.get(position));
        }
    }
}
