/*
 * Fires when a WifiOpener connection attempt outlasts its timeout and reports ERR_TIME_OUT for the
 * device; reportFailure also cancels the owner's timers.
 */
package com.talvelio.api.lling.wifi;

import java.util.TimerTask;

import com.talvelio.api.lling.utils.AppLogger;

class ConnectTimeoutTask extends TimerTask {
    private String deviceId;
    final WifiOpener owner;

    public ConnectTimeoutTask(WifiOpener main, String deviceId) {
        owner = main;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        AppLogger.info("onConnectToWifiFaild:" + owner.maxRetries);
        owner.reportFailure(BaseWifiConnector.ERR_TIME_OUT, deviceId, "设备连接失败");
        return;
    }
}
