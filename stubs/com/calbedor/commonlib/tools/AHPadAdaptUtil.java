// Stand-in for the host app's commonlib AHPadAdaptUtil: device form-factor checks from the screen configuration.
package com.calbedor.commonlib.tools;

import android.content.Context;

public class AHPadAdaptUtil {

    /**
     * 最短边小于600dp视为手机
     */
    public static boolean isPhone(Context context) {
        if (context == null) {
            return true;
        }
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /**
     * 折叠屏：此处没有折叠屏设备
     */
    public static boolean isFoldable(Context context) {
        return false;
    }
}
