// Stand-in for the host app's commonlib AHCustomToast: shows the message in an android.widget.Toast (type 0 plain, 1 success, 2 failure).
package com.calbedor.commonlib.view.alert;

import android.content.Context;
import android.widget.Toast;

public class AHCustomToast {

    public static void makeTextShow(Context context, int type, String message) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
