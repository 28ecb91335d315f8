// Stand-in for the host app's mainlib AHBaseApplication: the Application base that registers the plug-in context and tracks activities.
package com.calbedor.mainlib.core;

import android.app.Application;
import android.content.Context;

import com.calbedor.framework.core.PluginContext;

public class AHBaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PluginContext.getInstance().setContext(this);
        registerActivityLifecycleCallbacks(ActivityStack.CALLBACKS);
    }

    public Context getContext() {
        return this;
    }
}
