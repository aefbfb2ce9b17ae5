/*
 * Opens a door through the device's own access point and a WebSocket. start2 resets the attempt
 * counters and calls connectDevice, which arms a 15-second timeout and either proceeds at once
 * when already on the device's SSID or joins it and waits for WifiConnectListener to call back.
 * Once connected, the command built from the device's open key is sent to port 7681 at the device
 * address, and SocketEventHandler turns the reply into success, a check failure or a retry through
 * handleConnectError.
 */
package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talvelio.api.lling.utils.AppLogger;
import com.talvelio.api.lling.utils.DoorProtocolUtils;

/**
 * WiFi开门方式核心实现类
 */
public class WifiOpener extends BaseWifiConnector {

    private static WifiOpener instance;

    private final int connectTimeoutMs = 1000 * 15;

    int maxRetries;

    /**
     * connAttempts grows by one per WebSocket started, so with 3 the first two socket errors
     * reconnect and the third reports ERR_CONN_FAILED.
     */
    private int maxConnAttempts = 3;
    private int connAttempts = 0;
    private DoorWebSocket wsClient = null;

    private WifiEventListener wifiStateListener2 = new WifiConnectListener(this);

    private WifiOpener(Context packagectx) {
        super(packagectx);
    }

    public static WifiOpener getInstance(Context context) {

        if (instance == null && context != null) {
            synchronized (WifiOpener.class) {
                if (instance == null && context != null) {
                    instance = new WifiOpener(context);
                }
            }
        }

        return instance;
    }

    private void handleOnConnectSuccess(com.ralrelia.device.model.DoorDevice targetDevice) {
        // The state receiver is removed first so further network broadcasts do not re-enter
        // connectDevice while the socket is set up.
        unregisterReceiver();
        byte[] commands = DoorProtocolUtils.buildCommand(targetDevice.getOpenKey());

        AppLogger.info("openDoorWrapper.getDeviceIpAddr()=" + wifiHelper.getDeviceIpAddr());

        // With no command nothing is sent and the timer is left running, so the open ends in the
        // ERR_TIME_OUT report.
        if (null == commands) {
            return;
        }

        // wait until the device network hands out a usable address
        int reyyrtimes = 20;
        // reyyrtimes allows at most 20 sleeps of 600 ms, 12 seconds in all; after that the socket
        // is opened with whatever address is current.
        while (!isValidIp(wifiHelper.getDeviceIpAddr())) {
            if (reyyrtimes-- > 0) {
                SystemClock.sleep(600);
            } else {
                break;
            }
        }

        AppLogger.info("openDoorWrapper.getDeviceIpAddr()=" + wifiHelper.getDeviceIpAddr());

        String wsHost = "ws://" + wifiHelper.getDeviceIpAddr() + ":7681";
        connAttempts++;
        new DoorWebSocket(commands, wsHost, new SocketEventHandler(this, targetDevice)).start();
    }

    void handleConnectError(com.ralrelia.device.model.DoorDevice targetDevice, String errStr) {
        AppLogger.info("handlerOnConnectError.currConnCount=" + connAttempts);
        if (connAttempts < maxConnAttempts) {
            // Waits half a second, then reruns connectDevice, which re-arms the timeout and skips
            // joining if the SSID still matches.
            SystemClock.sleep(500);
            connectDevice();
            return;
        } else {
            this.reportFailure(ERR_CONN_FAILED, targetDevice.getDeviceId(), "" + errStr);
        }
    }

    private boolean isValidIp(String ip) {
        return !(TextUtils.isEmpty(ip) || "0.0.0.0".equals(ip.trim()) || "127.0.0.1".equals(ip.trim()) || "10.10.10.1"
                .equals(ip.trim()));
    }

    final void connectDevice() {
        com.ralrelia.device.model.DoorDevice adv = getTargetDevice();
        // Arming first means that if no path below reaches success or a failure report, the
        // attempt ends in ERR_TIME_OUT.
        scheduleTimeout("TIMER_WIFI_TIME_OUT_CONN", new ConnectTimeoutTask(this, adv.getDeviceId()), connectTimeoutMs);

        String ssid = wifiHelper.getCurrentSsid();
        if (!TextUtils.isEmpty(ssid) && adv.getName().equals(ssid)) {
            handleOnConnectSuccess(adv);

        } else {
            if (connectToTargetWifi(adv.getName(), adv.getPassword())) {
                registerWifiReceiver();
                AppLogger.info("连接成功");
            } else {
                AppLogger.info("连接失败");
                // reportFailure cancels the timeout just armed; the rescan starts only after the
                // failure is reported.
                reportFailure(ERR_NO_DEVICE, "", "附近没有可用的设备");
                wifiHelper.startScan();
                return;
            }
        }

    }

    private void registerWifiReceiver() {
        registerStateReceiver(new String[]{"android.net.wifi.STATE_CHANGE"}, wifiStateListener2);
    }

    @Override
    public void start2() {
        wsClient = null;
        connAttempts = 0;
        // maxRetries is only read by ConnectTimeoutTask, for its log line.
        maxRetries = 3;
        connectDevice();
    }
}
