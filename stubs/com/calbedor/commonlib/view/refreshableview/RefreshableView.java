// Stand-in for the host app's commonlib RefreshableView: a pull-to-refresh container. A header grows while the content is
// pulled down from its top; released past the threshold it starts refreshing and calls the PullToRefreshCallback.
// Load-more goes through the LoadMoreCallback; onRefreshComplete / onLoadMoreComplete reset the state.
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RefreshableView extends LinearLayout {

    public enum FooterState {
        STATE_LOADING, STATE_LOAD_NO_MORE, STATE_LOAD_ERROR, STATE_LOAD_HIDE
    }

    public interface PullToRefreshCallback {
        boolean onPullToRefresh(boolean isUserManual);
    }

    public interface LoadMoreCallback {
        boolean onLoadMore(boolean isUserManual);
    }

    protected PullToRefreshCallback mPullToRefreshCallback;
    protected LoadMoreCallback mLoadMoreCallback;
    protected boolean mPullRefreshEnabled = true;
    protected boolean mLoadMoreEnabled = true;
    protected boolean mAutoLoadMore = true;
    protected boolean mRefreshing;
    protected boolean mLoadingMore;

    private final TextView mHeaderView;
    private final int mRefreshHeight;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mPulling;

    public RefreshableView(Context context) {
        this(context, null);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        mRefreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setTextColor(0xFF999999);
        addView(mHeaderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setPullToRefreshCallback(PullToRefreshCallback callback) {
        mPullToRefreshCallback = callback;
    }

    public void setLoadMoreCallback(LoadMoreCallback callback) {
        mLoadMoreCallback = callback;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        onLoadMoreStateChanged();
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    public boolean isDataRefreshing() {
        return mRefreshing;
    }

    public boolean isDataLoadingMore() {
        return mLoadingMore;
    }

    /**
     * 代码触发刷新：显示刷新头并回调 onPullToRefresh(isUserManual)
     */
    public void startRefreshing(boolean isUserManual) {
        doRefresh(isUserManual);
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void onLoadMoreComplete() {
        mLoadingMore = false;
        onLoadMoreStateChanged();
    }

    /**
     * 用户下拉松手后触发的刷新
     */
    protected void performPullAction() {
        doRefresh(true);
    }

    private void doRefresh(boolean isUserManual) {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        mHeaderView.setText("正在刷新...");
        setHeaderHeight(mRefreshHeight);
        if (mPullToRefreshCallback != null) {
            mPullToRefreshCallback.onPullToRefresh(isUserManual);
        }
    }

    /**
     * 触发加载更多；正在刷新或加载时、或已关闭加载更多时不触发
     */
    protected void startLoadMore(boolean isUserManual) {
        if (!mLoadMoreEnabled || mLoadingMore || mRefreshing) {
            return;
        }
        mLoadingMore = true;
        onLoadMoreStateChanged();
        if (mLoadMoreCallback != null) {
            mLoadMoreCallback.onLoadMore(isUserManual);
        }
    }

    /** Subclasses update their footer here. */
    protected void onLoadMoreStateChanged() {
    }

    /** Whether the content shows its first row at the top (a pull may start). */
    protected boolean isContentAtTop() {
        return true;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            mHeaderView.setLayoutParams(params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mPullRefreshEnabled || mRefreshing) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop && isContentAtTop()) {
                    mPulling = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPulling) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int height = (int) Math.max(0, (event.getY() - mDownY) / 2);
                mHeaderView.setText(height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
                setHeaderHeight(height);
                return true;
            }
            case MotionEvent.ACTION_UP: {
                mPulling = false;
                if ((event.getY() - mDownY) / 2 >= mRefreshHeight) {
                    performPullAction();
                } else {
                    setHeaderHeight(0);
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                setHeaderHeight(0);
                return true;
            default:
                return true;
        }
    }
}
