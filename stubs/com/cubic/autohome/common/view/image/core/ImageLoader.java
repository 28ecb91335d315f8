// Stand-in for the host's image loader ImageLoader: loads a file path, file:// or http(s) URL on a worker thread, decodes
// it, keeps it in a memory cache and shows it in the ImageView on the main thread (placeholders from DisplayImageOptions).
package com.cubic.autohome.common.view.image.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.cubic.autohome.common.view.image.core.assist.FailReason;
import com.cubic.autohome.common.view.image.core.listener.ImageLoadingListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private static volatile ImageLoader sInstance;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The uri each view waits for, so a late result for a recycled view is dropped. */
    private final Map<View, String> mViewUris = new WeakHashMap<View, String>();

    public static ImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoader();
                }
            }
        }
        return sInstance;
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, imageView, options, null);
    }

    public void displayImage(final String uri, final ImageView imageView, final DisplayImageOptions options,
                             final ImageLoadingListener listener) {
        synchronized (mViewUris) {
            mViewUris.put(imageView, uri);
        }
        if (listener != null) {
            listener.onLoadingStarted(uri, imageView);
        }
        if (TextUtils.isEmpty(uri)) {
            setDrawable(imageView, options == null ? null : options.imageForEmptyUri);
            if (listener != null) {
                listener.onLoadingFailed(uri, imageView, new FailReason(new IOException("empty uri")));
            }
            return;
        }
        final String key = cacheKey(uri, options);
        Bitmap cached = mMemoryCache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            if (listener != null) {
                listener.onLoadingComplete(uri, imageView, cached);
            }
            return;
        }
        setDrawable(imageView, options == null ? null : options.imageOnLoading);
        load(uri, options, new Result() {
            @Override
            public void onResult(Bitmap bitmap, Throwable error) {
                String wanted;
                synchronized (mViewUris) {
                    wanted = mViewUris.get(imageView);
                }
                if (!uri.equals(wanted)) {
                    if (listener != null) {
                        listener.onLoadingCancelled(uri, imageView);
                    }
                    return;
                }
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    if (listener != null) {
                        listener.onLoadingComplete(uri, imageView, bitmap);
                    }
                } else {
                    setDrawable(imageView, options == null ? null : options.imageOnFail);
                    if (listener != null) {
                        listener.onLoadingFailed(uri, imageView, new FailReason(error));
                    }
                }
            }
        });
    }

    private interface Result {
        void onResult(Bitmap bitmap, Throwable error);
    }

    private void load(final String uri, final DisplayImageOptions options, final Result result) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable error = null;
                try {
                    bitmap = decode(uri);
                    if (bitmap == null) {
                        error = new IOException("cannot decode " + uri);
                    } else {
                        if (options != null && options.circle) {
                            bitmap = toCircle(bitmap);
                        }
                        if (options == null || options.cacheInMemory) {
                            mMemoryCache.put(cacheKey(uri, options), bitmap);
                        }
                    }
                } catch (Throwable t) {
                    error = t;
                }
                final Bitmap loaded = bitmap;
                final Throwable failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        result.onResult(loaded, failure);
                    }
                });
            }
        });
    }

    private static Bitmap decode(String uri) throws IOException {
        InputStream in;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() / 100 != 2) {
                conn.disconnect();
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + uri);
            }
            in = conn.getInputStream();
        } else if (uri.startsWith("file://")) {
            in = new FileInputStream(uri.substring("file://".length()));
        } else {
            in = new FileInputStream(uri);
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    private static Bitmap toCircle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.translate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        canvas.drawCircle(source.getWidth() / 2f, source.getHeight() / 2f, size / 2f, paint);
        return out;
    }

    private static String cacheKey(String uri, DisplayImageOptions options) {
        return (options != null && options.circle ? "circle:" : "") + uri;
    }

    private static void setDrawable(ImageView imageView, Drawable drawable) {
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }
}
