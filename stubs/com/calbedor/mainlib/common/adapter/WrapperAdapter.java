// Stand-in for the host app's mainlib WrapperAdapter: wraps a list adapter and splices extra items (in-feed ads) in at the
// list positions given by setData; with no extra items every call passes through to the wrapped adapter.
package com.calbedor.mainlib.common.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class WrapperAdapter<T> extends BaseAdapter {

    protected final BaseAdapter mInnerAdapter;
    protected final Context mContext;
    private SparseArray<T> mExtraItems;

    public WrapperAdapter(BaseAdapter innerAdapter, Context context) {
        mInnerAdapter = innerAdapter;
        mContext = context;
        mInnerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** The view of an extra item. */
    public abstract View getViewEx(T item, View convertView, ViewGroup parent);

    /** View type of an extra item, in [0, getViewTypeCountEx()). */
    public abstract int getItemViewTypeEx(T item);

    public abstract int getViewTypeCountEx();

    /**
     * Extra items keyed by their position in the combined list; null removes them. An item whose
     * position lies beyond the end of the list is not shown.
     */
    public void setData(SparseArray<T> extraItems) {
        mExtraItems = extraItems;
        notifyDataSetChanged();
    }

    /** Number of extra items shown: those whose position falls inside the combined list. */
    private int shownExtraCount() {
        int innerCount = mInnerAdapter.getCount();
        if (mExtraItems == null || innerCount == 0) {
            return 0;
        }
        int total = innerCount;
        int shown = 0;
        // SparseArray keys are in ascending order.
        for (int i = 0; i < mExtraItems.size(); i++) {
            int key = mExtraItems.keyAt(i);
            if (key >= 0 && key <= total) {
                total++;
                shown++;
            }
        }
        return shown;
    }

    /** The extra item at this combined position, or null when the position holds a wrapped item. */
    private T extraAt(int position) {
        if (mExtraItems == null || position >= getCount()) {
            return null;
        }
        return mExtraItems.get(position);
    }

    /** Position in the wrapped adapter of a combined position that holds a wrapped item. */
    private int innerPosition(int position) {
        int before = 0;
        for (int i = 0; i < mExtraItems.size(); i++) {
            int key = mExtraItems.keyAt(i);
            if (key < 0) {
                continue;
            }
            if (key >= position) {
                break;
            }
            before++;
        }
        return position - before;
    }

    @Override
    public int getCount() {
        return mInnerAdapter.getCount() + shownExtraCount();
    }

    @Override
    public Object getItem(int position) {
        T extra = extraAt(position);
        if (extra != null) {
            return extra;
        }
        return mInnerAdapter.getItem(mExtraItems == null ? position : innerPosition(position));
    }

    @Override
    public long getItemId(int position) {
        if (extraAt(position) != null) {
            return -1 - position;
        }
        return mInnerAdapter.getItemId(mExtraItems == null ? position : innerPosition(position));
    }

    @Override
    public boolean hasStableIds() {
        return mInnerAdapter.hasStableIds() && shownExtraCount() == 0;
    }

    @Override
    public int getViewTypeCount() {
        return mInnerAdapter.getViewTypeCount() + Math.max(getViewTypeCountEx(), 0);
    }

    @Override
    public int getItemViewType(int position) {
        T extra = extraAt(position);
        if (extra != null) {
            return mInnerAdapter.getViewTypeCount() + getItemViewTypeEx(extra);
        }
        return mInnerAdapter.getItemViewType(mExtraItems == null ? position : innerPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T extra = extraAt(position);
        if (extra != null) {
            return getViewEx(extra, convertView, parent);
        }
        return mInnerAdapter.getView(mExtraItems == null ? position : innerPosition(position), convertView, parent);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mInnerAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        if (extraAt(position) != null) {
            return true;
        }
        return mInnerAdapter.isEnabled(mExtraItems == null ? position : innerPosition(position));
    }

    @Override
    public boolean isEmpty() {
        return mInnerAdapter.isEmpty();
    }
}
