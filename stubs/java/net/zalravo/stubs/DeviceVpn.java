/*
 * Stand-in for the device's VPN connection (an OpenVPN client on Android's VpnService), which
 * this repository does not have: connect takes the server chosen in VpnActivity and reports
 * through the local broadcast "connectionState", extra "state" ("CONNECTED"), which Mainhome
 * listens to. No tunnel is opened.
 */
package net.zalravo.stubs;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.zalravo.app.model.Server;

/**
 * Sends CONNECTED at once, whatever server is passed; the server argument is never read.
 */
public class DeviceVpn {

    public static void connect(Context context, Server server) {
        Intent intent = new Intent("connectionState");
        intent.putExtra("state", "CONNECTED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
