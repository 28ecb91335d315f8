// Stand-in for the host tools' shared background thread pool (a singleton ThreadPoolExecutor with daemon threads).
package com.calbedor.commontools.android.concurrent;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AHThreadPoolExecutor extends ThreadPoolExecutor {

    private static final AHThreadPoolExecutor sInstance = new AHThreadPoolExecutor();

    private AHThreadPoolExecutor() {
        super(0, Integer.MAX_VALUE, 30L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "AHThreadPool-" + mCount.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static AHThreadPoolExecutor getInstance() {
        return sInstance;
    }
}
