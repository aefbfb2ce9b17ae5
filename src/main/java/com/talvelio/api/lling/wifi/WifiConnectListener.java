/*
 * Waits for the network state broadcast that WifiOpener registers after asking to join the
 * device's access point, and calls connectDevice once the network reports CONNECTED.
 */
package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.talvelio.api.lling.utils.AppLogger;

class WifiConnectListener implements WifiEventListener {
    final WifiOpener owner;

    WifiConnectListener(WifiOpener connector) {
        owner = connector;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLogger.info("WifiStateChangeReceiver.onReceive action=" + action);
        Parcelable rtn = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        NetworkInfo networkInfo = null;
        State state = null;

        // Both the NetworkInfo extra and the NETWORK_STATE_CHANGED action are required; other
        // states such as CONNECTING are only logged.
        if (null != rtn && action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            networkInfo = (NetworkInfo) rtn;
            state = networkInfo.getState();
            AppLogger.info("接收连接");
            if (state == State.CONNECTED) {
                AppLogger.info("连接成功");
                // connectDevice re-arms the timeout and, if the current SSID now matches the
                // device name, goes on to send the open command.
                owner.connectDevice();
            }
        }
    }
}
