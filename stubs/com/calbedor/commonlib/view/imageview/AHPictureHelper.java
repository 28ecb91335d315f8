// Stand-in for the host app's commonlib AHPictureHelper: image loading through the network stand-in (HttpCall) on a background thread,
// a disk cache of the downloaded files, and results delivered on the main thread.
package com.calbedor.commonlib.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calbedor.net.core.HttpCall;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AHPictureHelper {

    private static volatile AHPictureHelper sInstance;
    private static volatile File sCacheDir;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AHPictureLoader");
            t.setDaemon(true);
            return t;
        }
    });

    private AHPictureHelper() {
    }

    public static AHPictureHelper getInstance() {
        if (sInstance == null) {
            synchronized (AHPictureHelper.class) {
                if (sInstance == null) {
                    sInstance = new AHPictureHelper();
                }
            }
        }
        return sInstance;
    }

    /** The first view that knows a Context gives the cache folder (the app's cache dir). */
    static void initCacheDir(Context context) {
        if (sCacheDir == null && context != null) {
            File dir = context.getCacheDir();
            if (dir != null) {
                sCacheDir = new File(dir, "ahpicture");
            }
        }
    }

    /**
     * 异步加载图片为Bitmap，结果在主线程回调
     */
    public void loadBitmap(final String url, final BitmapLoadListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable error = null;
                try {
                    bitmap = decode(fetchBytes(url), 0, 0);
                    if (bitmap == null) {
                        error = new IOException("cannot decode image: " + url);
                    }
                } catch (Throwable t) {
                    error = t;
                }
                final Bitmap result = bitmap;
                final Throwable failure = error;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (result != null) {
                            listener.onSuccess(url, result);
                        } else {
                            listener.onFailure(url, failure);
                        }
                    }
                });
            }
        });
    }

    /**
     * 已下载过的图片文件，没有则返回null
     */
    public File getFromCache(String url) {
        File file = cacheFile(url);
        return file != null && file.isFile() && file.length() > 0 ? file : null;
    }

    void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    void postToMain(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    /** Background thread only: local files are read, http(s) goes through HttpCall; downloads are kept in the disk cache. */
    byte[] fetchBytes(String url) throws IOException {
        if (TextUtils.isEmpty(url)) {
            throw new IOException("empty url");
        }
        String path = null;
        if (url.startsWith("file://")) {
            path = url.substring("file://".length());
        } else if (url.startsWith("/")) {
            path = url;
        }
        if (path != null) {
            return readFile(new File(path));
        }
        File cached = getFromCache(url);
        if (cached != null) {
            return readFile(cached);
        }
        byte[] bytes = HttpCall.execute("GET", url, null, null);
        if (bytes == null || bytes.length == 0) {
            throw new IOException("no data for " + url);
        }
        File file = cacheFile(url);
        if (file != null) {
            try {
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            } catch (IOException ignored) {
                file.delete();
            }
        }
        return bytes;
    }

    /** Decodes, sampling down when a target size is given. */
    static Bitmap decode(byte[] bytes, int reqWidth, int reqHeight) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (reqWidth > 0 && reqHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        try {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private static byte[] readFile(File file) throws IOException {
        return readStream(new FileInputStream(file));
    }

    private static byte[] readStream(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static File cacheFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File dir = sCacheDir;
        if (dir == null) {
            dir = new File(System.getProperty("java.io.tmpdir"), "ahpicture");
        }
        return new File(dir, md5(url));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
