/*
 * Calls are driven by broadcasts, so the same state can be reported twice in a row; registering
 * the receiver for connectivity broadcasts is left to its owner.
 */
package com.ew.commonlogsdk.bean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener whether a network is connected after each connectivity broadcast.
 */
public class NetworkChangeBroadcastReceiver extends BroadcastReceiver {
    public interface Listener {
        void onNetworkAvailable();

        void onNetworkLost();
    }

    private final Listener listener;

    public NetworkChangeBroadcastReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing ConnectivityManager or no active network counts as lost, as does a network
        // that exists but is not connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            listener.onNetworkAvailable();
        } else {
            listener.onNetworkLost();
        }
    }
}
