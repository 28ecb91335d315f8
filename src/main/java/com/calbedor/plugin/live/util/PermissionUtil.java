/*
 * Reports whether every permission in an array is granted to the context, counting grants through
 * ActivityCompat.
 */
package com.calbedor.plugin.live.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionUtil {

    /**
     * 检查权限是否全部授予
     */
    public static boolean checkPermission(Context context, String[] permissions) {
        // A null or empty array gives false, and a permission whose check throws counts as not
        // granted; three permissions with two granted give 2 != 3, so false.
        boolean result = false;
        if (permissions != null && permissions.length > 0) {
            int permissionCount = 0;
            for (String permission : permissions) {
                // 检查权限
                try {
                    if (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                        permissionCount++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (permissionCount == permissions.length) {
                result = true;
            }
        }
        return result;
    }
}
