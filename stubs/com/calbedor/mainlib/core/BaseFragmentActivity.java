// Stand-in for the host app's mainlib BaseFragmentActivity: support FragmentActivity base with the root-background and transition hooks.
package com.calbedor.mainlib.core;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class BaseFragmentActivity extends FragmentActivity {

    /** 0: default transition, 1: slide in from the right (set before super.onCreate). */
    protected int activityAnimationStyle = 0;
    /** false: finish without an exit transition. */
    protected boolean defaultAnimationEnable = true;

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
    public void finish() {
        super.finish();
        if (!defaultAnimationEnable) {
            overridePendingTransition(0, 0);
        }
    }

    /** Switches the host's automatic page-view report, which this stand-in has none of (analytics is a plain stand-in). */
    public void setPvEnabled(boolean enabled) {
    }
}
