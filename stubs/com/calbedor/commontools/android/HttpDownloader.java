// Stand-in for the host tools' file downloader: HTTP GET (through HttpCall, so live.server applies) saved to a local file.
package com.calbedor.commontools.android;

import android.os.Handler;
import android.os.Looper;

import com.calbedor.commontools.android.concurrent.AHThreadPoolExecutor;
import com.calbedor.net.core.HttpCall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HttpDownloader {

    /** errorCode of onFailed for a failure before any HTTP status (connect, read, file write). */
    public static final int ERROR_IO = -1;

    public interface HttpDownloaderListener {
        /** name = url, sumsize = total bytes, donesize = bytes done, progress = percent (0..100). */
        void onProgress(String name, int sumsize, float donesize, float progress);

        /** filePath = the saved local file. */
        void onSucceed(String filePath);

        /** name = url, errorCode = HTTP status, or ERROR_IO. */
        void onFailed(String name, int errorCode);
    }

    /** Bumped by stop(); an async download delivers only while its generation is still current. */
    private volatile int mGeneration;

    /** Downloads url to localPath on this thread; the listener is called on this thread before it returns. */
    public void download(String url, String localPath, HttpDownloaderListener listener) {
        int generation = mGeneration;
        int code = fetch(url, localPath);
        if (listener == null || generation != mGeneration) {
            return;
        }
        if (code == 0) {
            long size = new File(localPath).length();
            listener.onProgress(url, (int) size, size, 100f);
            listener.onSucceed(localPath);
        } else {
            listener.onFailed(url, code);
        }
    }

    /** Downloads url to localPath on a background thread; the listener is called on the main thread. */
    public void asyncDownload(final String url, final String localPath, final HttpDownloaderListener listener) {
        final int generation = mGeneration;
        AHThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final int code = fetch(url, localPath);
                if (listener == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != mGeneration) {
                            return;
                        }
                        if (code == 0) {
                            long size = new File(localPath).length();
                            listener.onProgress(url, (int) size, size, 100f);
                            listener.onSucceed(localPath);
                        } else {
                            listener.onFailed(url, code);
                        }
                    }
                });
            }
        });
    }

    /** Stops delivery for every download started so far on this downloader. */
    public void stop() {
        mGeneration++;
    }

    /** Returns 0 on success, the HTTP status on an HTTP error, ERROR_IO otherwise. */
    private static int fetch(String url, String localPath) {
        try {
            byte[] data = HttpCall.execute("GET", url, null, null);
            File file = new File(localPath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            File tmp = new File(localPath + ".part");
            OutputStream out = new FileOutputStream(tmp);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            if (file.exists()) {
                file.delete();
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
                return ERROR_IO;
            }
            return 0;
        } catch (HttpCall.StatusException e) {
            return e.status;
        } catch (IOException e) {
            return ERROR_IO;
        } catch (RuntimeException e) {
            return ERROR_IO;
        }
    }
}
