package com.calbedor.plugin.live.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Brightness of the activity's window on the system's 0..255 scale.
 */
public class ScreenBrightnessUtil {

    private static final int MAX_BRIGHTNESS = 255;

    public static int getMaxBrightness() {
        return MAX_BRIGHTNESS;
    }

    /** The window's own brightness when set, otherwise the system brightness. */
    public static int getScreenBrightness(Activity activity) {
        float windowBrightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative value means the window follows the system setting. E.g. 0.5 gives 128, as
        // 127.5 rounds up.
        if (windowBrightness >= 0) {
            return Math.round(windowBrightness * MAX_BRIGHTNESS);
        }
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // Mid scale, 127, when the system has no setting.
            return MAX_BRIGHTNESS / 2;
        }
    }

    /** Sets this window's brightness only; the system setting is not touched. */
    public static void setBrightness(Activity activity, int brightness) {
        int value = Math.max(0, Math.min(MAX_BRIGHTNESS, brightness));
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Clamped first, so -10 gives 0 and 300 gives 1.0.
        lp.screenBrightness = value / (float) MAX_BRIGHTNESS;
        activity.getWindow().setAttributes(lp);
    }
}
