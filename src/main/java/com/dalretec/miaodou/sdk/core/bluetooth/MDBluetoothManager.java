/*
 * Singleton that drives the BLE link. initBluetooth records whether BLE is supported, creates the
 * scanner, message handler and connector, and binds the NRF and CSR UART services. Their instances
 * arrive later through the ServiceConnection callbacks and stay null until then. registerReceiver
 * sends GATT, adapter and IO-finished broadcasts to a GattBroadcastReceiver that shares the
 * handler, and the handler turns numeric message codes into calls on the static BluetoothListener.
 * connectWithKey queues OpenDoorPair objects on OpenDoorQueue. The expected order is getInstance,
 * setListener, initBluetooth, then registerReceiver and the scan, connect and write methods.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.MiaodLogger;
import com.dalretec.miaodou.sdk.common.util.SdkConfig;
import com.dalretec.miaodou.sdk.core.bluetooth.opendoor.DoorPairs;
import com.dalretec.miaodou.sdk.core.bluetooth.opendoor.OpenDoorPair;
import com.dalretec.miaodou.sdk.core.bluetooth.opendoor.OpenDoorQueue;
import com.dalretec.miaodou.sdk.core.bluetooth.opendoor.OpenRecord;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MDBluetoothManager {

    /**
     * Created lazily by getInstance; the context from the first call is kept and contexts passed
     * on later calls are ignored.
     */
    private static MDBluetoothManager instance = null;
    private Context context = null;
    private BluetoothConnector connector = null;

    /**
     * Static so the static BluetoothHandler can read it directly. setListener replaces it for
     * every later dispatch, and while it is null most messages only log or do nothing.
     */
    private static BluetoothListener listener = null;
    /**
     * Holds the BluetoothDeviceScanner singleton. It is assigned in initBluetooth, so
     * startKeyQuery and bindVirtualKey need that call to have run first.
     */
    private BluetoothDeviceScanner recordCache;

    private GattBroadcastReceiver receiver;

    /**
     * The last address and key passed to connectWithKey; they are stored even when the pair is not
     * queued.
     */
    String deviceAddress = null;
    MDVirtualKey matchedKey = null;

    /**
     * Filled by queueData and sent as one batch by sendPendingData; only clearPendingData empties
     * it.
     */
    private List<byte[]> pendingData = new ArrayList<byte[]>();

    public BluetoothConnector getConnector() {
        return connector;
    }

    private NRFUartService nrfService;
    private CSRUartService csrService;

    private BluetoothHandler handler;

    private MDBluetoothManager(Context ctx) {
        context = ctx;
    }

    public static MDBluetoothManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new MDBluetoothManager(ctx);
        }
        return instance;
    }

    public void setListener(BluetoothListener l) {
        listener = l;
    }

    /**
     * mBLE_Supported is only ever set to true here, never reset. The handler is built before the
     * connector because the connector takes it, and before registerReceiver, which passes it to
     * the receiver. The UART services are bound only when BLE is supported, which matches the
     * condition in unbindServices.
     */
    public void initBluetooth() {
        MiaodLogger.info("MDBluetoothManager", "initBluetooth");
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            MiaodouKeyAgent.mBLE_Supported = true;
        }
        recordCache = BluetoothDeviceScanner.getInstance(context);
        handler = new BluetoothHandler(this);
        connector = new BluetoothConnector(context, handler);
        MiaodLogger.info("MDBluetoothManager", "Is ble supported " + MiaodouKeyAgent.mBLE_Supported);
        if (MiaodouKeyAgent.mBLE_Supported) {
            MiaodLogger.info("MDBluetoothManager", "mBLE_enable init begin");
            bindNrfService();
            bindCsrService();
        }
    }

    /**
     * Returns false when the device has no Bluetooth adapter at all.
     */
    public boolean isBluetoothEnabled() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {
            return btAdapter.isEnabled();
        }
        return false;
    }

    private void bindNrfService() {
        MiaodLogger.info("MDBluetoothManager", "NRF init begin");
        Intent bindIntent = new Intent(context, NRFUartService.class);
        context.bindService(bindIntent, nrfConnection, Context.BIND_AUTO_CREATE);
    }

    private void bindCsrService() {
        Intent bindIntent = new Intent(context, CSRUartService.class);
        context.bindService(bindIntent, csrConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The binder is cast to NRFUartService.LocalBinder, so this connection works only with that
     * service. The service is initialized as soon as it is bound, and the field is cleared when
     * the connection is lost.
     */
    protected ServiceConnection nrfConnection =
            new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName className, IBinder rawBinder) {
                    MiaodLogger.info("MDBluetoothManager", "NFR connection call back, service init");
                    nrfService = ((NRFUartService.LocalBinder) rawBinder).getService();
                    nrfService.initialize();
                }

                @Override
                public void onServiceDisconnected(ComponentName classname) {
                    nrfService = null;
                }
            };

    /**
     * Same pattern for the CSR service, casting the binder to CSRBinder before initializing the
     * service.
     */
    protected ServiceConnection csrConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            csrService = (((CSRUartService.CSRBinder) rawBinder).getService());
            csrService.initialize();
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            csrService = null;
        }
    };

    /**
     * Each call creates a new receiver and overwrites the field, so unregisterReceiver can only
     * remove the most recent one. The handler it receives is created in initBluetooth.
     */
    public void registerReceiver() {
        receiver = new GattBroadcastReceiver(handler);
        this.context.registerReceiver(receiver, this.buildIntentFilter());
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, for example on a second call; that exception is caught and printed here.
     */
    public void unregisterReceiver() {
        try {
            if (receiver != null)
                this.context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * NRF action names take the configurable prefix from SdkConfig, the CSR names are fixed, and
     * system Bluetooth actions are added alongside them. IO_FINISHED_MSG is included so the
     * receiver also gets the broadcasts this class sends from broadcastMessage.
     */
    private IntentFilter buildIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SdkConfig.getTagPrefix() + ".md.NRF.ACTION_GATT_CONNECTED");
        MiaodLogger.info("MDBluetoothManager", SdkConfig.getTagPrefix() + ".md.NRF.ACTION_GATT_CONNECTED");
        intentFilter.addAction(SdkConfig.getTagPrefix() + ".md.NRF.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction(SdkConfig.getTagPrefix() + ".md.NRF.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction(SdkConfig.getTagPrefix() + ".md.NRF.ACTION_GATT_BINDING");
        intentFilter.addAction(SdkConfig.getTagPrefix() + ".md.NRF.ACTION_DATA_AVAILABLE");
        intentFilter.addAction(SdkConfig.getTagPrefix() + ".md.NRF.DEVICE_DOES_NOT_SUPPORT_UART");
        intentFilter.addAction(SdkConfig.getTagPrefix() + ".md.NRF.GATT_SERVICE_ERROR");
        intentFilter.addAction(SdkConfig.getTagPrefix() + ".md.NRF.ACTION_GATT_CONNECTED_FAILED");
        intentFilter.addAction(SdkConfig.getTagPrefix() + ".md.NRF.ACTION_WRITE_DATA_FAILED");
        intentFilter.addAction(SdkConfig.getTagPrefix() + ".md.NRF.ACTION_WRITE_DES_DONE");
        intentFilter.addAction("com.hm.csrUART.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.hm.csrUART.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.hm.csrUART.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.hm.csrUART.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        intentFilter.addAction("IO_FINISHED_MSG");
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);

        return intentFilter;
    }

    public void closeConnector() {
        if (connector != null) {
            connector.close();
        }
    }

    public void disconnectServices() {
        if (nrfService != null) {
            nrfService.disconnect();
        }
        if (csrService != null) {
            csrService.disconnect();
        }
    }

    public void pauseServices() {
        if (nrfService != null) {
            nrfService.pause();
        }
        if (csrService != null) {
            csrService.disconnect();
        }
    }

    public void resumeConnector() {
        if (connector != null) connector.resume();
    }

    /**
     * Unbinds only when BLE is supported, since initBluetooth bound the services only in that
     * case. Each service is also stopped and its reference dropped.
     */
    public void unbindServices() {
        if (MiaodouKeyAgent.mBLE_Supported) {
            context.unbindService(nrfConnection);
            if (nrfService != null) {
                nrfService.stopSelf();
                nrfService = null;
            }
            context.unbindService(csrConnection);
            if (csrService != null) {
                csrService.stopSelf();
                csrService = null;
            }
        }
    }

    public void refreshNrf() {
        if (nrfService != null) nrfService.refresh();
    }

    public void startKeyQuery() {
        this.recordCache.startScan(handler);
    }

    public void bindVirtualKey(MDVirtualKey keys) {
        this.recordCache.startKeyScan(handler, keys);
    }

    /**
     * A slot is added to the pair before the inputs are checked. The pair is queued only when the
     * key is non-null and the address is non-blank; otherwise only a warning is logged.
     */
    public void connectWithKey(String device, MDVirtualKey keys) throws IOException {
        deviceAddress = device;
        matchedKey = keys;
        OpenDoorPair pair = new OpenDoorPair(device, keys);
        pair.addSlot();
        if (keys != null && AppUtil.isNotBlank(device))
        {
            OpenDoorQueue.getInstance().enqueue(pair);
        } else {
            Log.w("MDBluetoothManager", "No key matched the given device!");
        }
    }

    /**
     * Reports -2023 to the listener when the NRF service has not been bound yet or the address is
     * blank.
     */
    public void connectNrf(String address) {
        MiaodLogger.info("MDBluetoothManager", "NRF connect begin " + address);
        if (nrfService != null && AppUtil.isNotBlank(address)) {
            MiaodLogger.info("MDBluetoothManager", "NRF service.connect");
            nrfService.connect(address);
        } else {
            if (listener != null) listener.not_connected(-2023);
            MiaodLogger.info("MDBluetoothManager", "Did NRF Service had  being added to manifest? ");
        }
    }

    public void releaseUart() {
        if (nrfService != null) nrfService.close();
        if (csrService != null) csrService.close();
    }

    /**
     * Mirrors connectNrf for the CSR service and reports -2023 under the same conditions.
     */
    public void connectCsr(String address) {
        if (csrService != null && AppUtil.isNotBlank(address)) {
            MiaodLogger.info("MDBluetoothManager", "connectcsr");
            csrService.connect(address);
        } else {
            if (listener != null) listener.not_connected(-2023);
            Log.e("MDBluetoothManager", "Did csrService had being added to manifest?");
        }
    }

    /**
     * The connector is created in initBluetooth, so this call needs that method to have run first.
     */
    public void sendConnectorData(byte[] data) throws IOException {
        connector.write(data);
    }

    /**
     * Sends every queued buffer but does not remove them; clearPendingData must follow, or the
     * same buffers go out again on the next call. The NRF service must already be bound.
     */
    public void sendPendingData() {
        nrfService.writeAll(pendingData);
    }

    public void writeNrf(byte[] data) {
        nrfService.write(data);
    }

    public void clearPendingData() {
        if (pendingData != null) pendingData.clear();
    }

    public void queueData(byte[] data) {
        pendingData.add(data);
    }

    public void writeCsr(byte[] data) {
        csrService.write(data);
    }

    /**
     * Puts the device name under "MSG" and the status under "NUM". IO_FINISHED_MSG is part of
     * buildIntentFilter, so the registered receiver gets this broadcast back.
     */
    private void broadcastMessage(String device, String action, int stat) {
        Intent intent = new Intent(action);
        intent.putExtra("MSG", device);
        intent.putExtra("NUM", stat);
        this.context.sendBroadcast(intent);
    }

    /**
     * Static nested class that keeps an explicit manager reference, used only for
     * broadcastMessage; listener calls read the manager's static listener field.
     */
    public static class BluetoothHandler extends Handler {
        MDBluetoothManager mdManager;

        public BluetoothHandler(MDBluetoothManager mdManager) {
            this.mdManager = mdManager;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // connection state change, state in arg1
                case 1:
                    // Only connection states 3, 4 and 5 are handled; any other arg1 value is
                    // ignored.
                    switch (msg.arg1) {
                        case 3:
                            if (listener != null) {
                                try {
                                    listener.connected();
                                } catch (IOException e) {
                                    listener.not_connected(0);
                                }
                            }
                            break;

                        case 4:
                            if (listener != null) {
                                MiaodLogger.info("MDBluetoothManager", "STATE_NOT_CONNECTED");
                                listener.not_connected(-2004);
                            }
                            break;
                        case 5:
                            if (listener != null) {
                                listener.disconnected();
                            }
                            break;
                    }
                    break;
                // data read
                case 2:
                    if (listener != null) {
                        try {
                            listener.read_message((byte[]) msg.obj, msg.arg1);
                        } catch (IOException e) {
                            listener.not_connected(-2017);
                        }
                    }
                    break;
                // device discovered
                case 1001:
                    if (listener != null) {
                        listener.discovery(msg.obj);
                    }
                    break;
                // discovery stopped
                case 1002:
                    if (listener != null) {
                        listener.not_discovery();
                    }
                    break;
                // NRF data read
                case 10000:
                    if (listener != null) {
                        try {
                            listener.read_message((byte[]) msg.obj, msg.arg1);
                        } catch (IOException e) {
                            listener.disconnected();
                        }
                    }
                    break;
                // NRF connected
                case 10001:
                    if (listener != null) {
                        try {
                            listener.connected();
                        } catch (IOException e) {
                            listener.not_connected(0);
                        }
                    }
                    break;
                // NRF disconnected
                case 10002: {
                    if (listener != null) {
                        MiaodLogger.info("MDBluetoothManager", "Listener.disconnected");
                        listener.disconnected();
                    } else {
                        MiaodLogger.error("MDBluetoothManager", "No listener");
                    }
                }
                break;
                // NRF service not found
                case 10003:
                    if (listener != null) {
                        MiaodLogger.info("MDBluetoothManager", "Not connected because service not found!");
                        listener.not_connected(-2015);
                    } else {
                        MiaodLogger.error("MDBluetoothManager", "No listener");
                    }
                    break;
                // NRF connect failed
                case 10005:
                    if (listener != null) {
                        MiaodLogger.info("MDBluetoothManager", "Connect failed!");
                        listener.not_connected(-2004);
                    } else {
                        MiaodLogger.error("MDBluetoothManager", "No listener");
                    }
                    break;
                // NRF write failed
                case 10006:
                    if (listener != null) {
                        MiaodLogger.info("MDBluetoothManager", "Write failed!");
                        listener.not_connected(-2027);
                    } else {
                        MiaodLogger.error("MDBluetoothManager", "No listener");
                    }
                    break;
                // IO finished
                case 9999999:
                    DoorPairs.Slot slot = (DoorPairs.Slot) msg.obj;
                    try {
                        // Index 9999998 marks a normal finish; any other index is logged as an
                        // error.
                        if (slot.index != 9999998) {
                            MiaodLogger.info("MDBluetoothManager", "BT error:" + slot.index);
                        }
                        // Stores the slot name on the pair's last record and sets the record's
                        // remark to the milliseconds elapsed since the record was created; for
                        // example, 2,500,000,000 ns elapsed becomes "2500". Any exception raised
                        // here is printed and swallowed.
                        try {
                            slot.getPair().getLastSlot().setDeviceName(slot.getName());
                            OpenRecord record = slot.getPair().getLastSlot();
                            if (record != null) {
                                record.setRemark(
                                        "" + TimeUnit.MILLISECONDS.convert((System.nanoTime() - record.getCreatedNanos()), TimeUnit.NANOSECONDS));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } finally {
                        // Runs in finally, so IO_FINISHED_MSG is broadcast with arg1 as NUM even
                        // when logging or updating the record fails.
                        this.mdManager.broadcastMessage(slot.getName(), "IO_FINISHED_MSG", msg.arg1);
                    }
                    break;
                // NRF descriptor written
                case 10007:
                    if (listener != null) {
                        listener.write_desdone();
                    }
                    break;
            }
        }
    }
}
