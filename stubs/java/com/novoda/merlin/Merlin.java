/*
 * Stand-in for com.novoda.merlin.Merlin of the Merlin network-callback library, which no registry
 * serves: only the members the app calls, handing on to Android's ConnectivityManager. As with the
 * library, bind() reports the current state: the Connectables hear onConnect (on the main thread)
 * when bound while connected, and again each time the network comes back while bound.
 */
package com.novoda.merlin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Merlin {

    private final ConnectivityManager connectivityManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Connectable> connectables = new ArrayList<>();
    private boolean connected;

    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            handler.post(() -> {
                if (!connected) {
                    connected = true;
                    notifyConnect();
                }
            });
        }

        @Override
        public void onLost(Network network) {
            handler.post(() -> connected = false);
        }
    };

    private Merlin(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void registerConnectable(Connectable connectable) {
        connectables.add(connectable);
    }

    public void bind() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        connected = networkInfo != null && networkInfo.isConnected();
        if (connected) {
            handler.post(this::notifyConnect);
        }
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }

    public void unbind() {
        connectivityManager.unregisterNetworkCallback(networkCallback);
        handler.removeCallbacksAndMessages(null);
    }

    private void notifyConnect() {
        for (Connectable connectable : connectables) {
            connectable.onConnect();
        }
    }

    public static class Builder {

        /**
         * A no-op here, where connectables are always notified; in the library this option is what
         * turns connectable callbacks on.
         */
        public Builder withConnectableCallbacks() {
            return this;
        }

        public Merlin build(Context context) {
            return new Merlin(context);
        }
    }
}
