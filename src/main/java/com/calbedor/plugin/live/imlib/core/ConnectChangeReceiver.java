/*
 * Listens for broadcasts and, when the device has a usable network, asks the shared IMClient to
 * reconnect if its connection status is neither CONNECTED nor CONNECTING. onReceive first drops
 * broadcasts with no action or without the network-state permission. It then reads the active
 * network once, and the same connected flag drives all three branches. The three branches handle a
 * custom reconnect action, a connectivity change and the user unlocking the device, with slightly
 * different status filters.
 */
package com.calbedor.plugin.live.imlib.core;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calbedor.plugin.live.imlib.common.ALog;
import com.calbedor.plugin.live.util.PermissionUtil;

public class ConnectChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "ConnectChangeReceiver";
    /**
     * Custom action handled like a connectivity change, except that a client in UNKNOWN status is
     * still reconnected.
     */
    public static final String RECONNECT_ACTION = "action_reconnect";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions are compared with equals below, so a null action would throw; returning here
        // avoids that.
        if (null == intent || null == intent.getAction()) {
            return;
        }
        // The ConnectivityManager query needs this permission, so without it the broadcast is
        // ignored.
        if (!PermissionUtil.checkPermission(context, new String[]{Manifest.permission.ACCESS_NETWORK_STATE})) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        // If the query throws, networkInfo stays null and the network counts as not connected.
        try {
            ALog.i(TAG, "intent : " + intent.toString());
            networkInfo = cm.getActiveNetworkInfo();
            ALog.i(TAG, "network : " + (null != networkInfo ? networkInfo.isAvailable() + " " + networkInfo.isConnected() : "null"));
        } catch (Exception e) {
            ALog.e(TAG, "getActiveNetworkInfo Exception", e);
        }
        // True only for an active network that is both available and connected; an available
        // network that is still connecting gives false, so no reconnect.
        boolean isConnected = (null != networkInfo && networkInfo.isAvailable() && networkInfo.isConnected()) ? true : false;
        if (intent.getAction().equals(RECONNECT_ACTION) && isConnected) {
            IMClient.ConnectionStatus currentConnectionStatus = IMClient.getInstance().getCurrentConnectionStatus();
            if (!currentConnectionStatus.equals(IMClient.ConnectionStatus.CONNECTED)
                    && !currentConnectionStatus.equals(IMClient.ConnectionStatus.CONNECTING)
                    && isConnected) {
                IMClient.getInstance().reconnectServer();
            }
        } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && isConnected) {
            IMClient.ConnectionStatus currentConnectionStatus = IMClient.getInstance().getCurrentConnectionStatus();
            if (!currentConnectionStatus.equals(IMClient.ConnectionStatus.CONNECTED)
                    && !currentConnectionStatus.equals(IMClient.ConnectionStatus.CONNECTING)
                    && !currentConnectionStatus.equals(IMClient.ConnectionStatus.UNKNOWN)
                    && isConnected) {
                IMClient.getInstance().reconnectServer();
            }
        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            IMClient.ConnectionStatus currentConnectionStatus = IMClient.getInstance().getCurrentConnectionStatus();
            if (!currentConnectionStatus.equals(IMClient.ConnectionStatus.CONNECTED)
                    && !currentConnectionStatus.equals(IMClient.ConnectionStatus.CONNECTING)
                    && isConnected) {
                IMClient.getInstance().reconnectServer();
            } else {
                ALog.e(TAG, "Network exception, NetworkInfo = " + (null != networkInfo ? networkInfo.isAvailable() + ", " + networkInfo.isConnected() : "null"));
            }
        }

    }
}
