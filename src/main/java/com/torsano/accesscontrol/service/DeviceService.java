/*
 * Opens doors through a reader task. An open can be triggered by a start-command action, by the
 * screen turning on, or by shaking the phone. The first start command registers the screen
 * receiver and the accelerometer. Each command's action is then mapped to an operation: store or
 * remove a reader config, run an open, change shake sensitivity, or toggle screen-triggered
 * opening. Configs are cached in configCache and persisted in CacheStore under "config_" plus the
 * protocol version. openModeCache and prefs remember which protocol version the shake (2) and
 * screen (4) triggers use. startOpenTask keeps a single currentTask, and lastOpenTime throttles
 * repeated opens through isRecentlyOpened.
 */
package com.torsano.accesscontrol.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.torsano.accesscontrol.AccessServiceLauncher;
import com.torsano.accesscontrol.callback.Notice;
import com.torsano.accesscontrol.config.DefaultReaderConfig;
import com.torsano.accesscontrol.config.ReaderConfig;
import com.torsano.accesscontrol.reader.BleCardReader;
import com.torsano.accesscontrol.receiver.ScreenStateReceiver;
import com.torsano.accesscontrol.scan.OpenTask;
import com.torsano.accesscontrol.scan.QuickRetryScanThread;
import com.torsano.accesscontrol.scan.ScanFinishListener;
import com.torsano.accesscontrol.scan.ScanQueue;
import com.torsano.accesscontrol.util.DoorRecordManager;
import com.torsano.core.util.CacheStore;
import com.torsano.core.util.Logger;

public class DeviceService extends Service implements ScreenStateReceiver.ScreenListener {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while no service is
     * alive.
     */
    private static Service instance;
    /**
     * Reader configs keyed by protocol version; in-memory front of CacheStore.
     */
    private SparseArray<ReaderConfig> configCache = new SparseArray<>();
    /**
     * Maps a scan mode (2 or 4) to the protocol version whose config that trigger should use.
     */
    private SparseArray<Integer> openModeCache = new SparseArray<>();
    private OpenTask currentTask;
    /**
     * Previous accelerometer reading; isShake uses it to compute the per-axis change and then
     * overwrites it.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Time of the last sample the shake listener accepted; samples closer than 120 ms to it are
     * dropped.
     */
    private long lastShakeTime;
    /**
     * Time the last open task was started. It starts at 0, so the first isRecentlyOpened check
     * passes.
     */
    private long lastOpenTime;
    private SensorManager sensorManager;
    private SharedPreferences prefs;
    private ScreenStateReceiver screenReceiver;
    /**
     * Read by onScreenOn; changed by the SCREEN_OPEN action and persisted to prefs.
     */
    private volatile boolean screenOpenDoor;
    private boolean sensorRegistered;
    private boolean started;
    private int shakeThreshold = 1000;

    /**
     * Inverse mapping, threshold = 6000 - sensitivity: the default 3000 gives 3000, and 0 gives
     * 6000. A threshold of 6000 turns shake detection off, because the listener requires a
     * threshold below 6000.
     */
    private int thresholdFromSensitivity(int i) {
        return 5000 - i + 1000;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        this.prefs = getSharedPreferences("torsano", MODE_PRIVATE);
        // Screen-triggered opening defaults to enabled when nothing has been stored.
        this.screenOpenDoor = this.prefs.getBoolean("pref_screen_open_door", true);
        this.screenReceiver = new ScreenStateReceiver();
        this.shakeThreshold = loadShakeThreshold();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccessServiceLauncher.getInstance(this).cancelNotifications();
        unregisterScreenReceiver();
        unregisterSensor();
        OpenTask openTask = this.currentTask;
        if (openTask != null) {
            openTask.cancel();
            this.currentTask = null;
        }
        this.started = false;
        instance = null;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
        // Asks for the service to be started again when its task is removed.
        startService(new Intent(this, DeviceService.class));
    }

    @Override
    public boolean startInstrumentation(ComponentName componentName, String str, Bundle bundle) {
        return super.startInstrumentation(componentName, str, bundle);
    }

    @Override
    public int onStartCommand(Intent intent, int i, int i2) {
        // Registration happens only once per service life; onDestroy resets the flag.
        if (!this.started) {
            registerScreenReceiver();
            registerSensor();
            this.started = true;
        }
        if (intent != null && intent.getAction() != null) {
            // Default 2 is what DIRE_EXECUTE keeps. INIT_DATA maps to 0, CLEAR_CONFIG to 1,
            // MODIFY_SENSITIVITY to 3 and SCREEN_OPEN to 4; any other action becomes -1 and does
            // nothing.
            int i4 = 2;
            Logger.log("executeAction ", intent.getAction());
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "com.torsano.accesscontrol.action.CLEAR_CONFIG":
                        i4 = 1;
                        break;
                    case "com.torsano.accesscontrol.action.DIRE_EXECUTE":
                        break;
                    case "com.torsano.accesscontrol.action.INIT_DATA":
                        i4 = 0;
                        break;
                    case "com.torsano.accesscontrol.action.MODIFY_SENSITIVITY":
                        i4 = 3;
                        break;
                    case "com.torsano.accesscontrol.action.SCREEN_OPEN":
                        i4 = 4;
                        break;
                    default:
                        i4 = -1;
                        break;
                }
                switch (i4) {
                    case 0:
                        saveConfig((ReaderConfig) intent.getSerializableExtra("init_config"));
                        break;
                    case 1:
                        // execute_type is used as the protocol version key, default 1.
                        removeConfig(intent.getIntExtra("execute_type", 1));
                        break;
                    case 2: {
                        int intExtra = intent.getIntExtra("execute_type", 1);
                        // Type 3 ignores the throttle. Any other type runs only if the last open
                        // started more than 2500 ms ago. Type 1 uses the stored config for
                        // protocol 1; a from_lock request uses scan mode 4, which suppresses the
                        // NO_LOGIN and NO_HOUSE notices. Other types use the config carried in the
                        // intent.
                        if (intExtra == 3 || isRecentlyOpened()) {
                            if (intExtra == 1) {
                                ReaderConfig readerConfig = loadConfig(intExtra);
                                if (!intent.getBooleanExtra("from_lock", false)) {
                                    startOpen(1, readerConfig);
                                } else {
                                    startOpenTask(4, readerConfig, false);
                                }
                            } else {
                                startOpen(1, (ReaderConfig) intent.getSerializableExtra("init_config"));
                            }
                        }
                        break;
                    }
                    case 3:
                        // Only the in-memory threshold changes here; onCreate rebuilds it from
                        // pref_adjust_sensitivity.
                        this.shakeThreshold = thresholdFromSensitivity(intent.getIntExtra("init_config", 3000));
                        break;
                    case 4:
                        this.screenOpenDoor = intent.getBooleanExtra("init_config", true);
                        // Persisted so that onCreate restores the setting after a restart.
                        this.prefs.edit().putBoolean("pref_screen_open_door", this.screenOpenDoor).apply();
                        break;
                    default:
                        break;
                }
            }
        }
        // 1 is START_STICKY: the system may recreate the service and deliver a null intent, which
        // the check above skips.
        return 1;
    }

    /**
     * Called from both the sensor listener and the screen callback. It looks up the protocol
     * version stored for the scan mode, then that version's config.
     */
    private synchronized void openDoor(int i) {
        startOpen(i, loadConfig(loadOpenMode(i)));
    }

    private void startOpen(int i, ReaderConfig readerConfig) {
        startOpenTask(i, readerConfig, true);
    }

    private void startOpenTask(int i, ReaderConfig readerConfig, boolean z) {
        BleCardReader bleCardReader;
        // No stored config for the version means there is nothing to open.
        if (readerConfig == null) {
            return;
        }
        if (TextUtils.isEmpty(readerConfig.getPrimaryName())) {
            if (i != 4) {
                DoorRecordManager.sendNotice(Notice.NO_LOGIN, null, readerConfig);
            }
            return;
        }
        if (readerConfig instanceof DefaultReaderConfig && readerConfig.getDevices().isEmpty()) {
            if (i != 4) {
                DoorRecordManager.sendNotice(Notice.NO_HOUSE, null, readerConfig);
            }
            return;
        }
        // A task for the same reader mode may still be running
        OpenTask openTask = this.currentTask;
        if (openTask != null && !openTask.isFinished()) {
            ReaderConfig config = this.currentTask.getTask().getConfig();
            // With the same reader mode and a new config on protocol 1: a matching protocol keeps
            // the running task (copying only the retry delay when that task is in scan mode 4). A
            // different protocol keeps it when the new config's previous scan mode is 4 or 2.
            // Every other case falls through and replaces the task.
            if (config.getReaderMode() == readerConfig.getReaderMode()) {
                int protocolVersion = config.getProtocolVersion();
                int protocolVersion2 = readerConfig.getProtocolVersion();
                if (protocolVersion2 == 1) {
                    if (protocolVersion == protocolVersion2) {
                        if (config.getScanMode() == 4) {
                            config.setRetryDelay(readerConfig.getRetryDelay());
                        }
                        return;
                    }
                    if (readerConfig.getScanMode() == 4 || readerConfig.getScanMode() == 2) {
                        return;
                    }
                }
            }
        }
        // A BleCardReader is built only for protocol 1, and the cast requires those configs to be
        // DefaultReaderConfig; other versions run with a null reader.
        if (readerConfig.getProtocolVersion() != 1) {
            bleCardReader = null;
        } else {
            bleCardReader = new BleCardReader((DefaultReaderConfig) readerConfig);
        }
        // The old task is cancelled before its replacement is built, so at most one task is live.
        OpenTask openTask2 = this.currentTask;
        if (openTask2 != null) {
            openTask2.cancel();
            this.currentTask = null;
        }
        // This mutates the passed config, including the instance held in configCache when it came
        // from there.
        readerConfig.setScanMode(i);
        final ScanQueue scanQueue = new ScanQueue();
        // The scan thread fills the same ScanQueue that the OpenTask consumes.
        final QuickRetryScanThread quickRetryScanThread = new QuickRetryScanThread(this, readerConfig, scanQueue);
        quickRetryScanThread.setNoticeSender(bleCardReader);
        this.currentTask = new OpenTask(this, readerConfig, scanQueue, quickRetryScanThread);
        this.currentTask.setReader(bleCardReader);
        // Stops the scan thread when the task reports completion.
        this.currentTask.setFinishListener(new ScanFinishListener() {
            @Override
            public void onFinish() {
                quickRetryScanThread.finishTask();
            }
        });
        quickRetryScanThread.start();
        this.currentTask.start();
        // Every early return above leaves lastOpenTime unchanged, so a rejected request does not
        // reset the throttle.
        this.lastOpenTime = System.currentTimeMillis();
    }

    private void saveConfig(ReaderConfig readerConfig) {
        CacheStore.getInstance(this).put("config_" + readerConfig.getProtocolVersion(), readerConfig);
        this.configCache.put(readerConfig.getProtocolVersion(), readerConfig);
        // retryDelay is read as a bit mask here. Bit 4 binds the screen trigger and bit 2 binds
        // the shake trigger to this protocol version; for example, 6 binds both and 2 binds shake
        // only.
        saveOpenMode(readerConfig, 4);
        saveOpenMode(readerConfig, 2);
    }

    private void removeConfig(int i) {
        this.configCache.remove(i);
        CacheStore.getInstance(this).remove("config_" + i);
    }

    private void saveOpenMode(ReaderConfig readerConfig, int i) {
        if ((readerConfig.getRetryDelay() & i) <= 0) {
            return;
        }
        this.prefs.edit().putInt("typeOfOpenMode_" + i, readerConfig.getProtocolVersion()).apply();
        this.openModeCache.put(i, readerConfig.getProtocolVersion());
    }

    /**
     * When neither the cache nor prefs has an entry, protocol version 1 is used. Values read from
     * prefs are not put into the cache.
     */
    private int loadOpenMode(int i) {
        Integer openMode = this.openModeCache.get(i);
        if (openMode == null) {
            openMode = this.prefs.getInt("typeOfOpenMode_" + i, 1);
        }
        return openMode;
    }

    /**
     * Returns null if neither store has the version. A CacheStore hit is not put into configCache,
     * so every miss reads the store again.
     */
    private ReaderConfig loadConfig(int i) {
        ReaderConfig readerConfig = this.configCache.get(i);
        if (readerConfig == null) {
            readerConfig = (ReaderConfig) CacheStore.getInstance(this).get("config_" + i);
        }
        return readerConfig;
    }

    private void cleanup() {
    }

    private void registerSensor() {
        // registerListener returns false when no sensor is available, leaving the flag false so a
        // later call tries again.
        if (this.sensorRegistered) {
            return;
        }
        if (this.sensorManager == null) {
            this.sensorManager = (SensorManager) getSystemService("sensor");
        }
        SensorManager sensorManager = this.sensorManager;
        // Sensor type 1 is the accelerometer, and rate 1 is SENSOR_DELAY_GAME.
        this.sensorRegistered = sensorManager.registerListener(this.shakeListener, sensorManager.getDefaultSensor(1), 1);
    }

    private void unregisterSensor() {
        if (!this.sensorRegistered) {
            return;
        }
        this.sensorManager.unregisterListener(this.shakeListener);
        this.sensorRegistered = false;
    }

    private void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        registerReceiver(this.screenReceiver, intentFilter);
        // The listener is attached only after registration.
        this.screenReceiver.setListener(this);
    }

    private void unregisterScreenReceiver() {
        ScreenStateReceiver screenStateReceiver = this.screenReceiver;
        if (screenStateReceiver == null) {
            return;
        }
        screenStateReceiver.setListener(null);
        unregisterReceiver(this.screenReceiver);
    }

    @Override
    public void onScreenOn() {
        // The accelerometer listens only while the screen is on; onScreenOff unregisters it.
        registerSensor();
        if (this.screenOpenDoor && isRecentlyOpened()) {
            openDoor(4);
        }
        // stopForeground is skipped when the manufacturer string contains "OPPO".
        if (!Build.MANUFACTURER.contains("OPPO")) {
            stopForeground(true);
        }
    }

    @Override
    public void onScreenOff() {
        unregisterSensor();
        if (!Build.MANUFACTURER.contains("OPPO")) {
            cleanup();
        }
    }

    public boolean isRecentlyOpened() {
        // True when more than 2500 ms have passed since the last open, i.e. a new open is allowed.
        // abs covers a clock that moved backwards.
        return Math.abs(System.currentTimeMillis() - this.lastOpenTime) > 2500L;
    }

    public static Service getInstance() {
        return instance;
    }

    private int loadShakeThreshold() {
        return thresholdFromSensitivity(this.prefs.getInt("pref_adjust_sensitivity", 3000));
    }

    /**
     * Returns the change in the acceleration vector divided by elapsed milliseconds, times 10000,
     * compared against the threshold. Example: a change of (3,4,0) over j=120 gives 5/120*10000 ≈
     * 417, below the default 3000; reaching 3000 takes a change of 36 in 120 ms. The first sample
     * is compared against zeros.
     */
    private boolean isShake(SensorEvent sensorEvent, long j) {
        float f = sensorEvent.values[0];
        float f2 = sensorEvent.values[1];
        float f3 = sensorEvent.values[2];
        float f4 = f - this.lastX;
        float f5 = f2 - this.lastY;
        float f6 = f3 - this.lastZ;
        this.lastX = f;
        this.lastY = f2;
        this.lastZ = f3;
        double sqrt = Math.sqrt((f4 * f4) + (f5 * f5) + (f6 * f6));
        double d = j;
        double d2 = (sqrt / d) * 10000.0d;
        if (d2 >= this.shakeThreshold) {
            Log.d("AccessControl", "d -> " + d2 + ", shakeTriggerThreshold->" + this.shakeThreshold);
            return true;
        }
        return false;
    }

    private final SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            long currentTimeMillis = System.currentTimeMillis();
            long j = currentTimeMillis - DeviceService.this.lastShakeTime;
            // j is measured from the last accepted sample, because lastShakeTime is updated only
            // here.
            if (j >= 120 && DeviceService.this.shakeThreshold < 6000) {
                DeviceService.this.lastShakeTime = currentTimeMillis;
                if (DeviceService.this.screenReceiver.isScreenOn() && DeviceService.this.isShake(sensorEvent, j)) {
                    // When the throttle allows, it opens with scan mode 2. Otherwise, a current
                    // task in state 4 is sent result 2 instead.
                    if (DeviceService.this.isRecentlyOpened()) {
                        DeviceService.this.openDoor(2);
                    } else if (DeviceService.this.currentTask != null && DeviceService.this.currentTask.getTaskState() == 4) {
                        DeviceService.this.currentTask.sendResult(2);
                    }
                }
            }
        }
    };
}
