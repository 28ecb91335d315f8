// Stand-in for the host app's advert SDK AdvertVisFuncAdapter: a ListAdapter that passes everything through to the wrapped
// adapter (the list shows its content); advert impression statistics are not reported.
package com.calbedor.advertsdk.common.adapter;

import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;

public class AdvertVisFuncAdapter extends BaseAdapter {

    private final BaseAdapter mAdapter;
    private String mVisibleStatisticsTag;
    private SparseArray<AdvertItemBean> mData;
    private boolean mForceVisibleOnAxisZ;

    public AdvertVisFuncAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
    }

    public void setVisibleStatisticsTag(String tag) {
        mVisibleStatisticsTag = tag;
    }

    public void setData(SparseArray<AdvertItemBean> data) {
        mData = data;
    }

    public void setForceVisibleOnAxisZ(boolean force) {
        mForceVisibleOnAxisZ = force;
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mAdapter.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }

    // observers sit on the wrapped adapter, so its notifyDataSetChanged reaches the list
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        mAdapter.notifyDataSetInvalidated();
    }
}
