/*
 * Extends the pull-to-refresh list so a registered callback runs before the base pull action on
 * each pull.
 */
package com.calbedor.plugin.live.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;

public class MagicRefreshableListView extends AHRefreshableListView {

    public interface PullActionCall {
        void performPullAction();
    }

    protected PullActionCall mPullActionCall;

    public void setPullActionCall(PullActionCall pullActionCall) {
        mPullActionCall = pullActionCall;
    }

    public MagicRefreshableListView(Context context) {
        super(context);
    }

    public MagicRefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicRefreshableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The callback runs first. The base class's own pull handling still always runs, whether or
     * not a callback is set.
     */
    @Override
    protected void performPullAction() {
        if (mPullActionCall != null) {
            mPullActionCall.performPullAction();
        }
        super.performPullAction();
    }

}
