/*
 * Timer task that, when run, logs the controller's retry count and reports ERR_TIME_OUT with its
 * deviceId through reportOpenResult.
 */
package com.talvelio.api.lling.wifi;

import java.util.TimerTask;

import com.talvelio.api.lling.utils.AppLogger;

class ScanTimeoutTask extends TimerTask {
    WifiDoorController manager;
    private String deviceId;

    @Override
    public void run() {
        AppLogger.info("onConnectToWifiFaild:" + manager.retryCount);
        manager.reportOpenResult(BaseWifiConnector.ERR_TIME_OUT, deviceId, "设备连接失败");

        return;
    }
}
