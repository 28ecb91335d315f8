/*
 * Backs a ListView with two view types. getData picks the row source on every call: the
 * presenter's list when there is a presenter and it returns non-null, otherwise the adapter's own
 * list. getCount, getItem and getView all read through it. Hot-live rows inflate the strip and
 * render it with getHotLiveData, which picks its source the same way; other rows inflate
 * item_live_list and render as a bulletin or a live room. mHotLiveChanged makes the strip reload
 * once after setHotLiveData.
 */
package com.calbedor.plugin.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.adapter.viewholder.HotLiveViewHolder;
import com.calbedor.plugin.live.adapter.viewholder.LiveListViewHolder;
import com.calbedor.plugin.live.adapter.viewholder.LiveViewHolderHelper;
import com.calbedor.plugin.live.core.contract.LiveListContract;
import com.calbedor.plugin.live.entity.HotLiveModel;
import com.calbedor.plugin.live.entity.LiveListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the live list: a live or replay room (media type 2) or a bulletin (media type 1) in
 * item_live_list, and the hot-live strip (media type 3 placeholder) in layout_live_list_hotlive.
 * Each live row's view carries its LiveListViewHolder as the tag.
 * Made with a presenter, the rows and hot rooms are the presenter's; made without one, they are
 * the adapter's own, filled by setData/addAllData/setHotLiveData.
 */
public class LiveListAdapter extends BaseAdapter {

    /**
     * View types must stay within 0..getViewTypeCount()-1 for ListView recycling to work.
     */
    private static final int TYPE_LIVE = 0;
    private static final int TYPE_HOTLIVE = 1;

    private Context mContext;
    private LiveListContract.Presenter mPresenter;
    private List<LiveListEntity.Entity> mData = new ArrayList<>();
    private List<HotLiveModel> mHotLiveData = new ArrayList<>();
    /**
     * Set by setHotLiveData and cleared after the next hot row renders, so the strip reloads once
     * for each new data set.
     */
    private boolean mHotLiveChanged;

    public LiveListAdapter(Context context) {
        this.mContext = context;
    }

    public LiveListAdapter(Context context, LiveListContract.Presenter presenter) {
        this.mContext = context;
        this.mPresenter = presenter;
    }

    public List<LiveListEntity.Entity> getData() {
        if (mPresenter != null && mPresenter.getDatas() != null) {
            return mPresenter.getDatas();
        }
        return mData;
    }

    public int getDataCount() {
        return getData().size();
    }

    public void setData(List<LiveListEntity.Entity> data) {
        // Writes the adapter's own list even when there is a presenter; the rows then change only
        // if the presenter's list is null.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Notifies even when data is null, which just refreshes the rows.
     */
    public void addAllData(List<LiveListEntity.Entity> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void setHotLiveData(List<HotLiveModel> hotLiveData) {
        mHotLiveData.clear();
        if (hotLiveData != null) {
            mHotLiveData.addAll(hotLiveData);
        }
        // Makes the next hot row pass reload true, even when its view is recycled.
        mHotLiveChanged = true;
        notifyDataSetChanged();
    }

    private List<HotLiveModel> getHotLiveData() {
        if (mPresenter != null && mPresenter.getHotLiveData() != null) {
            return mPresenter.getHotLiveData();
        }
        return mHotLiveData;
    }

    @Override
    public int getCount() {
        return getData().size();
    }

    @Override
    public LiveListEntity.Entity getItem(int position) {
        List<LiveListEntity.Entity> data = getData();
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so they change when rows move.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position gives a null entity, which is treated as a live row.
        LiveListEntity.Entity entity = getItem(position);
        if (entity != null && entity.getMediatype() == LiveListEntity.Entity.NEWS_TYPE_HOTLIVE) {
            return TYPE_HOTLIVE;
        }
        return TYPE_LIVE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveListEntity.Entity entity = getItem(position);
        if (getItemViewType(position) == TYPE_HOTLIVE) {
            HotLiveViewHolder hotLiveViewHolder;
            boolean reload = mHotLiveChanged;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_live_list_hotlive, parent, false);
                hotLiveViewHolder = new HotLiveViewHolder(convertView);
                convertView.setTag(hotLiveViewHolder);
                // A new holder has nothing drawn yet, so it is always loaded.
                reload = true;
            } else {
                hotLiveViewHolder = (HotLiveViewHolder) convertView.getTag();
            }
            LiveViewHolderHelper.renderHotLive(mContext, hotLiveViewHolder, getHotLiveData(), reload);
            // Cleared after the first hot row renders. A later rebind of an existing strip view
            // then passes reload false until setHotLiveData runs again.
            mHotLiveChanged = false;
            return convertView;
        }
        LiveListViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_list, parent, false);
            viewHolder = new LiveListViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // ListView hands back only views of the same type, so this tag is a
            // LiveListViewHolder.
            viewHolder = (LiveListViewHolder) convertView.getTag();
        }
        // A null entity falls through to renderLive.
        if (entity != null && entity.getMediatype() == LiveListEntity.Entity.NEWS_TYPE_BULLETIN) {
            LiveViewHolderHelper.renderBulletin(mContext, viewHolder, entity);
        } else {
            LiveViewHolderHelper.renderLive(mContext, viewHolder, entity);
        }
        return convertView;
    }
}
