// Stand-in for the host app's card-box AHClientConfig: the client version, the same value as common.constant.AHClientConfig.
package com.calbedor.mainlib.business.cardbox.operate.util;

public class AHClientConfig {

    private static final AHClientConfig INSTANCE = new AHClientConfig();

    public static AHClientConfig getInstance() {
        return INSTANCE;
    }

    public String getAhClientVersion() {
        return com.calbedor.mainlib.common.constant.AHClientConfig.getInstance().getAhClientVersion();
    }
}
