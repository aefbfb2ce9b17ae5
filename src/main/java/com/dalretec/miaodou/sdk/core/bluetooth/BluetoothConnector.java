/*
 * Opens a classic RFCOMM socket to a lock through the serial port profile UUID and reports through
 * the handler. openDoor blocks its calling thread while it connects and reads. write sends bytes
 * from another thread over the same socket. socket and out are volatile because openDoor, write,
 * pause and close run on different threads. Each openDoor call ends with exactly one 9999999
 * message carrying its outcome index.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import com.dalretec.miaodou.sdk.common.util.MiaodLogger;
import com.dalretec.miaodou.sdk.core.bluetooth.opendoor.DoorPairs;
import com.dalretec.miaodou.sdk.core.bluetooth.opendoor.OpenDoorPair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Classic (SPP/RFCOMM) connection to a type 0/3 lock, run one request at a time by OpenDoorQueue.
 * Reports to MDBluetoothManager's handler: what 1 with arg1 3 connected, 4 not connected, 5
 * disconnected; what 2 for data read (obj bytes, arg1 length); what 9999999 when the request is
 * over (obj the slot, index 9999998 when it ended normally).
 */
public class BluetoothConnector {

    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String TAG = "BluetoothConnector";

    private final Context context;
    private final Handler handler;
    private volatile BluetoothSocket socket;
    private volatile OutputStream out;
    private volatile boolean paused = false;

    public BluetoothConnector(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** Connects to the lock and reads its answers until the connection ends. */
    public void openDoor(String address, OpenDoorPair pair) {
        // Outcome index for the final slot: it stays 9999998 on a normal end, becomes 1 when there
        // is no adapter or the connector is paused, and 2 after an exception.
        int index = 9999998;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || paused) {
                handler.obtainMessage(1, 4, 0).sendToTarget();
                index = 1;
                // Returning inside the try still runs finally, so close runs and the slot message
                // is sent.
                return;
            }
            BluetoothDevice device = adapter.getRemoteDevice(address);
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            // Discovery is cancelled before connecting because a running discovery slows RFCOMM
            // connections.
            adapter.cancelDiscovery();
            socket.connect();
            out = socket.getOutputStream();
            handler.obtainMessage(1, 3, 0).sendToTarget();
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 when the lock closes the stream, which ends the loop. A close from
            // another thread makes it throw instead.
            while ((n = in.read(buffer)) > 0) {
                // Each chunk gets its own array because buffer is overwritten by the next read,
                // possibly before the handler has processed the previous message.
                byte[] data = new byte[n];
                System.arraycopy(buffer, 0, data, 0, n);
                handler.obtainMessage(2, n, 0, data).sendToTarget();
            }
            handler.obtainMessage(1, 5, 0).sendToTarget();
        } catch (Exception e) {
            MiaodLogger.error(TAG, "SPP connection failed: " + e);
            // Reports 4 if the socket or stream was never set, and 5 otherwise. pause and close
            // also clear both fields, so a read broken off by them reports 4.
            handler.obtainMessage(1, socket == null || out == null ? 4 : 5, 0).sendToTarget();
            index = 2;
        } finally {
            close();
            handler.obtainMessage(9999999, 0, 0, new DoorPairs.Slot(index, address, pair)).sendToTarget();
        }
    }

    public void write(byte[] data) throws IOException {
        // A local copy of the volatile field, so a concurrent close cannot null it between the
        // check and the write.
        OutputStream o = out;
        if (o == null) {
            throw new IOException("not connected");
        }
        o.write(data);
        o.flush();
    }

    /** Stops new connections until resume(). */
    public void pause() {
        paused = true;
        // Closing the socket makes a blocked read in openDoor throw, which ends that request.
        close();
    }

    public void resume() {
        paused = false;
    }

    public void close() {
        BluetoothSocket s = socket;
        // Fields are cleared before the socket is closed, so write and openDoor's error path treat
        // the connection as gone at once.
        socket = null;
        out = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                MiaodLogger.info(TAG, e.toString());
            }
        }
    }
}
