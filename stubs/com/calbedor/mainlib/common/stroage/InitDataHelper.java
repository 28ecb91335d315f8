// Stand-in for the host app's mainlib InitDataHelper: the host's cache initialiser; the plug-in has no host cache to fill.
package com.calbedor.mainlib.common.stroage;

public class InitDataHelper {

    private static final InitDataHelper INSTANCE = new InitDataHelper();

    public static InitDataHelper getInstance() {
        return INSTANCE;
    }

    public void initCache() {
    }
}
