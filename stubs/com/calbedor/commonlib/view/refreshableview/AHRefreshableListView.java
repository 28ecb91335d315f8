// Stand-in for the host app's commonlib AHRefreshableListView: a ListView inside a RefreshableView. Pull-to-refresh from the
// top; load-more fires when the list is scrolled to its last row (auto) or when the footer is tapped.
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AHRefreshableListView extends RefreshableView {

    private ListView mListView;
    private RefreshableFooterView mFooterView;
    private AbsListView.OnScrollListener mOnScrollListener;
    /** Item count when load-more last fired: it fires again only once the list has grown or changed. */
    private int mLastLoadMoreTotal = -1;

    public AHRefreshableListView(Context context) {
        this(context, null);
    }

    public AHRefreshableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHRefreshableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mListView = new ListView(context);
        mFooterView = new RefreshableFooterView(context);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore(true);
            }
        });
        mListView.addFooterView(mFooterView, null, false);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                checkLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        addView(mListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    private void checkLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!mAutoLoadMore || !mLoadMoreEnabled || mLoadingMore || mRefreshing) {
            return;
        }
        int dataCount = totalItemCount - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
        if (dataCount <= 0 || visibleItemCount <= 0) {
            return;
        }
        if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != mLastLoadMoreTotal) {
            mLastLoadMoreTotal = totalItemCount;
            // scrolled to the end: post, so the callback does not run inside the list's layout pass
            post(new Runnable() {
                @Override
                public void run() {
                    startLoadMore(false);
                }
            });
        }
    }

    @Override
    protected void onLoadMoreStateChanged() {
        if (mFooterView == null) {
            return;
        }
        if (mLoadingMore) {
            mFooterView.onState(FooterState.STATE_LOADING);
        } else {
            mFooterView.onState(FooterState.STATE_LOAD_HIDE);
        }
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        mLastLoadMoreTotal = -1;
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        super.setLoadMoreEnabled(enabled);
        if (enabled) {
            mLastLoadMoreTotal = -1;
        }
    }

    @Override
    protected boolean isContentAtTop() {
        if (mListView.getChildCount() == 0) {
            return true;
        }
        return mListView.getFirstVisiblePosition() == 0
                && mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
    }

    public ListView getListView() {
        return mListView;
    }

    public void setAdapter(ListAdapter adapter) {
        mLastLoadMoreTotal = -1;
        mListView.setAdapter(adapter);
    }

    public void addHeaderView(View view) {
        mListView.addHeaderView(view);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setDivider(Drawable divider) {
        mListView.setDivider(divider);
    }

    public void setDividerHeight(int height) {
        mListView.setDividerHeight(height);
    }

    public void setSelection(int position) {
        mListView.setSelection(position);
    }
}
