/*
 * Listens for the test broadcast and starts or stops the IM client by the int extra "type": 1
 * initialises it with the context and connects, 2 disconnects, and any other value, including a
 * missing extra read as 0, does nothing.
 */
package com.calbedor.plugin.live.imlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calbedor.plugin.live.imlib.core.IMClient;

/**
 * 此类用来监听测试链接的广播
 */

public class TestConnectIMSDK extends BroadcastReceiver {

    public static final String ACTION = "com.cubic.autohome.wakeup_im_test";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("TestConnectIMSDK", "onReceive");
        if (intent != null) {
            int type = intent.getIntExtra("type", 0);
            if (type == 1) {
                if (context != null) {
                    IMClient.init(context);
                    IMClient.connect(0, null);
                }
            } else if (type == 2) {
                IMClient.disconnect();
            }
        }
    }

}
