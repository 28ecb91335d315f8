// Stand-in for the host app's advert SDK AdvertView: a FrameLayout showing one advert through its holder (no advert arrives
// here, so it stays empty unless bindData is given one).
package com.calbedor.advertsdk.common.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;

public class AdvertView extends FrameLayout {

    private AdvertItemLayoutBaseHolder mViewHolder;
    private String mVisibleStatisticsTag;
    private boolean mForceVisibleOnAxisZ;

    public AdvertView(Context context) {
        super(context);
    }

    public AdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewHolder(AdvertItemLayoutBaseHolder holder) {
        mViewHolder = holder;
    }

    public void setVisibleStatisticsTag(String tag) {
        mVisibleStatisticsTag = tag;
    }

    public void setForceVisibleOnAxisZ(boolean force) {
        mForceVisibleOnAxisZ = force;
    }

    public void bindData(AdvertItemBean item) {
        if (mViewHolder == null || item == null) {
            return;
        }
        if (mViewHolder.getRootView() == null) {
            mViewHolder.initView();
        }
        View root = mViewHolder.getRootView();
        if (root == null) {
            return;
        }
        if (root.getParent() != this) {
            if (root.getParent() instanceof ViewGroup) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
            removeAllViews();
            addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mViewHolder.bindData(item, 0);
    }
}
