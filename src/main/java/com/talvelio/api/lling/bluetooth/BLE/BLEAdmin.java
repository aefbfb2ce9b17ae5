/*
 * Holds the adapter from the system BluetoothManager, the application context and a single
 * AdapterStateReceiver bound to this admin. That receiver calls back into readyListener and
 * unregisterStateReceiver when the adapter turns on.
 */
package com.talvelio.api.lling.bluetooth.BLE;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public class BLEAdmin {
	private final int maxRetryCount = 3;
    
    private BluetoothAdapter bluetoothAdapter = null;
    Context appContext = null;
    private BleSession session = null;
    private AdapterStateReceiver stateReceiver = null;
    private BluetoothDevice device = null;
    private byte[] lastData = null;
    private BleEventListener listener = null;
    private ScanCallbackBase scanCallback = null;
    BluetoothReadyListener readyListener = null;
	private Timer scanTimer = null;
	private TimerTask scanTask = null;

    
    public BLEAdmin(Context context) {
    	// The application context is kept because AdapterStateReceiver passes appContext back into
    	// unregisterStateReceiver.
    	appContext = context.getApplicationContext();

		bluetoothAdapter = ((BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();

        stateReceiver = new AdapterStateReceiver(this);
    }

    final void unregisterStateReceiver(Context context) {
    	try {
    		// Must be given the same context the receiver was registered on, or the call throws
    		// and is swallowed here.
    		context.unregisterReceiver(stateReceiver);
		} catch (Throwable e) {
			// ignored, e.g. when the receiver is not registered
		}
    }

}
