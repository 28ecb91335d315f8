/*
 * Drives IMClient through buttons on LoginActivity against the backend's IM WebSocket server and
 * checks both sides: the server's open-connection count and answered heartbeats, and the client's
 * ConnectionStatus. After each test the client is disconnected and the TemplateReport log is
 * awaited, so neither an open connection nor a pending report spills into the next test.
 */
package com.calbedor.plugin.live.imlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calbedor.plugin.live.LiveTestSupport;
import com.calbedor.plugin.live.R;
import com.calbedor.plugin.live.activity.LoginActivity;
import com.calbedor.plugin.live.imlib.core.IMClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IMClientTest extends LiveTestSupport {

    @After
    public void leaveDisconnected() {
        IMClient.disconnect();
        // Waits for DISCONNECTED so the next test starts from a closed client.
        idleUntil(() -> IMClient.getInstance().getCurrentConnectionStatus() == IMClient.ConnectionStatus.DISCONNECTED);
        // the connection report (pings on a pool thread) is done before the next test
        idleUntil(() -> !ShadowLog.getLogsForTag("TemplateReport").isEmpty());
    }

    private static boolean connected() {
        return IMClient.getInstance().getCurrentConnectionStatus() == IMClient.ConnectionStatus.CONNECTED;
    }

    @Test
    public void connectAndDisconnectButtonsOpenAndCloseTheSocket() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        activity.findViewById(R.id.btn_start_live_player).performClick();
        // Needs exactly one server-side connection and a CONNECTED client together, so a second or
        // a refused connection does not pass.
        assertTrue("connected", idleUntil(() -> backend.imSocket().openConnections() == 1 && connected()));

        activity.findViewById(R.id.live_list_grid).performClick();
        assertTrue("closed", idleUntil(() -> backend.imSocket().openConnections() == 0));
        assertEquals(IMClient.ConnectionStatus.DISCONNECTED, IMClient.getInstance().getCurrentConnectionStatus());
        // the connection report: connected and closed by the client; the RongCloud probe never connects here
        assertTrue(idleUntil(() -> !ShadowLog.getLogsForTag("TemplateReport").isEmpty()));
        String report = ShadowLog.getLogsForTag("TemplateReport").get(0).msg;
        // The report itself is the assertion message, so a failure prints the whole line.
        assertTrue(report, report.startsWith("189000/189004 "));
        assertTrue(report, report.contains("\"im_rongyun_connected\":false"));
    }

    @Test
    public void heartbeatIsAnsweredAndAServerCloseReconnectsAfterOneSecond() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.btn_start_live_player).performClick();
        assertTrue(idleUntil(() -> backend.imSocket().openConnections() == 1 && connected()));
        // the first heartbeat goes out a second after the socket opens
        assertTrue(idleUntil(() -> backend.imSocket().heartbeats().size() == 1));

        // The server closes each connection with code 1000, and the client is expected to report
        // CONNECTERROR rather than DISCONNECTED.
        backend.imSocket().closeAll("server restart");
        assertTrue(idleUntil(() -> IMClient.getInstance().getCurrentConnectionStatus() == IMClient.ConnectionStatus.CONNECTERROR));
        // Main-looper time moves in two steps: after 900 ms no connection may be open yet, and the
        // next 100 ms reaches the 1 s at which the reconnect must happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(0, backend.imSocket().openConnections());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue("reconnected on the first 1 s step", idleUntil(() -> backend.imSocket().openConnections() == 1 && connected()));
    }
}
