/*
 * Timer task for WifiV3Connector: when the join outlasts its timeout it removes the saved target
 * network and reports ERR_TIME_OUT for the target device.
 */
package com.talvelio.api.lling.wifi;

import java.util.TimerTask;

import com.talvelio.api.lling.utils.AppLogger;

class WifiTimeoutTask extends TimerTask {

    final WifiV3Connector owner;

    WifiTimeoutTask(WifiV3Connector connector) {
        owner = connector;
    }

    @Override
    public void run() {
        AppLogger.info("WifiConnTimeOutTask");
        owner.wifiHelper.removeNetwork(owner.targetSsid);
        owner.reportFailure(BaseWifiConnector.ERR_TIME_OUT, owner.getTargetDevice().getDeviceId(), "设备连接失败");
    }
}
