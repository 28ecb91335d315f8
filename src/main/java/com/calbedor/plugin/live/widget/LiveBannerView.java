/*
 * Runs an auto-scrolling vertical banner that shows adapter items one at a time. It reuses two
 * child views, one stacked above the other. setAdapter inflates and binds them, then starts a
 * Handler loop. On each tick the loop calls switchItemView, which rebinds both views and slides
 * them up by one view height, then re-posts itself. Attach and detach restart or stop the loop.
 * Clicks on either view report the index currently advanced to.
 */
package com.calbedor.plugin.live.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

public class LiveBannerView extends LinearLayout {

    /** 动画时间 */
    private int mDuration = 500;
    /** 停留时间*/
    private long mDelayMillis = 3000;
    private LiveBannerAdapter mAdapter;
    /**
     * The top child. nextItemView is the bottom one. Both are created once per adapter and rebound
     * on every switch instead of being recreated.
     */
    private View currentItemView;
    private View nextItemView;
    /** 总数*/
    private int mCount;
    /**
     * Index shown as the "current" item. It advances when each slide starts, and it is the value
     * given to item clicks.
     */
    private int mCurrentPosition;
    /**
     * True only when the adapter holds two or more items, so onAttachedToWindow can resume the
     * loop that onDetachedFromWindow cancelled.
     */
    private boolean mIsCanScroll;

    public LiveBannerView(Context context) {
        super(context);
        initView();
    }

    public LiveBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mIsCanScroll) {
            // Clearing first keeps repeated attaches from queuing parallel loops, which would
            // switch items faster than mDelayMillis.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, mDelayMillis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(0);
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
    }

    private void addItemView(View view) {
        if (view != null) {
            addView(view);
        }
    }

    private void removeItemView(View view) {
        if (view != null) {
            removeView(view);
        }
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setDelayMillis(long delayMillis) {
        mDelayMillis = delayMillis;
    }

    /**
     * Clears the animations and view references, then drops every pending message, so a queued
     * tick cannot switch views that removeAllViews is about to detach.
     */
    public void reset() {
        mIsCanScroll = false;
        if (currentItemView != null) {
            currentItemView.clearAnimation();
            currentItemView = null;
        }
        if (nextItemView != null) {
            nextItemView.clearAnimation();
            nextItemView = null;
        }
        handler.removeMessages(0);
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    public void setAdapter(LiveBannerAdapter adapter) {
        // Resetting first means a null or empty adapter leaves the banner blank. In that case
        // mAdapter and mCount keep their old values.
        reset();
        if (adapter != null && adapter.getCount() > 0) {
            int count = adapter.getCount();
            // A single item needs no second view and no timer, so it stays static.
            if(count == 1){
                mIsCanScroll = false;
                currentItemView = adapter.getView(this);
                currentItemView.setOnClickListener(onClickListener);
                addItemView(currentItemView);
                adapter.bindData(currentItemView, 0);
            }else {
                mIsCanScroll = true;
                currentItemView = adapter.getView(this);
                nextItemView = adapter.getView(this);
                currentItemView.setOnClickListener(onClickListener);
                nextItemView.setOnClickListener(onClickListener);
                addItemView(currentItemView);
                addItemView(nextItemView);
                adapter.bindData(currentItemView, 0);
                adapter.bindData(nextItemView, 1);
                // The first slide fires after one full dwell time. Every later one is chained from
                // handleMessage.
                handler.sendEmptyMessageDelayed(0, mDelayMillis);
            }
            mCount = count;
            mAdapter = adapter;
            mCurrentPosition = 0;
        }
    }

    public int getCount() {
        return mCount;
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // Reports mCurrentPosition whichever child was tapped. It already holds the
                // incoming index once a slide has started.
                mItemClickListener.onItemClick(mCurrentPosition);
            }
        }
    };

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == 0) {
                // The count is re-read from the adapter on every tick, so an adapter that shrinks
                // to one item stops the loop without a reset.
                if (mAdapter != null && mAdapter.getCount() > 1) {
                    switchItemView();
                    handler.sendEmptyMessageDelayed(0, mDelayMillis);
                }
            }
        }
    };

    private void switchItemView() {
        // Runs only while both views are still attached, which guards against a tick that lands
        // after reset.
        if (getChildCount() == 2 && currentItemView != null && nextItemView != null) {
            final int currPos = mCurrentPosition;
            final int nextPos = nextPosition(mCurrentPosition);
            final ObjectAnimator currentAnimator = createAnimator(currentItemView);
            final ObjectAnimator nextAnimator = createAnimator(nextItemView);

            // Only the current view's animator carries the listener, so rebinding happens once per
            // switch. Both animators use the same duration and interpolator, so the two views stay
            // aligned.
            currentAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The animators restart from translationY 0, which snaps both views back to
                    // their stacked positions. The top view is then rebound to currPos and the
                    // bottom one to nextPos before they slide up. For example, with 3 items the
                    // top view shows 0, 1, 2, 0 on successive ticks.
                    if (mAdapter != null && mAdapter.getCount() > currPos
                            && mAdapter.getCount() > nextPos
                            && currentItemView != null && nextItemView != null) {
                        mAdapter.bindData(currentItemView, currPos);
                        mAdapter.bindData(nextItemView, nextPos);
                    }
                    mCurrentPosition = nextPos;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            currentAnimator.start();
            nextAnimator.start();
        }
    }

    /** 指定index + 1*/
    private int nextPosition(int position) {
        // Wraps to the start. With mCount 3, position 2 gives 0 and position 1 gives 2.
        return position + 1 >= mCount ? 0 : position+1;
    }

    private ObjectAnimator createAnimator(View view) {
        // The distance is the view's height at the moment the animator is created, so a view that
        // has not been laid out yet (height 0) does not move.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
                new float[] {0, -view.getHeight()});
        animator.setDuration(mDuration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setTarget(view);

        return animator;
    }

    private OnBannerItemClickListener mItemClickListener;
    public interface OnBannerItemClickListener {
        public void onItemClick(int position);
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface LiveBannerAdapter {
        public int getCount();
        public View getView(ViewGroup viewGroup);
        public void bindData(View view, int position);
    }
}
