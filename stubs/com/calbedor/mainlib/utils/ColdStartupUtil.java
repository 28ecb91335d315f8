// Stand-in for the host app's mainlib ColdStartupUtil: runs deferred work off the main thread, one task at a time.
package com.calbedor.mainlib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ColdStartupUtil {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "cold-startup");
            t.setDaemon(true);
            return t;
        }
    });

    /** Runs the task on the background thread (the host's cold start is over here). */
    public static void post(Runnable task) {
        EXECUTOR.execute(task);
    }
}
