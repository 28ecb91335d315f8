// Stand-in for the host app's mainlib AHClientConfig: the client's debug flag and version string.
package com.calbedor.mainlib.common.constant;

public class AHClientConfig {

    private static final AHClientConfig INSTANCE = new AHClientConfig();

    private final boolean mDebug = false;
    private final String mAhClientVersion = "9.0.0";

    public static AHClientConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public String getAhClientVersion() {
        return mAhClientVersion;
    }
}
