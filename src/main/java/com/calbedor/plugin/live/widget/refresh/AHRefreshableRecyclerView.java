package com.calbedor.plugin.live.widget.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.plugin.live.widget.loadmore.LoadMoreRecyclerView;

/**
 * Pull-to-refresh list over a LoadMoreRecyclerView: refresh from the top, next page at the end.
 * Adapter, layout manager, decorations and the load-more listener go to the inner list.
 */
public class AHRefreshableRecyclerView extends AbstractRefreshableView {

    private LoadMoreRecyclerView mRecyclerView;

    public AHRefreshableRecyclerView(Context context) {
        super(context);
    }

    public AHRefreshableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        // This runs from the superclass constructor. mRecyclerView has no field initializer, so
        // the value set here is not overwritten afterwards.
        mRecyclerView = new LoadMoreRecyclerView(context);
        return mRecyclerView;
    }

    @Override
    protected boolean isReadyForPull() {
        // -1 asks whether the list can scroll up. False means it is at its top, so a pull may
        // start.
        return !mRecyclerView.canScrollVertically(-1);
    }

    public LoadMoreRecyclerView getListView() {
        return mRecyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void setOnLoadMoreListener(LoadMoreRecyclerView.OnLoadMoreListener listener) {
        mRecyclerView.setOnLoadMoreListener(listener);
    }

    /** Turns the inner list's load-more footer on. */
    public void triggerLoadMore() {
        // This only turns the footer on. The first request comes once the status is LOADING and
        // the footer shows.
        mRecyclerView.setLoadMoreEnabled(true);
    }
}
