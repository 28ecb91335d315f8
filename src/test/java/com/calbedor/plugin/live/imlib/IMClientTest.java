package com.calbedor.plugin.live.imlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.activity.LoginActivity;
import com.calbedor.plugin.live.imlib.core.IMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMClientTest extends LiveTestSupport {

    @Test
    public void connectAndDisconnectButtonsOpenAndCloseTheSocket() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        activity.findViewById(R.id.btn_start_live_player).performClick();
        assertTrue("connected", idleUntil(() -> backend.imSocket().openConnections() == 1
                && IMClient.getInstance().getCurrentConnectionStatus() == IMClient.ConnectionStatus.CONNECTED));

        activity.findViewById(R.id.live_list_grid).performClick();
        assertTrue("closed", idleUntil(() -> backend.imSocket().openConnections() == 0));
        assertEquals(IMClient.ConnectionStatus.DISCONNECTED, IMClient.getInstance().getCurrentConnectionStatus());
    }
}
