// Stand-in for the host main library's copy of AsyncTask: onPreExecute on the caller's thread, doInBackground on a
// worker thread, onPostExecute (or onCancelled) on the Android main thread.
package com.calbedor.mainlib.common.img;

import android.os.Handler;
import android.os.Looper;

import com.calbedor.commontools.android.concurrent.AHThreadPoolExecutor;

import java.util.concurrent.Future;

/**
 * Unlike android.os.AsyncTask, this stub keeps no status and has no publishProgress, so a second
 * execute() on the same task runs again rather than throwing IllegalStateException.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private volatile boolean mCancelled;
    private volatile Future<?> mFuture;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled = true;
        Future<?> future = mFuture;
        return future == null || future.cancel(mayInterruptIfRunning);
    }

    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        mFuture = AHThreadPoolExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                RuntimeException failure = null;
                if (!mCancelled) {
                    try {
                        result = doInBackground(params);
                    } catch (RuntimeException e) {
                        failure = e;
                    }
                }
                final Result r = result;
                final RuntimeException f = failure;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (f != null) {
                            throw f;
                        }
                        if (mCancelled) {
                            onCancelled(r);
                        } else {
                            onPostExecute(r);
                        }
                    }
                });
            }
        });
        return this;
    }
}
