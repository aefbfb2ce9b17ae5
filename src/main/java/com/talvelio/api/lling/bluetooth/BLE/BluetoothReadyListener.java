/*
 * Callback that AdapterStateReceiver runs when the adapter reports STATE_ON.
 */
package com.talvelio.api.lling.bluetooth.BLE;

public interface BluetoothReadyListener {
	void onBluetoothReady();
}
