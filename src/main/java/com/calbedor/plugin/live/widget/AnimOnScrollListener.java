package com.calbedor.plugin.live.widget;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;

/**
 * List scroll listener that, once asked with notifyPerformAnim(true) (after a pull on the list),
 * slides and fades in the rows on screen at the next scroll callback, then stops animating until
 * asked again.
 */
public abstract class AnimOnScrollListener implements AbsListView.OnScrollListener {

    private static final long ANIM_DURATION = 300;

    private boolean mPerformAnim;

    public void notifyPerformAnim(boolean performAnim) {
        this.mPerformAnim = performAnim;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing happens until notifyPerformAnim(true). With no rows on screen the request stays
        // pending for a later callback.
        if (!mPerformAnim || view == null || view.getChildCount() == 0) {
            return;
        }
        // Cleared before animating, so only this one callback animates and later scrolls leave the
        // rows alone.
        mPerformAnim = false;
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(new AlphaAnimation(0f, 1f));
            // Each row rises from 30% of its own height below its place.
            set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0.3f, Animation.RELATIVE_TO_SELF, 0f));
            set.setDuration(ANIM_DURATION);
            // Rows start 40 ms apart from the top. The fourth visible row (i = 3) starts after 120
            // ms and ends at 420 ms.
            set.setStartOffset(i * 40L);
            child.startAnimation(set);
        }
    }
}
