// Stand-in for the host's network library servant base: runs the HTTP request on a background thread,
// parses it through the subclass hooks and answers the ResponseListener on the Android main thread.
package com.calbedor.net.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calbedor.commontools.android.concurrent.AHThreadPoolExecutor;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;

public abstract class AHBaseServant<T> {

    private static final String TAG = "AHBaseServant";

    /** errorcode for a failure before any HTTP status was received (connect/read error). */
    public static final int ERROR_CODE_NET = -1;
    /** errorcode for a parse failure that carries no code of its own. */
    public static final int ERROR_CODE_PARSE = -2;
    /** errorcode when ReadCacheOnly finds no cached copy. */
    public static final int ERROR_CODE_CACHE = -3;

    public enum ReadCachePolicy {
        ReadNetOnly,
        ReadCacheOnly
    }

    /** What parseDataMakeCache returns: the parsed data and whether the raw body should be cached. */
    public static class ParseResult {
        public final AHBaseServant servant;
        public final Object data;
        public final boolean shouldCache;

        public ParseResult(AHBaseServant servant, Object data, boolean shouldCache) {
            this.servant = servant;
            this.data = data;
            this.shouldCache = shouldCache;
        }
    }


    /** Bumped by cancel(); a request delivers only while its generation is still current. */
    private volatile int mGeneration;

    // ---- hooks overridden by servants ----

    /** 0 = GET, 1 = POST (form body from getPostParams()). */
    public int getMethod() {
        return 0;
    }

    public Map<String, String> getPostParams() {
        return null;
    }

    public String getPostParamEncoding() {
        return "utf-8";
    }

    public ReadCachePolicy getReadPolicy() {
        return ReadCachePolicy.ReadNetOnly;
    }

    /** Key under which the raw body is cached; null means no caching. */
    public String getCacheKey() {
        return null;
    }

    /** Runs on the raw body before parsing. */
    public void beforParseData(String data) throws Exception {
    }

    public T parseData(String data) throws Exception {
        throw new UnsupportedOperationException(getClass().getName() + " implements neither parseData nor parseDataMakeCache");
    }

    public ParseResult parseDataMakeCache(String data) throws Exception {
        return new ParseResult(this, parseData(data), true);
    }

    /** Turns a parse-stage exception into the AHError handed to onFailure. */
    protected AHError makeParseError(Exception e) {
        return new AHError(ERROR_CODE_PARSE, String.valueOf(e.getMessage() != null ? e.getMessage() : e.toString()), EErrorFrom.PARSE_ERROR);
    }

    // ---- request ----

    /**
     * Starts the request for url; the answer (or an AHError) reaches listener on the main thread.
     * listener may be null. The listener's type argument is not tied to T (servants pass
     * listeners of a narrower parameterisation).
     */
    public void getData(final String url, final ResponseListener<?> listener) {
        final int generation = mGeneration;
        final ReadCachePolicy policy = getReadPolicy();
        AHThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (policy == ReadCachePolicy.ReadCacheOnly) {
                    readFromCache(generation, listener);
                } else {
                    readFromNet(generation, url, listener);
                }
            }
        });
    }

    /** Drops every request of this servant that is still in flight: no callback is delivered for it. */
    public void cancel() {
        mGeneration++;
    }

    private void readFromCache(int generation, ResponseListener<?> listener) {
        String key = getCacheKey();
        String body = key == null ? null : readCache(key);
        if (body == null) {
            deliverFailure(generation, listener, new AHError(ERROR_CODE_CACHE, "no cache", EErrorFrom.CACHE_ERROR));
            return;
        }
        ParseResult result;
        try {
            result = parseDataMakeCache(body);
        } catch (Exception e) {
            AHError error = makeParseError(e);
            error.errorFrom = EErrorFrom.CACHE_ERROR;
            deliverFailure(generation, listener, error);
            return;
        }
        deliverData(generation, listener, result == null ? null : result.data, EDataFrom.FromCache);
    }

    private void readFromNet(int generation, String url, ResponseListener<?> listener) {
        String body;
        try {
            byte[] bytes;
            if (getMethod() == 1) {
                String encoding = getPostParamEncoding() == null ? "utf-8" : getPostParamEncoding();
                byte[] form = encodeForm(getPostParams(), encoding).getBytes(encoding);
                bytes = HttpCall.execute("POST", url, "application/x-www-form-urlencoded; charset=" + encoding, form);
            } else {
                bytes = HttpCall.execute("GET", url, null, null);
            }
            body = new String(bytes, Charset.forName("UTF-8"));
        } catch (HttpCall.StatusException e) {
            deliverFailure(generation, listener, new AHError(e.status, e.getMessage(), EErrorFrom.NET_ERROR));
            return;
        } catch (Exception e) {
            Log.w(TAG, "request failed: " + url, e);
            deliverFailure(generation, listener, new AHError(ERROR_CODE_NET, String.valueOf(e.getMessage() != null ? e.getMessage() : e.toString()), EErrorFrom.NET_ERROR));
            return;
        }
        if (generation != mGeneration) {
            return;
        }
        ParseResult result;
        try {
            beforParseData(body);
            result = parseDataMakeCache(body);
        } catch (Exception e) {
            Log.w(TAG, "parse failed: " + url, e);
            deliverFailure(generation, listener, makeParseError(e));
            return;
        }
        if (result != null && result.shouldCache) {
            String key = getCacheKey();
            if (key != null) {
                writeCache(key, body);
            }
        }
        deliverData(generation, listener, result == null ? null : result.data, EDataFrom.FromNet);
    }

    @SuppressWarnings("unchecked")
    private void deliverData(final int generation, final ResponseListener<?> listener, final Object data, final EDataFrom from) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (generation == mGeneration) {
                    ((ResponseListener<Object>) listener).onReceiveData(data, from, null);
                }
            }
        });
    }

    private void deliverFailure(final int generation, final ResponseListener<?> listener, final AHError error) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (generation == mGeneration) {
                    listener.onFailure(error, null);
                }
            }
        });
    }

    private static String encodeForm(Map<String, String> params, String encoding) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), encoding)).append('=');
                sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), encoding));
            }
        }
        return sb.toString();
    }

    // ---- response cache: on disk under the registered Context's cache dir ----

    private static File cacheFile(String key) {
        Context context = AHNetConfigs.getInstance().getContext();
        if (context == null || context.getCacheDir() == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "ahnet_cache");
        return new File(dir, md5(key));
    }

    private static String readCache(String key) {
        String body;
        File file = cacheFile(key);
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[(int) file.length()];
                int off = 0;
                int n;
                while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
                    off += n;
                }
                body = new String(buf, 0, off, Charset.forName("UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        return body;
    }

    private static void writeCache(String key, String body) {
        File file = cacheFile(key);
        if (file == null) {
            return;
        }
        try {
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(body.getBytes(Charset.forName("UTF-8")));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "cache write failed", e);
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(s.hashCode());
        }
    }
}
