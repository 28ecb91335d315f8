package com.calbedor.plugin.live.storage;

import android.content.Context;

import java.io.File;

/**
 * Prepares the plug-in's local cache before the live list first loads.
 */
public class InitDataHelper {

    /** Name of the plug-in's folder under the app cache directory. */
    public static final String CACHE_DIR_NAME = "live";

    /**
     * Makes sure the plug-in's cache folder exists; safe to call more than once. Returns the
     * folder, or null without a context.
     */
    public static File initPreferredCache(Context context) {
        if (context == null) {
            return null;
        }
        // The folder is returned whether or not mkdirs succeeded, so callers still get a File when
        // it could not be made.
        File dir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
