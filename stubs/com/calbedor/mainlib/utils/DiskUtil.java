// Stand-in for the host app's mainlib DiskUtil: free space on external storage and the folder saved pictures go to.
package com.calbedor.mainlib.utils;

import android.os.Environment;

import java.io.File;

public class DiskUtil {

    /** Minimum free bytes for a save to be allowed. */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    public static boolean sdCardHaveSpace() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File dir = Environment.getExternalStorageDirectory();
        return dir != null && dir.getUsableSpace() >= MIN_FREE_BYTES;
    }

    public static class SaveDir {

        /** The pictures folder on external storage, created if missing. */
        public static File getSDCARD() {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        }
    }
}
