package com.calbedor.plugin.live.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp conversion. ScreenUtils and ScreenOrientationUtil use the same methods.
 */
public class ScreenUtil {

    /**
     * Protected so ScreenUtils can extend it.
     */
    protected ScreenUtil() {
    }

    /** dp to pixels, rounded to the nearest pixel. */
    public static int dp2Px(Context context, int dp) {
        // E.g. 10 dp at density 2.75 is 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPxInt(Context context, int dp) {
        return dp2Px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        // Current orientation's width; use getMinScreenWidth for a fixed value.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The shorter side of the screen: the width in portrait whatever the orientation. */
    public static int getMinScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /** The longer side of the screen. */
    public static int getMaxScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static boolean isPortrait(Context context) {
        // Anything but landscape, undefined included, counts as portrait, so for the same
        // resources exactly one of isPortrait and isLandscape is true.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Height of the status bar, 0 when the system does not say. */
    public static int getStatusHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, hence the 0 fallback.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
