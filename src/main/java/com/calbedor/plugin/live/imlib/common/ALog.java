/*
 * Static log calls that add a "tag: " prefix to the message and pass it to LogUtil; the private
 * constructor stops instances.
 */
package com.calbedor.plugin.live.imlib.common;

import com.calbedor.plugin.live.widget.newplayer.LogUtil;

/**
 * Description:im日志，带tag的LogUtil<br>
 */
public final class ALog {

    private ALog() {
    }

    public static void d(String tag, String msg) {
        LogUtil.d(tag + ": " + msg);
    }

    public static void i(String tag, String msg) {
        LogUtil.i(tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        // Passes a null throwable, so this logs the same text as the three-argument form would
        // with no exception.
        LogUtil.e(tag + ": " + msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LogUtil.e(tag + ": " + msg, tr);
    }
}
