/*
 * Base for the live plugin's fragments: event-bus register and unregister print an
 * EventBusException instead of throwing it. onBackPressed returns false, and the skin-change hook
 * is empty, both for subclasses to override.
 */
package com.calbedor.plugin.live;

import com.calbedor.aheventbus.AHEventBus;
import com.calbedor.aheventbus.EventBusException;
import com.calbedor.mainlib.common.view.BaseFragment;

public abstract class LiveBaseFragment extends BaseFragment{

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

    public boolean onBackPressed() {
        return false;
    }

    public void onSkinChangedFragment() {}
}
