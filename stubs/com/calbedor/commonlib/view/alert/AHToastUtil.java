// Stand-in for the host app's commonlib AHToastUtil: builds an android.widget.Toast the caller shows.
package com.calbedor.commonlib.view.alert;

import android.content.Context;
import android.widget.Toast;

public class AHToastUtil {

    public static Toast makeText(Context context, int type, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
