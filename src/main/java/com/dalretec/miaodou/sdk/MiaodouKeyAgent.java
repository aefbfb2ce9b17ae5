/*
 * Static entry point that turns a key string or key object into a Bluetooth door-open attempt and
 * reports the result to one MDActionListener. init loads the app key, starts record upload, sends
 * the first-use report and registers the accelerometer; registerBluetooth installs
 * bluetoothListener, through which all connection and reply events arrive. An attempt sets
 * openingDoor and posts openDoorTask, which arms an 8-second timeout and connects by key type. On
 * connect, a 500 ms timer races an HTTP time fetch, and message 611 writes the key data once.
 * Replies are buffered, then parsed, and every outcome is saved as a record; all state is static
 * and shared.
 */
package com.dalretec.miaodou.sdk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.DataUtil;
import com.dalretec.miaodou.sdk.common.util.JsonHelper;
import com.dalretec.miaodou.sdk.common.util.MiaodLogger;
import com.dalretec.miaodou.sdk.common.util.NativeCryptUtil;
import com.dalretec.miaodou.sdk.common.util.ProguardChecker;
import com.dalretec.miaodou.sdk.common.util.SdkConfig;
import com.dalretec.miaodou.sdk.core.bluetooth.BluetoothConfig;
import com.dalretec.miaodou.sdk.core.bluetooth.BluetoothListener;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;
import com.dalretec.miaodou.sdk.core.bluetooth.MDBluetoothManager;
import com.dalretec.miaodou.sdk.core.b.FileCache;
import com.dalretec.miaodou.sdk.core.b.RecordCache;
import com.dalretec.miaodou.sdk.core.model.FirstUse;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;
import com.dalretec.miaodou.sdk.core.model.OpenDoorInfo;
import com.dalretec.miaodou.sdk.core.a.PacketBuilder;
import com.dalretec.miaodou.sdk.core.protocol.MDKeyProtocol;
import com.dalretec.miaodou.sdk.core.protocol.MDNativeKeyUtil;
import com.dalretec.miaodou.sdk.core.request.AdvertisementTask;
import com.dalretec.miaodou.sdk.core.request.OpenLogTask;
import com.dalretec.miaodou.sdk.core.request.SdkRequestTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 *Sdk入口
 */
public class MiaodouKeyAgent {

    /**
     * Obtained in init and used only by the shake handler for a 500 ms vibration; null until the
     * first full init.
     */
    private static Vibrator vibrator;

    public static final String JAR_VERSION = "1.1.5.2.2017011316";

    /**
     * Read in init from the manifest meta-data entry MIAODOU_APP_KEY; openDoor and the shake
     * listener refuse to start while it is null or empty, reporting -1000.
     */
    private static volatile String appKey;// 分配给应用的sdk_id

    /**
     * Set true only at the end of a full init, after the protected-build check passes;
     * unregisterMiaodouAgent does not clear it, so a later init only re-registers the sensor
     * listener.
     */
    private static boolean sdkInited = false;

    /**
     * Set only after a successful load, so a failed load is attempted again on the next call.
     */
    private static volatile boolean nativeLoaded = false;

    /**
     * Supplied by the host app; the shake handler ignores shakes while it is null or empty.
     */
    public static List<MDVirtualKey> keyList;

    /**
     * The key of the attempt in progress, read by openDoorTask, the write methods, response
     * parsing and saved records; each new flow overwrites it.
     */
    protected static MDVirtualKey mKey;

    /**
     * Set by a handled shake so that discovered keys go through the expiry and openNoPassword
     * checks before opening.
     */
    private static boolean shakeTriggered = false;

    /**
     * Stays null if init had no application context; registerBluetooth then returns at once.
     */
    private static MDBluetoothManager bluetoothManager;

    private static Context appContext;

    /**
     * Keeps registerBluetooth from wiring the manager twice; releaseBluetooth clears it so
     * registering again after unregisterMiaodouAgent works.
     */
    private static boolean bluetoothRegistered = false;

    // 是否需要摇一摇
    private static boolean needSensor = false;

    /**
     * Cleared again by parseKeyResponse, the timeout, failed discovery or connection, and
     * disconnect.
     */
    private static boolean scanning = false;// 标识是否在扫描蓝牙，防止重复触发摇一摇后面的流程

    /**
     * Set when not_connected starts its single retry; openDoor and discovery clear it, so a second
     * -2004 or -2015 in the same flow is reported instead of retried.
     */
    private static boolean retrying = false;// 重试开门，防止不停启动重试

    /**
     * True between scanDevices starting a query and the first discovery or not_discovery; while
     * true, a found key is handed to findAvaliableKey instead of being opened.
     */
    private static boolean findingAvailableKey = false;

    private static MDActionListener actionListener;

    /**
     * Key cached by a pre-scan discovery; scanDevices reuses it for 10 seconds after lastScanTime
     * instead of scanning again.
     */
    protected static MDVirtualKey mPreScanKey;

    /**
     * Gates getSurprise; openDoor(key, boolean) sets it after the open attempt has been started or
     * rejected.
     */
    private static boolean needSurprise = false;

    /**
     * While true, discovery only caches the key and reportOpenDoorError drops every error;
     * scanDevices, openDoor and a shake clear it.
     */
    private static boolean preScanning = false;

    /**
     * True from startOpenDoorFlow until completion or a reported error other than -2028; every
     * entry point and the shake listener refuse to start while it is set.
     */
    private static boolean openingDoor;

    public static final int SENSOR_SHAKE = 10;

    /**
     * Compared against the absolute value of each accelerometer axis in m/s²; gravity alone is
     * about 9.8 on one axis, below the default of 16.
     */
    private static int sensorThreshold = 16;

    private static SensorManager sensorManager;

    /**
     * Searched for in the trimmed, upper-cased pid by resolveKeyType to choose key type 4 (this
     * one) or 6 (typeHKeyword).
     */
    private static String typeCKeyword = "BLZXC";

    private static String typeHKeyword = "BLZXH";

    /**
     * Must be set true by the host before type 4, 5 or 6 keys can connect; while false, connectNrf
     * and connectCsr report -2024.
     */
    public static boolean mBLE_Supported;

    /**
     * Deprecated, does nothing.
     */
    @Deprecated
    public static void myDeviceIsCorH(boolean myDevice) {
        Log.e(TAG, "Deprecated!");
    }

    /**
     * Stored in BluetoothConfig; when true, disconnected releases the UART instead of
     * disconnecting services, and reportOpenDoorError no longer releases the UART on each error.
     */
    public static void setNotReCreateGatt(boolean notReCreate) {
        BluetoothConfig.setNotReCreateGatt(notReCreate);
    }

    private static final String TAG = "MiaodouKeyAgent";
    /**
     * Chooses, for key types 4 and 6, between queued blocks sent by sendPendingData and direct
     * writeNrf calls separated by the configured write interval.
     */
    public static boolean bBleResponseNeeded = true;

    private static void loadNativeLibrary() {
        if (nativeLoaded) {
            return;
        }
        try {
            System.loadLibrary("miaodou_key_1");
            nativeLoaded = true;
        } catch (Error error) {
            // A failed load is caught as an Error and only printed, so init goes on without the
            // native library.
            error.printStackTrace();
        }
    }

    public static void disableToast() {
        SdkConfig.debugEnabled = false;
    }

    public static void enableToast() {
        SdkConfig.debugEnabled = true;
    }

    /**
     * Synchronized on the class, so the record sync thread started below cannot enter
     * syncOpenDoorRecords until this returns.
     */
    public static synchronized void init(Context context) {
        Log.w(TAG, "Miaodou SDK version " + JAR_VERSION + " init begin, Package name: " + context.getPackageName());
        MiaodLogger.info(TAG, "Miaodou Sdk init time: " + Calendar.getInstance().get(Calendar.YEAR) + (Calendar.getInstance().get(Calendar.MONTH) + 1)
                + Calendar.getInstance().get(Calendar.DATE) + Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

        // A detected protected build reports -4001 and stops before anything is set up, so
        // sdkInited stays false and every openDoor call logs and returns.
        ProguardChecker checker = new ProguardChecker();
        if (checker.iAmProguarded()) {
            reportOpenDoorError(1010, -4001, null);
            Log.e(TAG, "-keep public com.dalretec.miaodou.sdk.** { *;}");

            return;
        } else {
            Log.i(TAG, "Class name : " + checker.getClass().getSimpleName());
        }

        SdkConfig.setTagPrefix(context.getPackageName());
        // A repeated init, such as after unregisterMiaodouAgent, only puts the accelerometer
        // listener back; needSensor stays false until setNeedSensor is called again.
        if (sdkInited) {
            if (sensorManager != null && vibrator != null) {
                sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_UI);
            }
            return;
        }
        // The application context is kept so the static fields do not hold an Activity;
        // reportFirstUse and the record caches below depend on it being set first.
        appContext = context.getApplicationContext();
        if (appContext != null) {
            bluetoothManager = MDBluetoothManager.getInstance(appContext);
        }
        loadNativeLibrary();
        appKey = readAppKey(context);
        // Uploads cached open-door records in the background; the thread waits on the class lock
        // held by this synchronized method until init finishes.
        new Thread(syncTask).start();
        reportFirstUse();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Registered at UI rate; shakes are only acted on when needSensor is true, which
        // shakeHandler checks.
        sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);

        // Zeroing both times makes the first startOpenDoorFlow see a large interval since
        // lastResponseTime and post without the 5-second wait.
        openDoorStartTime = 0;
        lastResponseTime = 0;

        sdkInited = true;
    }

    /**
     * Must run before scanning or opening, because it installs bluetoothListener, the only path by
     * which connection and reply events reach this class.
     */
    public static void registerBluetooth(Activity activity) {
        MiaodLogger.info(TAG, "Reg bt begin");
        if (bluetoothManager == null) {
            return;
        }
        if (bluetoothRegistered) {
            return;
        }
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Asks the user to turn Bluetooth on with request code 1028 but does not wait for the
        // answer; setup continues either way.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            Intent requestBluetoothEnable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(requestBluetoothEnable, 1028);
        }
        bluetoothManager.initBluetooth();
        bluetoothManager.registerReceiver();
        bluetoothManager.setListener(bluetoothListener);
        // Starts from a closed connector so a leftover link does not carry into the first attempt.
        bluetoothManager.closeConnector();
        bluetoothRegistered = true;
    }

    private static long lastScanTime = 0;

    /**
     * True once more than 10000 ms have passed since the last pre-scan discovery, making
     * scanDevices discard mPreScanKey.
     */
    private static boolean isScanTimedOut() {
        return System.currentTimeMillis() - lastScanTime > 10000;
    }

    private static void showBusyToast() {
        MiaodLogger.error(TAG, "当前正在开门,请稍候...");
    }

    /**
     * 触发一次扫描蓝牙
     */
    public static void scanDevices() {
        MiaodLogger.info(TAG, "Scan Device");
        // A pending pre-scan is cancelled and the listener is told a scan is running; no new query
        // starts on this call.
        if (preScanning) {
            preScanning = false;
            if (actionListener != null) {
                actionListener.scaningDevices();
            }
            return;
        }

        if (openingDoor) {
            showBusyToast();
            return;
        }

        // With no cached key, or one older than 10 seconds, a new query starts unless one is
        // already running; otherwise the cached key is reported again.
        if (mPreScanKey == null || isScanTimedOut()) {
            if (!scanning) {
                scanning = true;
                // Makes the first discovery go to findAvaliableKey rather than open the door.
                findingAvailableKey = true;
                mPreScanKey = null;
                MiaodLogger.info(TAG, "Scan device begin");
                bluetoothManager.startKeyQuery();
                if (actionListener != null) {
                    actionListener.scaningDevices();
                }
            }
        } else {
            MiaodLogger.info(TAG, "Already got a key!");
            if (actionListener != null) {
                actionListener.findAvaliableKey(mPreScanKey);
            }
        }
    }

    /**
     * Exceptions, including one from a null bluetoothManager, are swallowed so unregistering does
     * not throw here.
     */
    private static void releaseBluetooth() {
        try {
            bluetoothManager.closeConnector();
            bluetoothManager.unbindServices();
            bluetoothRegistered = false;
        } catch (Exception e) {

        }
    }

    public static void setMDActionListener(MDActionListener listener) {
        actionListener = listener;
    }

    /**
     * 是否需要使用摇一摇开门
     * 
     * @param enable
     */
    public static void setNeedSensor(Boolean enable) {
        needSensor = enable;
    }

    /**
     * Removes the listener and the sensor, so no callbacks reach the host afterwards; sdkInited is
     * kept, so init must be called again to re-register the sensor.
     */
    public synchronized static void unregisterMiaodouAgent() {
        actionListener = null;
        needSensor = false;
        releaseBluetooth();
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        }
        if (bluetoothManager != null) {
            bluetoothManager.unregisterReceiver();
        }
    }

    /**
     * keyArray needs at least seven fields separated by "&#", read by index: 0 id, 1 time, 2
     * server_ssid, 3 and 4 encrypted, 5 address, 6 pid. With fewer fields only the user fields are
     * filled and invalid stays false.
     */
    public synchronized static MDVirtualKey makeVirtualKey(Context context, String userId, String userName, String communityID, String keyArray) {
        MDVirtualKey key = new MDVirtualKey();
        if (AppUtil.isNotBlank(keyArray)) {
            String a[] = keyArray.split("&#");
            key.userId = userId;
            key.name = userName;
            key.community = communityID;
            if (a.length >= 7) {
                try {
                    key.id = a[0];
                    key.address = a[5];
                    key.server_ssid = a[2];
                    // Fields 3 and 4 are decrypted with a value derived from key.id, so id must be
                    // assigned first.
                    key.server_id = NativeCryptUtil.decrypt(MDVirtualKey.getDBKey(key.id), a[3]);
                    key.dataPassword = NativeCryptUtil.decrypt(MDVirtualKey.getDBKey(key.id), a[4]);
                    key.time = a[1];
                    key.id2 = key.getID2();
                    key.appKey = appKey;
                    key.appPackage = context.getPackageName();
                    key.pid = a[6];
                    resolveKeyType(key);
                    MiaodLogger.debug(TAG, "key id: " + key.pid + " type: " + key.type);
                    // Today as a number laid out as year*10000 + month*100 + day; the key is
                    // marked invalid only when today's number is greater than field 1, so a field
                    // 1 equal to today is still valid.
                    int date = Calendar.getInstance().get(Calendar.YEAR) * 10000 + (Calendar.getInstance().get(Calendar.MONTH) + 1) * 100
                            + Calendar.getInstance().get(Calendar.DATE);
                    if (key.time != null && date > Integer.valueOf(key.time)) {
                        key.invalid = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return key;
    }

    /**
     * Blank pid gives type 3; otherwise typeCKeyword is checked before typeHKeyword. Example: pid
     * " xblzxc1 " trims and upper-cases to "XBLZXC1", which contains "BLZXC", so type 4; no match
     * gives 3.
     */
    private static void resolveKeyType(MDVirtualKey key) {
        if (key.pid == null || key.pid.length() == 0) {
            key.type = 3;
        } else {
            String pid = key.pid.trim().toUpperCase();
            if (pid.contains(typeCKeyword)) {
                key.type = 4;
            } else if (pid.contains(typeHKeyword)) {
                key.type = 6;
            } else {
                key.type = 3;
            }
        }
    }

    /**
     * 根据原始钥匙字符串生成钥匙并开门
     * 
     * @param userId
     * @param userName
     * @param communityId
     * @param rawKey
     */
    public synchronized static void openDoor(Context context, String userId, String userName, String communityId, String rawKey) {
        // Builds the key from rawKey, then opens with it; an invalid key reports -2018 without
        // touching Bluetooth.
        if (!sdkInited) {
            Log.e(TAG, "ERROR:Is sdk initialized?");
            return;
        }

        if (openingDoor) {
            showBusyToast();
            return;
        }

        MDVirtualKey key = makeVirtualKey(context, userId, userName, communityId, rawKey);
        MiaodLogger.info(TAG, " synchronized open door begin");
        if (!key.invalid) {
            openDoor(key);
        } else {
            reportOpenDoorError(1008, -2018, key);
        }
    }

    /**
     * 开门
     * 
     * @param key
     * @param isNeedSurprise
     */
    public static void openDoor(MDVirtualKey key, boolean isNeedSurprise) {
        if (!sdkInited) {
            Log.e(TAG, "ERROR:Is sdk initialized?");
            return;
        }
        if (openingDoor) {
            showBusyToast();
            return;
        }
        // needSurprise is assigned after this call returns, so it changes even when openDoor
        // rejected the key.
        openDoor(key);
        needSurprise = isNeedSurprise;
    }

    public static void setNeedSurprise(boolean ns) {
        needSurprise = ns;
    }

    /**
     * 开门
     * 
     * @param key
     */
    public static void openDoor(MDVirtualKey key) {

        // The null check runs before the sdkInited check, so a null key is reported even before
        // init.
        if (key == null) {
            // 钥匙无效，不能开门
            reportOpenDoorError(1008, -3005, null);
            return;
        }

        if (!sdkInited) {
            Log.e(TAG, "ERROR:Is sdk initialized?");
            return;
        }
        if (openingDoor) {
            showBusyToast();
            return;
        }

        MiaodLogger.info(TAG, "Open door");
        // A real open cancels any pending pre-scan, so its discovery and errors are not treated as
        // pre-scan results.
        preScanning = false;
        resolveKeyType(key);
        mKey = key;
        MiaodLogger.debug(TAG, "Opendoor begin,key id: " + mKey.pid + " type: " + mKey.type);

        if (TextUtils.isEmpty(appKey)) {
            MiaodLogger.error(TAG, "APP_KEY can not be empty");
            reportOpenDoorError(1008, -1000, key);
            return;
        }

        if (MDNativeKeyUtil.isKeyExpired(key)) {
            reportOpenDoorError(1008, -2018, key);
            return;
        }

        // This report does not return; with no adapter checkBluetoothEnable is also false, so
        // -2002 is reported as well.
        if (!checkBluetoothExist()) {
            reportOpenDoorError(1008, -2019, null);
        }

        if (checkBluetoothEnable()) {

            if (!TextUtils.isEmpty(key.address)) {
                // Each new attempt from here gets one fresh retry in not_connected.
                retrying = false;
                startOpenDoorFlow(key, true);
            } else {
                MiaodLogger.error(TAG, "target device's mac address is empty");
                reportOpenDoorError(1008, -2001, key);
            }
        } else {
            MiaodLogger.error(TAG, "device's bluetooth not open");
            reportOpenDoorError(1008, -2002, key);
        }
    }

    /**
     * Marks the door busy and posts openDoorTask; an earlier pending post is removed so only one
     * run is queued.
     */
    private static void startOpenDoorFlow(MDVirtualKey key, boolean isDelyed) {
        MiaodLogger.info(TAG, "OpenDoorFlowBegin begin");
        openingDoor = true;
        resolveKeyType(key);
        mKey = key;
        if (openDoorTask != null)
            openDoorHandler.removeCallbacks(openDoorTask);
        // Delayed mode keeps at least 5000 ms between the last reply or error and the next
        // attempt: if lastResponseTime was 1200 ms ago, the task runs after 3800 ms. Non-delayed
        // mode waits a fixed 100 ms.
        if (isDelyed) {
            long interval = System.currentTimeMillis() - lastResponseTime;
            if (interval < 5000) {
                openDoorHandler.postDelayed(openDoorTask, 5 * 1000 - interval);
            } else {
                openDoorHandler.post(openDoorTask);
            }
        } else {
            openDoorHandler.postDelayed(openDoorTask, 100);
        }
    }

    /**
     * Set when openDoorTask starts connecting; the difference lastResponseTime minus this value is
     * the duration saved by onOpenDoorComplete.
     */
    private static long openDoorStartTime;
    /**
     * Stamped on each reply and each reported error; startOpenDoorFlow uses it to space attempts 5
     * seconds apart.
     */
    private static long lastResponseTime;

    /**
     * Created when the class loads, so the class must first be used on a thread with a Looper,
     * normally the main thread; openDoorTask runs on that thread.
     */
    private static Handler openDoorHandler = new Handler();
    private static Runnable openDoorTask = new Runnable() {
        @Override
        public void run() {
            MiaodLogger.info(TAG, "openDoorRunnable");
            // The 8-second timeout is restarted on every run, retries included, and is cancelled
            // by the first reply or by reportOpenDoorError.
            timeoutHandler.removeCallbacks(openDoorTimeoutTask);
            timeoutHandler.postDelayed(openDoorTimeoutTask, openDoorTimeout);

            switch (mKey.type) {
                case 0:
                case 3:
                    // With Bluetooth turned off nothing is attempted, and only the armed timeout
                    // ends the flow.
                    if (bluetoothManager.isBluetoothEnabled()) {
                        if (AppUtil.isNotBlank(mKey.address)) {
                            MiaodLogger.info(TAG, "Connect cj begin");
                            // The returned bytes are not kept here; writeKeyDataNormal builds the
                            // data again when it writes.
                            MDKeyProtocol.getInstance().buildOpenDoorData(mKey, timeStatus, networkTime);
                            openDoorStartTime = System.currentTimeMillis();
                            connectCj();
                        } else {
                            // Without an address the manager is given the key to bind instead of
                            // connecting.
                            bluetoothManager.bindVirtualKey(mKey);
                        }
                    }
                    break;
                case 4:
                case 6:
                    if (bluetoothManager.isBluetoothEnabled()) {
                        if (AppUtil.isNotBlank(mKey.address)) {
                            MiaodLogger.info(TAG, "Connect nrf begin");
                            openDoorStartTime = System.currentTimeMillis();
                            connectNrf();
                        } else {
                            bluetoothManager.bindVirtualKey(mKey);
                        }
                    }
                    break;
                case 5:
                    if (bluetoothManager.isBluetoothEnabled()) {
                        if (AppUtil.isNotBlank(mKey.address)) {
                            MiaodLogger.info(TAG, "Connect csr begin");
                            openDoorStartTime = System.currentTimeMillis();
                            connectCsr();
                        } else {
                            bluetoothManager.bindVirtualKey(mKey);
                        }
                    }
                    break;
                default:
                    // Unknown types clear the start time and do nothing more; the armed timeout
                    // later reports -2022.
                    openDoorStartTime = 0;
                    break;
            }
        }
    };

    /**
     * An IOException from the connect call is only logged; the timeout or not_connected then ends
     * the attempt.
     */
    private static void connectCj() {
        String mac = formatMacAddress(mKey.address);
        try {
            MiaodLogger.info(TAG, "connect cj + " + mac);
            bluetoothManager.connectWithKey(mac, mKey);
        } catch (IOException e) {
            MiaodLogger.debug(TAG, e.toString());
        }
    }

    private static void connectNrf() {
        String mac = formatMacAddress(mKey.address);
        // Both a formatted address and BLE support are needed; a null formatted address reports
        // -2001, missing BLE support -2024.
        if (AppUtil.isNotBlank(mac) && mBLE_Supported) {
            bluetoothManager.connectNrf(mac);
        } else {
            if (mBLE_Supported) {
                reportOpenDoorError(1008, -2001, null);
            } else {
                reportOpenDoorError(1008, -2024, null);
            }
        }
    }

    private static void connectCsr() {
        String mac = formatMacAddress(mKey.address);
        if (AppUtil.isNotBlank(mac) && mBLE_Supported) {
            bluetoothManager.connectCsr(mac);
        } else {
            if (mBLE_Supported) {
                reportOpenDoorError(1008, -2001, null);
            } else {
                reportOpenDoorError(1008, -2024, null);
            }
        }
    }

    /**
     * Needs at least 12 characters with no colon and inserts a colon after every two of the first
     * 12, dropping the rest: "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6". Shorter input or input
     * already containing a colon gives null.
     */
    private static String formatMacAddress(String address) {
        StringBuilder formattedMAC = new StringBuilder();
        if (AppUtil.isNotBlank(address) && address.length() >= 12) {
            if (address.indexOf(":") == -1) {
                formattedMAC.append(address.substring(0, 2));
                formattedMAC.append(":");
                formattedMAC.append(address.substring(2, 4));
                formattedMAC.append(":");
                formattedMAC.append(address.substring(4, 6));
                formattedMAC.append(":");
                formattedMAC.append(address.substring(6, 8));
                formattedMAC.append(":");
                formattedMAC.append(address.substring(8, 10));
                formattedMAC.append(":");
                formattedMAC.append(address.substring(10, 12));
                return formattedMAC.toString();
            } else {
                return null;
            }
        } else
            return null;
    }

    /**
     * Plays the default notification sound; appContext must already be set by init.
     */
    protected void playTips() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(appContext.getApplicationContext(), notification);
        r.play();
    }

    public static boolean checkBluetoothExist() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    /**
     * Passed with networkTime into buildOpenDoorData; "001000" is set only after a successful HTTP
     * time fetch, otherwise it stays "000000" with networkTime holding the local clock.
     */
    private static String timeStatus = "000000";
    private static long networkTime = 0L;

    public static boolean checkBluetoothEnable() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * Results arriving after unregisterMiaodouAgent are dropped because actionListener is then
     * null.
     */
    private static AdvertisementTask.AdvertisementCallback surpriseCallback = new AdvertisementTask.AdvertisementCallback() {

        @Override
        public void onAdsLoaded(Object result) {
            MiaodLogger.info(TAG, "on task done");
            List list = (List) result;
            if (actionListener != null) {
                actionListener.onOpendoorGetSurpirsed(list);
            }
        }
    };

    /**
     * Message 611 is the single trigger for writing key data; the time fetch or TimeSyncTask sends
     * it, guarded by timeSynced. Like the other handlers it is bound to the Looper of the
     * class-loading thread.
     */
    static Handler writeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 611) {
                checkNetworkTime();
            }
        }
    };

    /**
     * Writes the open-door data, choosing the write style by key type; a null mKey only logs.
     */
    private static void checkNetworkTime() {
        if (mKey != null) {
            MiaodLogger.debug(TAG, "！！！send begin " + (System.currentTimeMillis() - openDoorStartTime));
            switch (mKey.type) {
                case 0:
                case 3:
                    writeKeyDataNormal();
                    break;
                case 5:
                    writeKeyDataPaced();
                    break;
                case 4:
                case 6:
                    if (bBleResponseNeeded) {
                        writeKeyDataWithResponse();
                    } else {
                        writeKeyDataWithoutResponse();
                    }
                    break;
                default:
            }
        } else {
            MiaodLogger.debug(TAG, "Key error");
        }
    }

    private static void writeKeyDataNormal() {
        byte[] b = MDKeyProtocol.getInstance().buildOpenDoorData(mKey, timeStatus, networkTime);
        if (null != b) {
            try {
                bluetoothManager.sendConnectorData(PacketBuilder.wrapData(b));
            } catch (IOException e) {
                MiaodLogger.debug(TAG, e.toString());
            }
        }
    }

    private static void writeKeyDataWithResponse() {
        byte[] data = MDKeyProtocol.getInstance().buildOpenDoorData(mKey, timeStatus, networkTime);
        // One block per full 16 bytes: 48 bytes give getBlock indexes 0, 1 and 2. Pending data is
        // cleared first so blocks from an earlier attempt are not resent.
        int piece = data.length / 16;

        MiaodLogger.info(TAG, "write data list size " + piece);
        bluetoothManager.clearPendingData();
        for (int i = 0; i < piece; i++) {
            bluetoothManager.queueData(PacketBuilder.getBlock(data, i));
        }
        bluetoothManager.sendPendingData();
    }

    /**
     * 不用等待写成功的回调，逐块写入并间隔等待
     */
    private static void writeKeyDataWithoutResponse() {
        byte[] data = MDKeyProtocol.getInstance().buildOpenDoorData(mKey, timeStatus, networkTime);
        int piece = data.length / 16;
        MiaodLogger.info(TAG, "write data without response, list size " + piece);
        bluetoothManager.clearPendingData();
        for (int i = 0; i < piece; i++) {
            bluetoothManager.writeNrf(PacketBuilder.getBlock(data, i));
            SystemClock.sleep(BluetoothConfig.getWriteInterval());
        }
        MiaodLogger.info(TAG, "write data done");
    }

    /**
     * Writes each block with writeCsr and a fixed 10 ms pause, blocking the calling thread for the
     * whole loop.
     */
    private static void writeKeyDataPaced() {
        byte[] data = MDKeyProtocol.getInstance().buildOpenDoorData(mKey, timeStatus, networkTime);
        int piece = data.length / 16;
        for (int i = 0; i < piece; i++) {
            bluetoothManager.writeCsr(PacketBuilder.getBlock(data, i));
            AppUtil.sleep(10);
        }
    }

    private static Runnable syncTask = new Runnable() {

        @Override
        public void run() {
            syncOpenDoorRecords();
        }
    };

    private static void syncOpenDoorRecords() {
        // Locks the class like the synchronized entry points, so a sync does not overlap init,
        // openDoor with a raw key, makeVirtualKey or unregister.
        synchronized (MiaodouKeyAgent.class) {
            RecordCache logCache = new RecordCache(appContext);
            MiaodLogger.info(TAG, "ids: " + logCache.joinRecordKeys());
            Iterator<String> iterator = logCache.getRecordKeys().iterator();
            int count = 0;
            while (iterator.hasNext()) {
                String id = iterator.next();
                MiaodLogger.info(TAG, "id is " + id);
                FileCache cache = new FileCache(appContext, id);
                if (cache.fileExists()) {
                    MiaodLogger.info(TAG, "sync open door info, file exist: " + (cache.fileExists()));

                    // Each cached record is sent as a one-element JSON array, the same shape
                    // saveOpenDoorRecord uploads directly.
                    String str = " [ " + cache.readText() + " ] ";
                    // count is incremented before the test, so at most 99 files are uploaded per
                    // sync; the rest wait for a later init.
                    if (++count < 100) {
                        OpenLogTask task = new OpenLogTask(appContext, null);
                        task.startRequest(new String[] { str, id });
                    }
                } else {
                    // Record ids whose file no longer exists are dropped from the index.
                    logCache.removeRecord(id);
                    MiaodLogger.info(TAG, "File " + id + "not exist");
                }
            }
        }
    }

    /**
     * The flag is saved right after the request is started, whatever its result, so the first-use
     * report is sent only once per install.
     */
    private static void reportFirstUse() {
        SharedPreferences sp = MiaodouKeyAgent.appContext.getSharedPreferences("USED", Context.MODE_PRIVATE);
        boolean used = sp.getBoolean("USED", false);

        if (!used) {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String body = JsonHelper.toJson(FirstUse.createFirstRecord(appContext, readAppKey(appContext)));
            MiaodLogger.info(TAG, body);
            new SdkRequestTask(appContext, null).startRequest(new String[] { body, timestamp });

            SharedPreferences.Editor sp_edit = sp.edit();
            sp_edit.putBoolean("USED", true);
            sp_edit.commit();
        }
    }

    /**
     * Null when the manifest has no meta-data bundle or no entry with that name.
     */
    private static String readAppKey(Context ctx) {
        return readMetaData(ctx, "MIAODOU_APP_KEY");
    }

    private static String readMetaData(Context ctx, String key) {
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            return info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the app's own package cannot be found; reports -2008 and falls
            // through to null.
            reportOpenDoorError(1008, -2008, null);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fires 8000 ms after openDoorTask unless a reply or an error removed it; it pauses services,
     * resumes the connector and reports -2022.
     */
    private static Runnable openDoorTimeoutTask = new Runnable() {
        @Override
        public void run() {
            MiaodLogger.info(TAG, "sdk open door time out");
            bluetoothManager.pauseServices();
            bluetoothManager.resumeConnector();
            scanning = false;
            reportOpenDoorError(1008, -2022, mKey);
        }
    };

    /**
     * Called only from parseKeyResponse after status "0" with a listener present, which is why
     * actionListener is not checked here.
     */
    private static void onOpenDoorComplete(boolean isNRF) {
        Log.i(TAG, "on complete");
        MiaodLogger.info(TAG, "open door done, time spend: " + (lastResponseTime - openDoorStartTime));
        if (lastResponseTime - openDoorStartTime > 4000) {
            MiaodLogger.info(TAG, "Take too much time");
        }
        // A gap over 99999 ms, such as a start time left at 0 by init or by an unknown key type,
        // is saved as 666666 instead of the raw difference.
        if (lastResponseTime - openDoorStartTime > 99999) {
            MiaodLogger.info(TAG, "Time error, done at " + lastResponseTime + " begin at " + openDoorStartTime);
            saveOpenDoorRecord(1, 666666, 0);
        } else {
            saveOpenDoorRecord(1, lastResponseTime - openDoorStartTime, 0);
        }

        // Clearing openingDoor here and in reportOpenDoorError is what lets the next attempt
        // begin.
        openingDoor = false;
        if (isNRF) {
            Log.i(TAG, "Try to disconnect");
            bluetoothManager.releaseUart();
        }

        actionListener.onComplete(1008, mKey);
    }

    /**
     * Every failure passes through here: it stamps lastResponseTime, ends the busy state, tells
     * the listener and saves a failure record.
     */
    private static void reportOpenDoorError(int type, int code, MDVirtualKey key) {
        Log.e(TAG, "onErrorAdapter " + code);
        // During a pre-scan errors are dropped entirely, leaving openingDoor and the timeout as
        // they were.
        if (preScanning) {
            return;
        }
        if (-2006 == code) {
            MiaodLogger.info(TAG, "DEVICE_DISCONNECT");
            return;
        }
        lastResponseTime = System.currentTimeMillis();
        // -2028 reaches the listener but keeps the attempt busy and the timeout armed.
        if (-2028 != code) {
            openingDoor = false;
            timeoutHandler.removeCallbacks(openDoorTimeoutTask);
        }
        // Both onError overloads are called, then a record with status 0 is saved; without a
        // listener no record is saved.
        if (actionListener != null) {
            actionListener.onError(type, code);
            actionListener.onError(type, code, key);
            saveOpenDoorRecord(0, 0, code);
        }
        if (!BluetoothConfig.isNotReCreateGatt()) {
            if (bluetoothManager != null) {
                bluetoothManager.releaseUart();
            }
        }
    }

    /**
     * Runs on TimeSyncThread; an HTTP 200 within the 300 ms connect timeout supplies networkTime
     * from the Date header. Message 611 is sent at most once per getCurrentTime cycle, skipped
     * when timeSynced is already set, possibly by TimeSyncTask.
     */
    private static void checkNetworkTimeRaw() {
        HttpURLConnection a = null;
        String url = "https://www.baidu.com/index.html";
        try {
            // sent to the API base setting (rh.api.base) when it is set, like the SDK's other calls
            a = (HttpURLConnection) com.dalretec.miaodou.sdk.common.http.HttpClient.target(url).url().openConnection();
            a.setRequestMethod("GET");
            a.setConnectTimeout(300);
            a.connect();
            // A non-200 reply leaves the local time and "000000" set by getCurrentTime.
            if (HttpURLConnection.HTTP_OK == a.getResponseCode()) {
                networkTime = a.getDate();
                timeStatus = "001000";
            }
        } catch (Exception e) {
            timeStatus = "000000";
            if (!timeSynced) {
                timeSynced = true;
                writeHandler.sendEmptyMessage(611);
            }
        } finally {
            if (a != null) {
                a.disconnect();
            }
            // 只触发一次写数据
            if (timeSynced) {
                return;
            }
            timeSynced = true;
            writeHandler.sendEmptyMessage(611);
        }
    }

    public static void setDebugMode(int mode) {
        MiaodLogger.updateEnabledForDate(mode);
    }

    public static void getSurprise(String userId, String keyId, String communityId) {
        // Requests promotion content only when needSurprise is set; the result arrives through
        // surpriseCallback.
        if (needSurprise) {
            new AdvertisementTask(appContext, null, surpriseCallback).startRequest(new String[] { userId, keyId, communityId });
        } else {
            MiaodLogger.info(TAG, "Promotion not needed");
        }
    }

    public static void setSensorThreshold(int threshold) {
        sensorThreshold = threshold;
    }

    /**
     * Parses responseBytes for mKey, then clears the buffer. Status "0" completes, "2" reports
     * -2003, any other non-blank status reports code 0, and a blank status -2007; scanning is
     * cleared whatever the result.
     */
    private static void parseKeyResponse() {
        if (mKey != null) {
            String statusRaw = MDKeyProtocol.getInstance().parseResponse(responseBytes, mKey);
            MiaodLogger.info(TAG, "parsing status: " + statusRaw);
            responseBytes = null;
            if (AppUtil.isNotBlank(statusRaw)) {
                if (statusRaw.equals("0")) {
                    if (actionListener != null) {
                        onOpenDoorComplete(MDKeyProtocol.getInstance().needDisconnect());
                    } else {
                        MiaodLogger.error(TAG, "Error! is listener inited?");
                    }
                } else if (statusRaw.equals("1")) {
                    reportOpenDoorError(1008, 0, mKey);
                } else if (statusRaw.equals("2")) {
                    reportOpenDoorError(1008, -2003, mKey);
                } else {
                    reportOpenDoorError(1008, 0, mKey);
                }
            } else {
                reportOpenDoorError(1008, -2007, mKey);
            }
        } else {
            Log.e(TAG, "Null key error");
            reportOpenDoorError(1008, -3005, mKey);
        }
        scanning = false;
    }

    /**
     * Bound to the class-loading thread's Looper like the others; it runs openDoorTimeoutTask.
     */
    private static Handler timeoutHandler = new Handler();

    /**
     * Receives the manager's events; each callback changes the shared flags above, so changes to
     * them must stay consistent with openDoor and the shake handler.
     */
    private static BluetoothListener bluetoothListener = new BluetoothListener() {

        @Override
        public void write_desdone() {
            Log.i(TAG, "BLE write des done");
            // Starts the 500 ms fallback timer and the time fetch; whichever finishes first
            // triggers the write.
            reScheduleTimer();
            getCurrentTime();
        }

        @Override
        public void write_message(byte[] message) {
        }

        @Override
        public void read_message(byte[] message, int len) {
            // Any reply, even a null one, cancels the open-door timeout.
            timeoutHandler.removeCallbacks(openDoorTimeoutTask);
            if (message == null) {
                MiaodLogger.error(TAG, "Data read error");
                return;
            }
            String logInfo = AppUtil.bytesToHex(message);
            MiaodLogger.info(TAG, "Read message back" + (logInfo.length() > 160 ? logInfo.substring(0, 160) : logInfo));
            // Stamped before buffering so onOpenDoorComplete measures up to the last reply.
            lastResponseTime = System.currentTimeMillis();
            handleResponseData(message, len);
        }

        @Override
        public void discovery(Object key) {

            if (key instanceof MDVirtualKey) {
                MDVirtualKey vk = (MDVirtualKey) key;
                // A pre-scan only caches the key and the time of discovery for scanDevices to
                // reuse.
                if (preScanning) {
                    mPreScanKey = vk;
                    scanning = false;
                    preScanning = false;
                    lastScanTime = System.currentTimeMillis();
                } else {
                    if (findingAvailableKey) {
                        if (actionListener != null) {
                            actionListener.findAvaliableKey(vk);
                        }
                        findingAvailableKey = false;
                    } else {
                        // After a shake, a key opens only if it is not expired and has
                        // openNoPassword; otherwise -3002 is reported and scanning ends.
                        if (shakeTriggered) {
                            // 需要摇一摇
                            if (DataUtil.isKeyExpired(vk)) {
                                scanning = false;
                                reportOpenDoorError(1008, -3002, vk);
                            } else {
                                if (vk.openNoPassword) {
                                    MiaodLogger.info(TAG, "Shake shake discoveryed");
                                    retrying = false;
                                    startOpenDoorFlow(vk, true);
                                } else {
                                    scanning = false;
                                    reportOpenDoorError(1008, -3002, vk);
                                }
                            }
                        } else {
                            // 不需要摇一摇
                            MiaodLogger.info(TAG, "on discovery and connect item");
                            retrying = false;
                            startOpenDoorFlow(vk, true);
                        }
                    }
                }

            } else {
                MiaodLogger.error(TAG, "Discovery is not a instance of MDVirtualKey");
                // -2009 is reported only when a listener is set; the scan flags are cleared either
                // way.
                if (actionListener != null) {
                    reportOpenDoorError(1008, -2009, null);
                }
                scanning = false;
                findingAvailableKey = false;
            }
        }

        @Override
        public void not_discovery() {
            // A scan for an available key reports -2009 with type 1009; otherwise a running scan
            // reports -2009 and a lost open attempt -2003, both skipped during a pre-scan or
            // without a listener.
            if (findingAvailableKey) {
                reportOpenDoorError(1009, -2009, null);
                findingAvailableKey = false;
            } else {
                if (actionListener != null && !preScanning) {
                    if (scanning) {
                        reportOpenDoorError(1009, -2009, null);
                    } else {
                        reportOpenDoorError(1008, -2003, null);
                    }
                } else {
                    if (!preScanning) {
                        Log.e(TAG, "Error: Is listener inited?");
                    }
                }
            }

            // The connector is closed and both scan flags cleared after every failed discovery.
            bluetoothManager.closeConnector();
            scanning = false;
            preScanning = false;
        }

        @Override
        public void connected() {
            preScanning = false;
            // Types 4 and 6 only refresh here and start the write sequence from write_desdone;
            // other types pause for the write interval and start it now.
            if (mKey != null && (mKey.type == 4 || mKey.type == 6)) {
                bluetoothManager.refreshNrf();
                MiaodLogger.info(TAG, "Device connected and write begin");
            } else {
                AppUtil.sleep(BluetoothConfig.getWriteInterval());
                MiaodLogger.info(TAG, "Device connected and write begin");
                reScheduleTimer();
                getCurrentTime();
            }

        }

        @Override
        public void not_connected(int code) {
            MiaodLogger.error(TAG, "Connect or write error,code:" + code + " had retry " + retrying);
            // Only codes -2004 and -2015 are retried, once. -2004 retries after 100 ms; -2015
            // takes the delayed path, and since lastResponseTime was just set to now, it waits
            // about 5000 ms.
            if (!retrying && ((code == -2004) || (code == -2015)))
            {
                retrying = true;
                scanning = false;
                preScanning = false;
                // Cleared because startOpenDoorFlow would otherwise see a busy flag; it sets the
                // flag again itself.
                openingDoor = false;
                lastResponseTime = System.currentTimeMillis();
                MiaodLogger.info(TAG, "Retry connect!");
                if (code == -2004) {
                    startOpenDoorFlow(mKey, false);
                } else {
                    startOpenDoorFlow(mKey, true);
                }
            } else {

                // Outside a pre-scan the code is reported unchanged, then the connector is closed.
                if (!preScanning) {
                    reportOpenDoorError(1008, code, mKey);
                }
                bluetoothManager.closeConnector();
                scanning = false;
                preScanning = false;
            }
        }

        @Override
        public void disconnected() {
            // Discards partial reply bytes so they are not put in front of the next attempt's
            // reply.
            responseBytes = null;
            if (BluetoothConfig.isNotReCreateGatt()) {
                bluetoothManager.releaseUart();
            } else {
                bluetoothManager.disconnectServices();
            }
            scanning = false;

            if (null != actionListener) {
                actionListener.onDisconnect();
            }
        }
    };

    /**
     * Accumulates reply chunks across read_message calls; cleared after parsing and on disconnect.
     */
    private static byte[] responseBytes;

    /**
     * Dispatches by key type; with a null mKey or an unknown type the data is ignored.
     */
    private static void handleResponseData(byte[] message, int dataLength) {
        if (null != mKey) {
            switch (mKey.type) {
                case 0:
                case 3:
                    // Only the first dataLength bytes of each chunk are appended.
                    byte[] cuttedMessage = DataUtil.subBytes(message, 0, dataLength);
                    if (null != cuttedMessage) {
                        responseBytes = DataUtil.appendBytes(responseBytes, cuttedMessage);
                    }
                    if (null == responseBytes) {
                        return;
                    }
                    // Once the buffer is longer than 8 bytes and its last four bytes read as
                    // "95B4", 4 leading and 4 trailing bytes are cut and the rest is parsed. A
                    // 20-byte buffer keeps 12 bytes from offset 4; otherwise it waits for more
                    // chunks.
                    if (responseBytes.length > 8) {
                        byte[] endTag = DataUtil.subBytes(responseBytes, responseBytes.length - 4, 4);
                        String tag = new String(endTag);
                        if (AppUtil.isNotBlank(tag) && tag.equals("95B4")) {
                            byte[] pureResponse = DataUtil.subBytes(responseBytes, 4, responseBytes.length - 8);
                            responseBytes = pureResponse;
                            parseKeyResponse();// end read
                        }
                    }
                    break;
                case 4:
                case 5:
                case 6:
                    // Each chunk is merged by PacketBuilder, and the code extracted from the
                    // latest chunk decides: "FF", "03" or "00" parses the buffer, anything else or
                    // a null buffer reports -2007.
                    responseBytes = PacketBuilder.appendPacket(responseBytes, message);
                    MiaodLogger.info(TAG, "Final parsing resbytes " + AppUtil.bytesToHex(responseBytes));
                    if (null != responseBytes) {
                        String tail = PacketBuilder.extractCode(message);
                        MiaodLogger.info(TAG, "Parsed tair" + tail);
                        if (AppUtil.isNotBlank(tail) && (tail.equals("FF") || tail.equals("03") || tail.equals("00"))) {
                            parseKeyResponse();
                        } else {
                            MiaodLogger.info(TAG, "Parsing failed");
                            reportOpenDoorError(1008, -2007, mKey);
                        }
                    } else {
                        reportOpenDoorError(1008, -2007, mKey);
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Indexes the record under the current millisecond timestamp; if indexing fails the record is
     * dropped. With a network it is uploaded at once, otherwise its JSON goes to a file named by
     * the timestamp for syncOpenDoorRecords at a later init.
     */
    private static void saveOpenDoorRecord(int status, long time, int errorCode) {

        RecordCache cache = new RecordCache(appContext);
        String timestamp = String.valueOf(System.currentTimeMillis());

        if (!cache.addRecord(timestamp)) {
            MiaodLogger.info(TAG, "Add Open door saved failed");
            return;
        }

        OpenDoorInfo info = OpenDoorInfo.createOpenDetailRecord(mKey, status, time, errorCode);

        if (AppUtil.isNetworkAvailable(appContext)) {
            MiaodLogger.info(TAG, "Open door saved");
            String strJson = JsonHelper.toJson(info);
            String format = " [ " + strJson + " ] ";
            new OpenLogTask(appContext, null).startRequest(new String[] { format, timestamp });
        } else {
            new FileCache(appContext, timestamp).writeText(JsonHelper.toJson(info));
        }
    }

    /**
     * Keeps the blocking HTTP fetch off the handler thread.
     */
    private static class TimeSyncThread extends Thread {
        @Override
        public void run() {
            super.run();
            checkNetworkTimeRaw();
        }
    }

    /**
     * Resets timeSynced and seeds networkTime with the local clock before the fetch, so a fallback
     * write still carries a current time.
     */
    public static void getCurrentTime() {
        timeSynced = false;
        timeStatus = "000000";
        networkTime = System.currentTimeMillis();
        new TimeSyncThread().start();
    }

    /**
     * Milliseconds from each openDoorTask run to the timeout report.
     */
    private static int openDoorTimeout = 8000;
    /**
     * Shared by the HTTP thread, the timer thread and checkNetworkTimeRaw to allow one write per
     * cycle.
     */
    private static boolean timeSynced = false;

    /**
     * Fallback run 500 ms after reScheduleTimer: if the time fetch has not triggered the write
     * yet, it triggers it with "000000".
     */
    static class TimeSyncTask extends TimerTask {
        @Override
        public void run() {
            if (timeSynced) {
                return;
            }
            timeStatus = "000000";
            timeSynced = true;
            writeHandler.sendEmptyMessage(611);
        }
    }

    /**
     * Cancels any pending fallback and its timer before scheduling a new one, so each connection
     * has one 500 ms fallback; the timer thread is a daemon and does not keep the process alive.
     */
    public static void reScheduleTimer() {
        if (currentTimerTask != null) {
            currentTimerTask.cancel();
            currentTimerTask = null;
        }
        if (rescheduleTimer != null) {
            rescheduleTimer.cancel();
            rescheduleTimer.purge();
            rescheduleTimer = null;
        }

        // 设置下一次
        Timer timer = new Timer("GETCURRENTTIME", true);
        TimeSyncTask task = new TimeSyncTask();
        timer.schedule(task, 500);
        currentTimerTask = task;
        rescheduleTimer = timer;
    }

    private static Timer rescheduleTimer = null;
    private static TimeSyncTask currentTimerTask = null;

    /**
     * Message 1 from the sensor listener starts a shake scan when none is running, keys exist,
     * Bluetooth is on and needSensor is set.
     */
    private static Handler shakeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (keyList == null) {
                        MiaodLogger.error(TAG, "key list is null");
                        return;
                    }
                    // A shake cancels a pending pre-scan before deciding whether to scan.
                    if (preScanning) {
                        preScanning = false;
                    }
                    MiaodLogger.info(TAG, "shake shake in");
                    if (!scanning && keyList != null && keyList.size() > 0 && bluetoothManager.isBluetoothEnabled() && needSensor) {
                        scanning = true;
                        shakeTriggered = true;
                        vibrator.vibrate(500);
                        bluetoothManager.startKeyQuery();
                        if (actionListener != null) {
                            actionListener.scaningDevices();
                        }
                    } else {
                        MiaodLogger.info(TAG, "shake shake ingroned isScaning ? " + scanning + " ");
                        // With needSensor set and no scan running, a shake that cannot start
                        // because the key list is empty or Bluetooth is off reports -2013.
                        if (!scanning && needSensor) {
                            reportOpenDoorError(1008, -2013, null);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private static SensorEventListener shakeListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            int sensorType = event.sensor.getType();
            float[] values = event.values;
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                // One axis above the threshold is enough: (3, 17.5, 9) with the default 16
                // triggers, while gravity alone, about 9.8, does not.
                if (Math.abs(values[0]) > sensorThreshold || Math.abs(values[1]) > sensorThreshold || Math.abs(values[2]) > sensorThreshold) {
                    if (openingDoor) {
                        showBusyToast();
                    } else {
                        // Without an app key a shake reports -1000 immediately instead of reaching
                        // shakeHandler.
                        if (TextUtils.isEmpty(appKey)) {
                            MiaodLogger.error(TAG, "APP_KEY can not be empty");
                            reportOpenDoorError(1008, -1000, null);
                            return;
                        }
                        shakeHandler.sendEmptyMessage(1);
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
}
