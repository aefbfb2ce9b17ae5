/*
 * Tells the controller's listener, on a worker thread, that the chosen device was found and then
 * connected, both with the WiFi connection type; manager.listener must already be set.
 */
package com.talvelio.api.lling.wifi;

import com.talvelio.api.lling.utils.AppLogger;

class BroadcastRunnable implements Runnable {
    private final String deviceId;
    final WifiDoorController manager;

    BroadcastRunnable(WifiDoorController controller, String s) {
        manager = controller;
        deviceId = s;
    }

    @Override
    public void run() {
        AppLogger.info("发送广播onFound&onConn");
        manager.listener.onDeviceFound(deviceId, BaseWifiConnector.WIFI);
        manager.listener.onDeviceConnected(deviceId, BaseWifiConnector.WIFI);
    }
}
