/*
 * Reads and commits boolean, string and long values in the private "live_plugin_sp" preferences of
 * the plugin context, and uses a static in-memory map while PluginContext has no context yet.
 * Every call looks the context up again, so values written to memory early are never copied into
 * the preferences, and they stop being read once the context exists.
 */
package com.calbedor.plugin.live.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.framework.core.PluginContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 直播插件的 SharedPreferences 存取工具
 */
public final class LiveSpHelper {

    private static final String SP_NAME = "live_plugin_sp";

    /**
     * 插件 Context 还没有时（例如 AppConfig 类加载得早）先放在内存里
     */
    private static final Map<String, Object> sMemory = new ConcurrentHashMap<String, Object>();

    private LiveSpHelper() {
    }

    /**
     * Returns null while the plugin context is missing; each get and commit method checks this
     * first to choose between the map and the preferences.
     */
    private static SharedPreferences getSp() {
        Context context = PluginContext.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            Object value = sMemory.get(key);
            // A value of another type stored under the key, for example a String read through
            // getBoolean, yields defValue instead of a cast error.
            return value instanceof Boolean ? (Boolean) value : defValue;
        }
        return sp.getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            Object value = sMemory.get(key);
            return value instanceof String ? (String) value : defValue;
        }
        return sp.getString(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            Object value = sMemory.get(key);
            return value instanceof Long ? (Long) value : defValue;
        }
        return sp.getLong(key, defValue);
    }

    public static void commitBoolean(String key, boolean value) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            sMemory.put(key, value);
            return;
        }
        // commit writes the file before it returns, and its boolean result is ignored.
        sp.edit().putBoolean(key, value).commit();
    }

    public static void commitString(String key, String value) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            // ConcurrentHashMap rejects null values, so a null string removes the key instead, and
            // a later getString then returns defValue.
            if (value == null) {
                sMemory.remove(key);
            } else {
                sMemory.put(key, value);
            }
            return;
        }
        sp.edit().putString(key, value).commit();
    }

    public static void commitLong(String key, long value) {
        SharedPreferences sp = getSp();
        if (sp == null) {
            sMemory.put(key, value);
            return;
        }
        sp.edit().putLong(key, value).commit();
    }
}
