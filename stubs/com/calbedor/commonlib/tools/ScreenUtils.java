// Stand-in for the host app's commonlib ScreenUtils: screen metrics from DisplayMetrics / Configuration.
package com.calbedor.commonlib.tools;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {

    public static int dpToPxInt(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
