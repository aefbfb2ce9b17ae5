/*
 * Opens type 3 doors by joining the device's access point alone. start2 resets the flags, connects
 * to the SSID named by the device, arms an 8-second WifiTimeoutTask and registers
 * SupplicantStateListener. Reaching the handshake on that SSID counts as success, after which
 * finishConnect removes the network and unregisters; the timeout instead removes the network and
 * reports ERR_TIME_OUT.
 */
package com.talvelio.api.lling.wifi;

import android.content.Context;

/**
 * WiFi开门方式核心实现类
 */
public class WifiV3Connector extends BaseWifiConnector {

    private static WifiV3Connector instance;

    private final int connectTimeoutMs = 1000 * 8;

    String targetSsid = null;
    boolean handshakeDone = false;
    /**
     * Once true, SupplicantStateListener ignores every later event; start2 resets it for the next
     * open.
     */
    boolean finished = false;

    private WifiV3Connector(Context context) {
        super(context);
    }

    public static WifiV3Connector getInstance(Context context) {

        if (instance == null && context != null) {
            synchronized (WifiV3Connector.class) {
                if (instance == null && context != null) {
                    instance = new WifiV3Connector(context);
                }
            }
        }

        return instance;
    }

    private void scheduleTimeout() {
        scheduleTimeout("TIMER_WIFI_V3_TIME_OUT_CONN", new WifiTimeoutTask(this), connectTimeoutMs);
    }

    private WifiEventListener wifiStateListener3 = new SupplicantStateListener(this);

    private void registerStateReceiver() {
        registerStateReceiver(new String[]{"android.net.wifi.supplicant.STATE_CHANGE",
                        "supplicantError"},
                wifiStateListener3);
    }

    final void finishConnect() {
        // finished is set before the network is removed, so any state change that removal triggers
        // is ignored by the listener.
        finished = true;
        wifiHelper.removeNetwork(targetSsid);
        unregisterReceiver();
    }

    @Override
    public void start2() {
        finished = false;
        handshakeDone = false;
        targetSsid = this.getTargetDevice().getName();

        if (connectToTargetWifi(targetSsid, getTargetDevice().getPassword())) {
            scheduleTimeout();
            registerStateReceiver();
        } else {
            // No timer is armed on this path, and the empty device id matches the controller's own
            // no-device report.
            reportFailure(ERR_NO_DEVICE, "", "附近没有可用的设备");
            return;
        }

    }

}
