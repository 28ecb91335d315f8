/*
 * Base for the live plugin's activities. It records whether the activity is paused and wraps
 * event-bus registration so that an EventBusException is printed rather than thrown. Subclasses
 * may override the empty skin-change hook.
 */
package com.calbedor.plugin.live;

import android.os.Bundle;

import com.calbedor.aheventbus.AHEventBus;
import com.calbedor.aheventbus.EventBusException;
import com.calbedor.mainlib.core.BaseFragmentActivity;

public abstract class LiveBaseActivity extends BaseFragmentActivity {
    protected boolean mActivityPause;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }


    @Override
    public void onResume() {
        // The flag changes before the superclass's onResume or onPause runs, so anything those
        // calls reach already sees the new state.
        mActivityPause = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        mActivityPause = true;
        super.onPause();
    }

    public boolean isActivityPause() {
        return mActivityPause;
    }

    public void registerEventBus(Object subscriber) {
        try {
            AHEventBus.getDefault().register(subscriber);
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    public void unregisterEventBus(Object subscriber) {
        try {
            AHEventBus.getDefault().unregister(subscriber);
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    //上下夜间模式
    public void onSkinChangedFragmentActivity(){}
}
