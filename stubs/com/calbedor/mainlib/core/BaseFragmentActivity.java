// Stand-in for the host app's mainlib BaseFragmentActivity: support FragmentActivity base with the page-view, root-background and transition hooks.
package com.calbedor.mainlib.core;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

public class BaseFragmentActivity extends FragmentActivity {

    /** 0: default transition, 1: slide in from the right (set before super.onCreate). */
    protected int activityAnimationStyle = 0;
    /** false: finish without an exit transition. */
    protected boolean defaultAnimationEnable = true;

    private boolean mPvEnabled = true;
    private String mPvLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityAnimationStyle == 1) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        View content = findViewById(android.R.id.content);
        if (content != null) {
            content.setBackgroundColor(getRootViewBackgroundColor());
        }
    }

    /** Background colour of the root view; subclasses override it. */
    protected int getRootViewBackgroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPvEnabled && mPvLabel != null) {
            beginPv(new UmsParams());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPvEnabled && mPvLabel != null) {
            endPv();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (!defaultAnimationEnable) {
            overridePendingTransition(0, 0);
        }
    }

    /** Switches the automatic page-view report of onResume/onPause. */
    public void setPvEnabled(boolean enabled) {
        mPvEnabled = enabled;
    }

    public void setPvLabel(String label) {
        mPvLabel = label;
    }

    public void beginPv(UmsParams params) {
        if (mPvLabel != null) {
            UmsAnalytics.pvBegin(mPvLabel, params);
        }
    }

    public void endPv() {
        if (mPvLabel != null) {
            UmsAnalytics.pvEnd(mPvLabel);
        }
    }
}
