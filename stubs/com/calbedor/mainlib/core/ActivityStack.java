// Stand-in for the host app's mainlib ActivityStack: the live activities, oldest first, kept through ActivityLifecycleCallbacks.
package com.calbedor.mainlib.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

public class ActivityStack {

    private static final Stack<Activity> sStack = new Stack<Activity>();

    static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            sStack.remove(activity);
            sStack.push(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            sStack.remove(activity);
        }
    };

    /** The most recently created activity still alive, or null. */
    public static Activity getStackTop() {
        return sStack.isEmpty() ? null : sStack.peek();
    }
}
