// Stand-in for the host app's commonlib TipViewController: a transient tip over a list, shown as a Toast.
package com.calbedor.commonlib.view.refreshableview.tipview;

import android.view.View;
import android.widget.Toast;

public class TipViewController {

    public static void showTip(View anchor, String text, long duration) {
        if (anchor == null) {
            return;
        }
        Toast.makeText(anchor.getContext(), text,
                duration > 2000L ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
