// Stand-in for the host's network library ("AHNet") global configuration: keeps the registered Context; the
// log switches have no log to switch here.
package com.calbedor.net;

import android.content.Context;

public class AHNetConfigs {

    private static final AHNetConfigs sInstance = new AHNetConfigs();

    private Context mContext;

    public static AHNetConfigs getInstance() {
        return sInstance;
    }

    public void regist(Context context) {
        mContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return mContext;
    }

    public void enableRuntimeLog(boolean enable) {
    }

    public void enableDebugLog(boolean enable) {
    }
}
