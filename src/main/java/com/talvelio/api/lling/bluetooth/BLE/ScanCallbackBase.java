/*
 * Abstract base that implements LeScanCallback with no body, leaving onLeScan to subclasses.
 */
package com.talvelio.api.lling.bluetooth.BLE;

import android.bluetooth.BluetoothAdapter;

public abstract class ScanCallbackBase implements BluetoothAdapter.LeScanCallback{
	
}
