/*
 * Static wrappers around android.util.Log that tag every debug, info and error message with the
 * same fixed tag.
 */
package com.calbedor.plugin.live.widget.newplayer;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LiveVideoView";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
