// Stand-in for the host's network library ("AHNet") global configuration: keeps the registered Context and the log flags.
package com.calbedor.net;

import android.content.Context;

public class AHNetConfigs {

    private static final AHNetConfigs sInstance = new AHNetConfigs();

    private Context mContext;
    private boolean mRuntimeLog;
    private boolean mDebugLog;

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
        mRuntimeLog = enable;
    }

    public void enableDebugLog(boolean enable) {
        mDebugLog = enable;
    }

    public boolean isRuntimeLogEnabled() {
        return mRuntimeLog;
    }

    public boolean isDebugLogEnabled() {
        return mDebugLog;
    }
}
