/*
 * Holds one static Activity reference so any caller can later finish it. Finishing also clears the
 * reference, so a second call does nothing.
 */
package com.calbedor.plugin.live;

import android.app.Activity;

public class ActivityManager {
    private static Activity ACTIVITY = null;

    public static void setActivity(Activity activity) {
        ACTIVITY = activity;
    }

    public static void finishHeldActivity() {
        if (ACTIVITY != null) {
            ACTIVITY.finish();
            ACTIVITY = null;
        }
    }
}
