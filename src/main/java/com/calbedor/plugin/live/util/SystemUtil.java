/*
 * Provides a device id cached in a static field, the app's version name and code from
 * PackageManager, and a plain-text clipboard copy. getDeviceId is synchronized, so concurrent
 * first calls resolve and cache a single id. The version helpers return "" or 0 when the package
 * lookup fails.
 */
package com.calbedor.plugin.live.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device id, app version and clipboard helpers.
 */
public class SystemUtil {

    private static final String PREF_NAME = "live_system";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * Set by the first getDeviceId call that has a context and reused for the rest of the process.
     */
    private static String sDeviceId;

    /**
     * The device's ANDROID_ID; where the system gives none, a random id made once and kept in
     * the app's preferences, so the value stays the same between calls and launches.
     */
    public static synchronized String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }
        // With no context nothing is cached, so a later call that has a context still resolves an
        // id.
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            id = sp.getString(KEY_DEVICE_ID, null);
            if (TextUtils.isEmpty(id)) {
                // A random UUID with its dashes removed gives 32 hex characters; apply saves it in
                // the background.
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_DEVICE_ID, id).apply();
            }
        }
        sDeviceId = id;
        return id;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static void copyToClipboard(Context context, String text) {
        // Unlike getDeviceId, this does not check context for null, so callers must pass one.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for no extra package data; a missing package gives null, which the
            // callers turn into "" or 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
