package com.calbedor.plugin.live.util;

import android.content.Context;

/**
 * Orientation-independent screen sizes.
 */
public class ScreenOrientationUtil {

    /** The shorter side of the screen, i.e. the width in portrait. */
    public static int getMinWidth(Context context) {
        // Same as ScreenUtil.getMinScreenWidth; it does not depend on the current orientation.
        return ScreenUtil.getMinScreenWidth(context);
    }
}
