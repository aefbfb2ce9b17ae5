/*
 * Runs the GATT side of a lock connection as an Android service. The flow is: connect starts the
 * GATT client, the callback reports the connection and starts service discovery, and the caller
 * then calls refresh to enable TX notifications. Data goes to RX through write or writeAll. A
 * caller should wait for ACTION_WRITE_DES_DONE before writing, because Android's GATT client runs
 * one operation at a time. Every outcome is sent as an intent named by actionPrefix through
 * sendBroadcast, which subclasses may override. pendingWrites is shared between the caller's
 * thread and the GATT callback thread and is guarded by locking on itself.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import com.dalretec.miaodou.sdk.common.util.MiaodLogger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * A BLE UART link to a lock over GATT: the UART service with an RX characteristic the phone
 * writes and a TX characteristic the lock notifies. Every event is broadcast with the action
 * names of the subclass (actionPrefix() + "ACTION_GATT_CONNECTED", ...), which
 * GattBroadcastReceiver turns into MDBluetoothManager's handler codes.
 */
@SuppressLint("NewApi")
public abstract class BaseUartService extends Service {

    /**
     * The three UART UUIDs differ only in their first group: 0001 is the service, 0002 the RX
     * characteristic the phone writes, and 0003 the TX characteristic the lock notifies.
     */
    public static final UUID UART_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Standard Client Characteristic Configuration Descriptor. Writing the enable value to it asks
     * the lock to send TX notifications.
     */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final String TAG = "BaseUartService";

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    protected BluetoothGatt bluetoothGatt;
    private String deviceAddress;
    /**
     * Set by the connected callback and cleared on disconnect or close. It decides whether a drop
     * counts as a lost link or as a failed attempt.
     */
    private boolean connected = false;
    /**
     * Blocks waiting to be written by writeAll. Each block is sent only after the previous write's
     * callback reports success.
     */
    private final LinkedList<byte[]> pendingWrites = new LinkedList<byte[]>();

    /** Prefix of the broadcast actions; the CSR names unless a subclass gives its own. */
    protected String actionPrefix() {
        return "com.hm.csrUART.";
    }

    /** Name of the extra that carries data read from the lock. */
    protected String dataExtra() {
        return "com.hm.csrUART.EXTRA_DATA";
    }

    protected void broadcast(String action) {
        Intent intent = new Intent(actionPrefix() + action);
        // setPackage limits delivery to this app when the platform broadcast path is used.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void broadcastData(byte[] data) {
        Intent intent = new Intent(actionPrefix() + "ACTION_DATA_AVAILABLE");
        intent.setPackage(getPackageName());
        intent.putExtra(dataExtra(), data);
        sendBroadcast(intent);
    }

    /**
     * Turns GATT events into broadcasts. This object is handed to connectGatt and is the only
     * source of state and data events.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
                broadcast("ACTION_GATT_CONNECTED");
                // Discovery starts at once. Its result arrives in onServicesDiscovered, which is
                // where callers learn whether the UART service is present.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A drop with no earlier connection and a non-success status means the attempt
                // never succeeded. For example, an attempt that ends with an error status before
                // connecting reports ACTION_GATT_CONNECTED_FAILED, while losing an open link
                // reports ACTION_GATT_DISCONNECTED.
                boolean wasConnected = connected;
                connected = false;
                broadcast(wasConnected || status == BluetoothGatt.GATT_SUCCESS
                        ? "ACTION_GATT_DISCONNECTED" : "ACTION_GATT_CONNECTED_FAILED");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A success status is not enough on its own; the UART service must also be present.
            if (status == BluetoothGatt.GATT_SUCCESS && gatt.getService(UART_SERVICE_UUID) != null) {
                broadcast("ACTION_GATT_SERVICES_DISCOVERED");
            } else {
                broadcast("GATT_SERVICE_ERROR");
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // This is the completion of refresh. It fires for any descriptor write on this
            // connection.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast("ACTION_WRITE_DES_DONE");
            } else {
                broadcast("ACTION_WRITE_DATA_FAILED");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed block ends the whole batch. The rest of the queue is dropped, so later
            // blocks are not sent after a gap.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                synchronized (pendingWrites) {
                    pendingWrites.clear();
                }
                broadcast("ACTION_WRITE_DATA_FAILED");
                return;
            }
            // The success of one block triggers the next. With an empty queue this does nothing,
            // so a plain write call ends here too.
            writeNextPending();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Only TX notifications count as data from the lock; changes on other characteristics
            // are ignored.
            if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
                broadcastData(characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
                broadcastData(value);
            }
        }
    };

    /**
     * Must run before connect; without an adapter, connect only broadcasts a failure. Falls back
     * to the default adapter when the Bluetooth system service is unavailable.
     */
    public boolean initialize() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        }
        bluetoothAdapter = bluetoothManager == null ? BluetoothAdapter.getDefaultAdapter() : bluetoothManager.getAdapter();
        return bluetoothAdapter != null;
    }

    /** Connects to the lock at address (AA:BB:CC:DD:EE:FF); a failure is broadcast. */
    public boolean connect(String address) {
        if (bluetoothAdapter == null || address == null) {
            broadcast("ACTION_GATT_CONNECTED_FAILED");
            return false;
        }
        // Reuse path: same lock, an existing GATT object and the reuse setting on. The return
        // value only says whether reconnecting started, and a false result broadcasts nothing.
        if (bluetoothGatt != null && address.equals(deviceAddress) && BluetoothConfig.isNotReCreateGatt()) {
            return bluetoothGatt.connect();
        }
        // The old GATT object is closed first, so at most one client is held and its callbacks
        // stop.
        close();
        BluetoothDevice device;
        try {
            device = bluetoothAdapter.getRemoteDevice(address);
        } catch (IllegalArgumentException e) {
            broadcast("ACTION_GATT_CONNECTED_FAILED");
            return false;
        }
        deviceAddress = address;
        // autoConnect false asks for a direct attempt now. The result arrives in
        // onConnectionStateChange.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        MiaodLogger.info(TAG, "connectGatt " + address);
        return bluetoothGatt != null;
    }

    /** Turns on the lock's TX notifications; done is broadcast as ACTION_WRITE_DES_DONE. */
    public void refresh() {
        // Needs discovered services; before discovery the TX characteristic is not found and a
        // service error is sent.
        BluetoothGattCharacteristic tx = characteristic(TX_CHAR_UUID);
        if (bluetoothGatt == null || tx == null) {
            broadcast("GATT_SERVICE_ERROR");
            return;
        }
        // This only enables delivery to the local callback. The descriptor write below is what
        // makes the lock send notifications.
        bluetoothGatt.setCharacteristicNotification(tx, true);
        BluetoothGattDescriptor descriptor = tx.getDescriptor(CCCD);
        if (descriptor == null) {
            // With no CCCD there is nothing to write, so completion is reported at once to keep
            // the caller's sequence moving.
            broadcast("ACTION_WRITE_DES_DONE");
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // False means the write could not be started. Success arrives later through
        // onDescriptorWrite.
        if (!bluetoothGatt.writeDescriptor(descriptor)) {
            broadcast("ACTION_WRITE_DATA_FAILED");
        }
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        if (bluetoothGatt == null) {
            return null;
        }
        // Looked up on each call, so it reflects the latest discovery and gives null before
        // discovery or after close.
        BluetoothGattService service = bluetoothGatt.getService(UART_SERVICE_UUID);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    /** Writes one block to the lock's RX characteristic. */
    public boolean write(byte[] data) {
        BluetoothGattCharacteristic rx = characteristic(RX_CHAR_UUID);
        if (rx == null || data == null) {
            broadcast("ACTION_WRITE_DATA_FAILED");
            return false;
        }
        rx.setValue(data);
        boolean ok = bluetoothGatt.writeCharacteristic(rx);
        // A false result is broadcast as a failure, but pendingWrites is left as is and no write
        // callback follows for this block.
        if (!ok) {
            broadcast("ACTION_WRITE_DATA_FAILED");
        }
        return ok;
    }

    /** Writes the blocks in order, each after the lock confirmed the one before. */
    public void writeAll(List<byte[]> blocks) {
        synchronized (pendingWrites) {
            pendingWrites.clear();
            // Replaces any unfinished batch. The list is copied, so later changes to the caller's
            // list do not affect the queue, but the byte arrays themselves are shared.
            pendingWrites.addAll(new ArrayList<byte[]>(blocks));
        }
        // Only the first block is written here; the rest follow from onCharacteristicWrite.
        writeNextPending();
    }

    private void writeNextPending() {
        byte[] next;
        synchronized (pendingWrites) {
            next = pendingWrites.poll();
        }
        if (next != null) {
            write(next);
        }
    }

    public void disconnect() {
        if (bluetoothGatt != null) {
            // Requests a disconnect but keeps the GATT object, so connect can reuse it. The result
            // arrives as a state-change broadcast.
            bluetoothGatt.disconnect();
        }
    }

    /** Drops the connection and any blocks not yet written. */
    public void pause() {
        synchronized (pendingWrites) {
            // The queue is cleared first, so a write callback that arrives during the disconnect
            // finds nothing left to send.
            pendingWrites.clear();
        }
        disconnect();
    }

    public void close() {
        if (bluetoothGatt != null) {
            // Nulling the field makes the next connect create a new client.
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        connected = false;
    }

    @Override
    public void onDestroy() {
        // Releases the GATT client when the service is destroyed.
        close();
        super.onDestroy();
    }
}
