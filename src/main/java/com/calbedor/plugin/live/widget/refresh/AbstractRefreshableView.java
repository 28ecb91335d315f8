package com.calbedor.plugin.live.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh frame: a refresh header above the subclass's content view. Dragging down while
 * the content is at its top pulls the header open; letting go past the header's height starts a
 * refresh, which calls the PullToRefreshCallback (isUserManual true). startRefreshing starts one
 * from code; the owner ends it with onRefreshComplete.
 */
public abstract class AbstractRefreshableView extends LinearLayout {

    public interface PullToRefreshCallback {
        /** Returns true when the refresh is already done, so the header closes at once. */
        boolean onPullToRefresh(boolean isUserManual);
    }

    /**
     * The header grows by half the finger's travel: a 200 px drag opens it 100 px.
     */
    private static final float DRAG_RATE = 0.5f;

    private FrameLayout mHeaderView;
    private View mContentView;
    private PullToRefreshCallback mPullToRefreshCallback;
    private boolean mIsRefreshing;
    private boolean mIsBeingDragged;
    private float mInitialY;
    private int mTouchSlop;
    private int mHeaderHeight;

    public AbstractRefreshableView(Context context) {
        this(context, null);
    }

    public AbstractRefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 50 dp. It is the height held while refreshing, and the open height a release must reach
        // to start a refresh.
        mHeaderHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        mHeaderView = new FrameLayout(context);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        mHeaderView.addView(new ProgressBar(context), new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        // The header starts closed at height 0. Weight 1 gives the content all the remaining
        // space.
        addView(mHeaderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Called from the constructor, so a subclass's own field initializers have not run yet
        // when it is called.
        mContentView = createRefreshableView(context, attrs);
        addView(mContentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** The scrolling content under the header. */
    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content is scrolled to its top, so a downward drag pulls the header. */
    protected abstract boolean isReadyForPull();

    public void setPullToRefreshCallback(PullToRefreshCallback callback) {
        this.mPullToRefreshCallback = callback;
    }

    public boolean isDataRefreshing() {
        return mIsRefreshing;
    }

    /** Opens the header and calls the callback, unless a refresh is already running. */
    public void startRefreshing(boolean isUserManual) {
        if (mIsRefreshing) {
            return;
        }
        mIsRefreshing = true;
        setHeaderHeight(mHeaderHeight);
        // True means the refresh finished inside the call, so the header closes at once. Otherwise
        // it stays open until onRefreshComplete.
        if (mPullToRefreshCallback != null && mPullToRefreshCallback.onPullToRefresh(isUserManual)) {
            onRefreshComplete();
        }
    }

    public void onRefreshComplete() {
        mIsRefreshing = false;
        mIsBeingDragged = false;
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
        // Clamped at 0, because dragging back above the starting point gives a negative height.
        params.height = Math.max(0, height);
        mHeaderView.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, every touch goes to the content.
        if (mIsRefreshing || !isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The gesture is taken only for a downward move past touch slop while the content
                // is at its top. Upward moves stay with the content.
                if (!mIsBeingDragged && ev.getY() - mInitialY > mTouchSlop && isReadyForPull()) {
                    mIsBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mIsRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                // The gesture is claimed from its start only when the content is at its top, so
                // the MOVE events that follow come here.
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged || ev.getY() - mInitialY > mTouchSlop) {
                    mIsBeingDragged = true;
                    setHeaderHeight((int) ((ev.getY() - mInitialY) * DRAG_RATE));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (ev.getY() - mInitialY) * DRAG_RATE >= mHeaderHeight) {
                        startRefreshing(true);
                    } else {
                        setHeaderHeight(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
