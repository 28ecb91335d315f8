/*
 * Keeps the load-more state in mStatus and mIsLoadingMore, shows it in a footer view built in
 * code, and hands that footer to a BaseHeaderFooterAdapter as its last row. Each scroll runs
 * checkLoadMore, which compares the last visible position with the adapter's last position and
 * calls the listener once. setLoadMoreStatus clears that once-only latch, and a tap on the footer
 * in the error state sets LOADING and checks again.
 */
package com.calbedor.plugin.live.widget.loadmore;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.plugin.live.R;

/**
 * RecyclerView that asks for the next page when its last row (the load-more footer) comes into
 * view. The owner says through setLoadMoreStatus whether more can be loaded (LOADING: footer
 * with a spinner, next page asked for when it shows), nothing more is there (LOADING_HIDE: no
 * footer) or the last page failed (LOADING_ERROR: a tap on the footer asks again). One request
 * is asked for at a time: after loadMore fires, the next one waits for a new status.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public enum LAOD_MORE_STATUS {
        LOADING, LOADING_HIDE, LOADING_ERROR
    }

    public interface OnLoadMoreListener {
        /**
         * Receives the last visible adapter position and the last adapter position, which is the
         * footer row's.
         */
        void loadMore(int lastVisibleItem, int maxLastVisiblePosition);
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private LAOD_MORE_STATUS mStatus = LAOD_MORE_STATUS.LOADING_HIDE;
    private boolean mLoadMoreEnabled;
    /**
     * Set when loadMore fires and cleared only by setLoadMoreStatus, so scrolling while a page is
     * loading never asks twice.
     */
    private boolean mIsLoadingMore;
    private LinearLayout mFooterView;
    private ProgressBar mFooterProgress;
    private TextView mFooterText;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    private void initFooter(Context context) {
        // Converts 12dp to pixels, e.g. 24px at density 2.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mFooterView = new LinearLayout(context);
        mFooterView.setId(R.id.load_more_view);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, padding, 0, padding);
        mFooterView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterProgress = new ProgressBar(context);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        mFooterView.addView(mFooterProgress, new LinearLayout.LayoutParams(size, size));
        mFooterText = new TextView(context);
        mFooterText.setText(R.string.load_error_tip);
        mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStatus == LAOD_MORE_STATUS.LOADING_ERROR) {
                    setLoadMoreStatus(LAOD_MORE_STATUS.LOADING);
                    // Checks at once, because a footer already on screen gets no scroll event to
                    // trigger the request.
                    checkLoadMore();
                }
            }
        });
        // Applies the starting LOADING_HIDE state, so the footer begins hidden.
        updateFooter();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mOnLoadMoreListener = listener;
    }

    /** With load-more on, a BaseHeaderFooterAdapter set on this list gets the footer row. */
    public void setLoadMoreEnabled(boolean enabled) {
        this.mLoadMoreEnabled = enabled;
        // Only a BaseHeaderFooterAdapter can take the footer; passing null when disabling drops
        // the footer row.
        if (getAdapter() instanceof BaseHeaderFooterAdapter) {
            ((BaseHeaderFooterAdapter) getAdapter()).setFooterView(enabled ? mFooterView : null);
        }
    }

    public void setLoadMoreStatus(LAOD_MORE_STATUS status) {
        mStatus = status;
        // Any new status, error included, reopens the next loadMore request.
        mIsLoadingMore = false;
        updateFooter();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Covers enabling load-more before the adapter is set; setLoadMoreEnabled covers the other
        // order.
        if (adapter instanceof BaseHeaderFooterAdapter && mLoadMoreEnabled) {
            ((BaseHeaderFooterAdapter) adapter).setFooterView(mFooterView);
        }
    }

    private void updateFooter() {
        switch (mStatus) {
            case LOADING:
                mFooterView.setVisibility(View.VISIBLE);
                mFooterProgress.setVisibility(View.VISIBLE);
                mFooterText.setVisibility(View.GONE);
                setFooterHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            case LOADING_ERROR:
                mFooterView.setVisibility(View.VISIBLE);
                mFooterProgress.setVisibility(View.GONE);
                mFooterText.setVisibility(View.VISIBLE);
                setFooterHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            default:
                mFooterView.setVisibility(View.GONE);
                // The footer stays an adapter row, so it is also given zero height to take no
                // space while hidden.
                setFooterHeight(0);
                break;
        }
    }

    private void setFooterHeight(int height) {
        ViewGroup.LayoutParams params = mFooterView.getLayoutParams();
        // Skips setLayoutParams, and the relayout it asks for, when the height is already right.
        if (params != null && params.height != height) {
            params.height = height;
            mFooterView.setLayoutParams(params);
        }
    }

    private int getLastVisiblePosition() {
        LayoutManager layoutManager = getLayoutManager();
        // GridLayoutManager is a LinearLayoutManager and takes this branch too.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span and the largest is used, e.g. 9
            // from [7, 9, 8].
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = NO_POSITION;
            for (int p : last) {
                max = Math.max(max, p);
            }
            return max;
        }
        // Other layout managers give no position, so loadMore never fires for them.
        return NO_POSITION;
    }

    /** Fires loadMore once the last row shows while more can be loaded. */
    private void checkLoadMore() {
        Adapter adapter = getAdapter();
        // With one item or none, the adapter holds at most the footer, so there is no page to
        // continue.
        if (!mLoadMoreEnabled || mIsLoadingMore || mStatus != LAOD_MORE_STATUS.LOADING
                || mOnLoadMoreListener == null || adapter == null || adapter.getItemCount() <= 1) {
            return;
        }
        int lastVisible = getLastVisiblePosition();
        int maxLastVisiblePosition = adapter.getItemCount() - 1;
        // True once the footer row shows, e.g. 20 items plus the footer give 21 rows and loadMore
        // fires at position 20.
        if (lastVisible != NO_POSITION && lastVisible >= maxLastVisiblePosition) {
            mIsLoadingMore = true;
            mOnLoadMoreListener.loadMore(lastVisible, maxLastVisiblePosition);
        }
    }
}
