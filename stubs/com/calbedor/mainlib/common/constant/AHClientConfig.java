// Stand-in for the host app's mainlib AHClientConfig: the client's debug flag and version string.
package com.calbedor.mainlib.common.constant;

public class AHClientConfig {

    private static final AHClientConfig INSTANCE = new AHClientConfig();

    private boolean mDebug = Boolean.getBoolean("live.debug");
    private String mAhClientVersion = System.getProperty("live.clientVersion", "9.0.0");

    public static AHClientConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public String getAhClientVersion() {
        return mAhClientVersion;
    }

    public void setAhClientVersion(String version) {
        mAhClientVersion = version;
    }
}
