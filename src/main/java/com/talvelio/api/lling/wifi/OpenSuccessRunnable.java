/*
 * Delivers onOpenSuccess for the given device, with the WiFi connection type, to the connector's
 * listener; returnSuccess runs it on a new thread.
 */
package com.talvelio.api.lling.wifi;

class OpenSuccessRunnable implements Runnable {
    private final String deviceId;
    final BaseWifiConnector connector;

    OpenSuccessRunnable(BaseWifiConnector baseWifiConnector, String s) {
        connector = baseWifiConnector;
        deviceId = s;
    }

    @Override
    public void run() {
        connector.listener.onOpenSuccess(deviceId, BaseWifiConnector.WIFI);
    }
}
