// Stand-in for the host app's commonlib ClickUtil: click debounce (a second call within 500 ms counts as a fast double click).
package com.calbedor.commonlib.tools;

import android.os.SystemClock;

public class ClickUtil {

    private static final long INTERVAL = 500;

    // the first click is never a double click, however early the clock reads
    private static long sLastClickTime = -INTERVAL;

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long delta = now - sLastClickTime;
        sLastClickTime = now;
        // delta 0 means the clock has not moved (paused test clock), which is not a double click
        return delta > 0 && delta < INTERVAL;
    }
}
