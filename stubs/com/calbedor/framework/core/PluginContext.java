// Stand-in for the plug-in framework's PluginContext: holds the Context the host application hands to the plug-in.
package com.calbedor.framework.core;

import android.content.Context;

public class PluginContext {

    private static final PluginContext INSTANCE = new PluginContext();

    private Context mContext;

    private PluginContext() {
    }

    public static PluginContext getInstance() {
        return INSTANCE;
    }

    /** Set by AHBaseApplication.onCreate (the application context). */
    public void setContext(Context context) {
        mContext = context == null ? null : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public Context getContext() {
        return mContext;
    }
}
