/*
 * Reads the host package's version code and name through the PluginContext context and keeps each
 * in a static field after the first successful lookup.
 */
package com.calbedor.plugin.live.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.calbedor.framework.core.PluginContext;

public class PluginUtil {
    private static String mMainAppVersionName;
    private static int mMainAppVersionCode;

    public static int getVersionCode() {
        // Zero also serves as the not-loaded marker, so after a failed lookup, or when the real
        // version code is 0, the package manager is queried again on every call.
        if (mMainAppVersionCode != 0) {
            return mMainAppVersionCode;
        }

        try {
            String packageName = PluginContext.getInstance().getContext().getPackageName();
            PackageInfo info = PluginContext.getInstance().getContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            mMainAppVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            mMainAppVersionCode = 0;
        }
        return mMainAppVersionCode;
    }

    public static String getVersionName() {
        // The same caching uses an empty string as the marker; a null or empty versionName also
        // leaves the cache unset, so the lookup repeats.
        if (!TextUtils.isEmpty(mMainAppVersionName)) {
            return mMainAppVersionName;
        }

        try {
            String packageName = PluginContext.getInstance().getContext().getPackageName();
            PackageInfo info = PluginContext.getInstance().getContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            mMainAppVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            mMainAppVersionName = "";
        }
        return mMainAppVersionName;
    }
}
