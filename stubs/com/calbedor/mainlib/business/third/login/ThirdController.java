// Stand-in for the host app's mainlib ThirdController: third-party sign-in/share SDK results; no such SDK here, so results are dropped.
package com.calbedor.mainlib.business.third.login;

import android.app.Activity;
import android.content.Intent;

public class ThirdController {

    private static final ThirdController INSTANCE = new ThirdController();

    public static ThirdController getInstance() {
        return INSTANCE;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
