// Stand-in for the host app's mainlib FontsUtil: the number fonts; the host's font files are not here, so bold system faces.
package com.calbedor.mainlib.common.util;

import android.graphics.Typeface;

public class FontsUtil {

    public static Typeface getAlternateBoldFont() {
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getCondensedBoldFont() {
        return Typeface.create("sans-serif-condensed", Typeface.BOLD);
    }
}
