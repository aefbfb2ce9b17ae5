/*
 * Callbacks through which the Bluetooth layer reports scan results, connection changes and data
 * traffic; connected and read_message may throw IOException back to whatever dispatches them.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import java.io.IOException;

/**
 * Events of the Bluetooth layer, delivered by MDBluetoothManager's handler.
 */
public interface BluetoothListener {

    /** The notification descriptor of an NRF lock was written: data may be sent. */
    void write_desdone();

    void write_message(byte[] message);

    void read_message(byte[] message, int len) throws IOException;

    /** A scan found a lock: an MDVirtualKey, or a BluetoothDevice for an unnamed one. */
    void discovery(Object key);

    void not_discovery();

    void connected() throws IOException;

    void not_connected(int code);

    void disconnected();
}
