// Stand-in for the host permission library's Setting: opens the app's system settings page and calls the comeback
// action when the activity is resumed again.
package com.calbedor.business.permission;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

public class Setting {

    public interface Action {
        void onAction();
    }

    private final Activity mActivity;
    private Action mComeback;

    Setting(Activity activity) {
        mActivity = activity;
    }

    public Setting onComeback(Action action) {
        mComeback = action;
        return this;
    }

    public void start() {
        final Application app = mActivity.getApplication();
        if (mComeback != null && app != null) {
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                private boolean mLeft;

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity == mActivity) {
                        mLeft = true;
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (activity == mActivity && mLeft) {
                        app.unregisterActivityLifecycleCallbacks(this);
                        mComeback.onAction();
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (activity == mActivity) {
                        app.unregisterActivityLifecycleCallbacks(this);
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }
            });
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", mActivity.getPackageName(), null));
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            mActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
