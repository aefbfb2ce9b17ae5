/*
 * Shared base for the WiFi door-opening strategies. startOpen stores the target device and result
 * listener, then runs the subclass's start2, which joins the device's access point through
 * connectToTargetWifi and WifiHelper. Subclasses arm one timeout at a time with scheduleTimeout
 * and watch system broadcasts through registerStateReceiver. reportFailure and returnSuccess
 * deliver the outcome to the OpenDoorListener and cancel the pending timeout, so a late timer
 * cannot report a second result.
 */
package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;

import java.util.Timer;
import java.util.TimerTask;

import com.talvelio.api.lling.OpenDoorListener;
import com.talvelio.api.lling.utils.AppLogger;

/**
 * WiFi开锁基类
 */
public abstract class BaseWifiConnector {
    /**
     * These codes are the errType values passed to OpenDoorListener.onOpenResult.
     */
    public static final int ERR_NO_DEVICE = 5;
    public static final int ERR_CHECK_FAILED = 2;
    public static final int ERR_TIME_OUT = 4;
    public static final int ERR_CONN_FAILED = 3;

    public static final int WIFI = 2;

    protected Context context;
    protected WifiHelper wifiHelper;
    private WifiBroadcastReceiver receiver;

    /**
     * Set by registerStateReceiver and cleared by unregisterReceiver, so it is non-null only while
     * the receiver is registered through this class.
     */
    WifiEventListener wifiStateListener;
    private Timer timer;
    private TimerTask timeoutTask;
    private com.ralrelia.device.model.DoorDevice targetDevice;
    OpenDoorListener listener;

    BaseWifiConnector(Context context) {
        timer = null;
        timeoutTask = null;
        wifiStateListener = null;
        listener = null;
        targetDevice = null;
        this.context = context;
        wifiHelper = WifiHelper.getInstance(context);
        receiver = new WifiBroadcastReceiver(this);
    }

    public abstract void start2();

    /**
     * Failure is reported synchronously on the calling thread, and the pending timeout is
     * cancelled even when no listener is set.
     */
    protected void reportFailure(int errCode, String deviceId, String errMsg) {
        if (null != listener) {
            listener.onOpenResult(errCode, WIFI, deviceId, errMsg);
        }

        stopTimers();
    }

    /**
     * The device and listener must be stored before start2, because subclasses read them through
     * getTargetDevice and the listener field.
     */
    public void startOpen(com.ralrelia.device.model.DoorDevice targetDevice, OpenDoorListener listener) {
        this.targetDevice = targetDevice;
        this.listener = listener;

        start2();
    }

    /**
     * The success callback runs on a new thread, so it may arrive after this method and its timer
     * cancellation have returned.
     */
    protected void returnSuccess(String deviceId) {

        if (null != listener) {
            AppLogger.info("returnOpenSuccess null != resultListener");
            new Thread(new OpenSuccessRunnable(this, deviceId)).start();
        } else {
            AppLogger.info("returnOpenSuccess null == resultListener");
        }
        stopTimers();
    }

    /**
     * A null task is ignored; otherwise any earlier timer is cancelled first so only one timeout
     * is pending. The lock is the class object, shared by every connector subclass.
     */
    protected void scheduleTimeout(String timerName, TimerTask task, int timeoutMs) {
        synchronized (BaseWifiConnector.class) {
            if (task == null) {
                return;
            }
            stopTimers();
            timeoutTask = task;
            timer = new Timer(timerName);
            timer.schedule(timeoutTask, timeoutMs);
        }
    }

    protected void registerStateReceiver(String[] actionsArr, WifiEventListener listener) {
        wifiStateListener = listener;
        IntentFilter filter = new IntentFilter();
        for (String action : actionsArr) {
            filter.addAction(action);
        }
        context.registerReceiver(receiver, filter);
    }

    /**
     * The new config uses the quoted SSID; an already configured network is reused by its id. If
     * adding fails with an id below 1, the config is retried with the bare SSID, and the result of
     * enableNetwork decides success.
     */
    protected boolean connectToTargetWifi(String ssid, String password) {
        int networkId = -1;
        WifiConfiguration wifiConfig = null;

        AppLogger.info("pwd=******");
        wifiConfig = wifiHelper.createWifiConfig("\"" + ssid + "\"", password);
        WifiConfiguration currWifiConf = wifiHelper.getConfiguredNetwork(ssid);
        if (null == currWifiConf) {
            networkId = wifiHelper.addNetwork(wifiConfig);
            // retry with the unquoted SSID if adding the quoted one failed
            if (networkId < 1) {
                wifiConfig.SSID = ssid;
                networkId = wifiHelper.addNetwork(wifiConfig);
            }
        } else {
            networkId = currWifiConf.networkId;
        }

        AppLogger.info("connectToTargetWifi.networkId=" + networkId);

        wifiHelper.enableNetwork(networkId);

        return wifiHelper.enableNetwork(networkId);
    }

    /**
     * scheduleTimeout sets timer and timeoutTask together, so testing timer alone tells whether
     * the task also needs cancelling.
     */
    protected void stopTimers() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    /**
     * Unregistering a receiver that is not registered throws, so the exception is only logged and
     * repeated calls are harmless.
     */
    protected void unregisterReceiver() {
        wifiStateListener = null;
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception ex) {
            AppLogger.error("" + ex.getMessage());
        }
    }

    public com.ralrelia.device.model.DoorDevice getTargetDevice() {
        return targetDevice;
    }
}
