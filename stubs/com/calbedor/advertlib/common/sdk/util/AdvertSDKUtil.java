// Stand-in for the host app's advert library AdvertSDKUtil: SDK initialisation (nothing to set up; no advert is served).
package com.calbedor.advertlib.common.sdk.util;

import android.app.Application;

public class AdvertSDKUtil {

    public static void initAdvertSDK(Application application) {
    }
}
