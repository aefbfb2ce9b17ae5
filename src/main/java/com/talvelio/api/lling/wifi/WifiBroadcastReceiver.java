/*
 * Forwards every broadcast this receiver gets to whatever listener the connector holds at that
 * moment. The connector can change or clear its listener without registering the receiver again.
 */
package com.talvelio.api.lling.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each Wi-Fi broadcast to the connector's current state listener, if it has one.
 */
class WifiBroadcastReceiver extends BroadcastReceiver {
    private final BaseWifiConnector connector;

    WifiBroadcastReceiver(BaseWifiConnector connector) {
        this.connector = connector;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The field is read once into a local, so the null check and the call use the same
        // listener; when it is null the broadcast is dropped.
        WifiEventListener listener = connector.wifiStateListener;
        if (listener != null) {
            listener.onReceive(context, intent);
        }
    }
}
