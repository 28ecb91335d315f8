// Stand-in for the host crash-analysis module's LogUtil: passes through to android.util.Log.
package com.calbedor.ahcrashanalysis.util;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
