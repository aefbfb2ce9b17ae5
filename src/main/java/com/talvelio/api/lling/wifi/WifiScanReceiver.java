package com.talvelio.api.lling.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.talvelio.api.lling.utils.AppLogger;

public class WifiScanReceiver extends BroadcastReceiver {
	WifiDoorController manager;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppLogger.info("WifiStateChangeReceiver.onReceive action=" + action);
		if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
			// Only a Wi-Fi enable before any failed scan starts a scan; later rescans are started
			// by openDoor.
			if (wifiState == WifiManager.WIFI_STATE_ENABLED && manager.failedScans == 0) {
				AppLogger.info("开始扫描");
				manager.wifiHelper.startScan();
			}

		} else if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
			// Unregistered before openDoor, which registers again if it needs another scan; up to
			// 3 failed scans openDoor still runs, and its fourth miss reports no device.
			manager.unregisterScanReceiver();
			if (manager.failedScans <= 3) {
				manager.openDoor();
			}
		}
	}
}
