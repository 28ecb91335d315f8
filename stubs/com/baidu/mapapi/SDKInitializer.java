// Stand-in for the map SDK's SDKInitializer: global initialisation; there is no map SDK here, so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /**
     * Empty here; the Baidu map SDK's initialize must run before any map view is made.
     */
    public static void initialize(Context context) {
    }
}
