// Stand-in for the host webview module's ToastUtils: a short toast.
package com.calbedor.webview.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
