/*
 * Chooses which door device to open over WiFi and hands it to a connector. openDoor picks the
 * listed device whose access point is strongest in the latest scan; when none is visible it
 * re-registers the scan receiver and rescans, giving up with error 5 after repeated misses. A
 * found device is announced on a worker thread, then type 3 devices go to WifiV3Connector and the
 * rest to WifiOpener, both singletons sharing the stored context and listener.
 */
package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import com.talvelio.api.lling.OpenDoorListener;
import com.talvelio.api.lling.utils.AppLogger;

/**
 * WiFi开门管理类
 */
public class WifiDoorController {

    private static WifiDoorController instance;
    private static Context context;

    WifiHelper wifiHelper;
    private List<com.ralrelia.device.model.DoorDevice> devices;
    int retryCount;
    private Timer timer;
    private ScanTimeoutTask timeoutTask;
    private static WifiScanReceiver receiver;
    OpenDoorListener listener;
    /**
     * Scans that found no listed device; openDoor increments it on each miss, and WifiScanReceiver
     * reads it to decide whether to scan and call openDoor.
     */
    int failedScans;
    private BaseWifiConnector connector;

    // picks the listed device whose access point currently has the best signal
    private com.ralrelia.device.model.DoorDevice findStrongestDevice(List<com.ralrelia.device.model.DoorDevice> devices) {
        com.ralrelia.device.model.DoorDevice targetDevice = null;
        ScanResult targetResult = null;
        HashMap<String, ScanResult> beans = wifiHelper.getScanResults();
        // A null or empty scan map leaves no device to choose, so openDoor counts it as a miss.
        if (beans == null || beans.size() == 0) {
            return null;
        }
        String ssid = null;
        for (com.ralrelia.device.model.DoorDevice device : devices) {
            ssid = device.getName();
            if (beans.containsKey(ssid)) {
                // The first match is taken, then a later match replaces it whenever
                // isStronger(current level, its level) is false, so which of two equal signals
                // wins rests on isStronger.
                if (targetResult == null || !wifiHelper.isStronger(targetResult.level, beans.get(ssid).level)) {
                    targetResult = beans.get(ssid);
                    targetDevice = device;
                }
            }
        }
        return targetDevice;
    }

    final void openDoor() {
        AppLogger.info("doOpenDoor*******************");
        com.ralrelia.device.model.DoorDevice targetDevice;
        unregisterScanReceiver();
        targetDevice = findStrongestDevice(devices);
        if (null == targetDevice) {
            AppLogger.info("null == targetDevice");
            // Post-increment: the test sees the old value, so misses at 0, 1 and 2 rescan, and the
            // fourth miss, at 3, reports error 5 with an empty device id.
            if (failedScans++ > 2) {
                reportOpenResult(5, "", "附近没有可用的设备");
                return;
            }
            registerScanReceiver();
            wifiHelper.startScan();
            return;
        }

        // The found and connected callbacks go out on their own thread before the connector
        // starts.
        sendBroadcastAsync(targetDevice.getDeviceId());
        AppLogger.info("targetDevice.getName():" + targetDevice.getName());
        // Cancels the controller's own scan timeout, since each connector arms its own.
        stopTimers();
        if (targetDevice.getType() == 3) {
            connector = WifiV3Connector.getInstance(context);
            connector.startOpen(targetDevice, listener);
        } else {
            connector = WifiOpener.getInstance(context);
            connector.startOpen(targetDevice, listener);
        }

    }

    final void reportOpenResult(int resultCode, String deviceId, String errorMsg) {
        if (null != listener) {
            listener.onOpenResult(resultCode, BaseWifiConnector.WIFI, deviceId, errorMsg);
        }
    }

    private void sendBroadcastAsync(String deviceId) {
        // Thread named THREAD_SEND_BROAD so the callbacks never run on the caller's thread.
        new Thread(new BroadcastRunnable(this, deviceId), "THREAD_SEND_BROAD").start();
    }

    private void stopTimers() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    private void registerScanReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(receiver, filter);
    }

    final void unregisterScanReceiver() {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception ex) {
            AppLogger.error("" + ex.getMessage());
        }
    }

}
