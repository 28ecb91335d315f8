// Stand-in for the host app's mainlib DeviceHelper: the OS version and device model.
package com.calbedor.mainlib.common.util;

import android.os.Build;

public class DeviceHelper {

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceMode() {
        return Build.MODEL;
    }
}
