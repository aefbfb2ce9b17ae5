/*
 * Gives static access to the current adapter state, asking WifiManager afresh on every call.
 */
package com.torsano.accesscontrol.task.wifi;

import com.torsano.accesscontrol.util.WifiController;

/**
 * The Wi-Fi adapter's state (WifiManager.WIFI_STATE_*, 4 = unknown), read from the manager of the
 * WifiController singleton; callers create the controller with a context first.
 */
public class WifiStatus {
    public static int getState() {
        return WifiController.getInstance(null).getWifiManager().getWifiState();
    }
}
