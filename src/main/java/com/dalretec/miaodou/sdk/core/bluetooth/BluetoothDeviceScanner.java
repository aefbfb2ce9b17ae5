/*
 * Finds a nearby door-key Bluetooth device and reports it to a caller's Handler. A scan starts as
 * a BLE scan through the LE callback, or as classic discovery when the SDK level is below 18. Each
 * reported device goes to onDeviceFound, which matches it against the target key, the key list or
 * a SmartKey name, depending on scanMode. A posted timeout task either switches to classic SPP
 * discovery or reports failure through scanHandler. finishDiscovery stops scanning, unregisters
 * the receiver and sends what 1001 with the matched key or device, or 1002 on failure.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.SdkConfig;
import com.dalretec.miaodou.sdk.common.util.SdkLogger;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Execute sequentially starting off with BLE and fallback to SPP.
 */
@SuppressLint("HandlerLeak")
public class BluetoothDeviceScanner {
	/**
	 * Created lazily by getInstance, so the Context passed by the first caller is the one used to
	 * register and unregister receivers.
	 */
	private static BluetoothDeviceScanner instance = null;
	private Context context;
	private BluetoothAdapter bluetoothAdapter;
	
	/**
	 * Read by the timeout task: when true, or when a type 6 key exists, an expired BLE scan
	 * reports failure instead of falling back to SPP.
	 */
	private static boolean fallbackUsed = false;
	/**
	 * Both timeouts are in milliseconds and go to postDelayed; startKeyScan reuses whatever
	 * scanTimeout the last startScan chose.
	 */
	private final int bleScanTimeout = 8000;
	private final int sppScanTimeout = 4000;
	private boolean scanFinished = false;
	private int scanTimeout = sppScanTimeout;

	/**
	 * Static and set by startBleScan, startSppScan and the timeout path; startKeyScan does not set
	 * it, so a key scan runs in the mode the previous scan left.
	 */
	private static boolean bleMode = true;
	private DiscoveryReceiver discoveryReceiver;
	
	private final int SPP_SCAN_MODE 	= 3;
	private final int BLE_SCAN_MODE_KEY 		= 2;
	private final int BLE_SCAN_MODE_SMARTKEY  	= 1;
	private int scanMode = BLE_SCAN_MODE_KEY;
	
	private String logTag = "BluetoothScan";
	
	private MDVirtualKey targetKey;
	/**
	 * Overwritten for each reported device; matchesKey and isSmartKeyName read these fields rather
	 * than the device itself.
	 */
	private String deviceName;
	private String deviceAddress;
	
	// Posts the scan timeout task
	Handler timeoutHandler = new Handler();
	
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback leScanCallback = null;
	/**
	 * Deduplicates LE callbacks within one BLE scan and is cleared when a BLE scan begins; devices
	 * from classic discovery bypass it.
	 */
	List<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();
	int msgResetDiscovery = 1000; //Reset BLE scan mode, Re-start scan
	int msgStartSpp = 1; //Change to SPP scan, Re-start SPP Scan
	int msgFailed = 0; //Scan failed callback
	
	/**
	 * Receives the final result: what 1001 on a match, 1002 on failure.
	 */
	private Handler callbackHandler;

	@SuppressLint("NewApi")
	private BluetoothDeviceScanner(final Context context){
		this.context  = context;
		if(SdkConfig.getSdkInt() >= 18){
			// The LE callback type exists only from API 18; below that the field stays null and
			// startBleScan forces classic discovery.
			leScanCallback = new BluetoothAdapter.LeScanCallback(){
				@Override
				public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
					Log.i(logTag, "Device"+device.getAddress()+" rssi "+rssi);
					// A BLE scan can report the same device many times, so only its first report
					// in a scan is matched.
					if(!foundDevices.contains(device)){
						foundDevices.add(device);
						onDeviceFound(device);
						SdkLogger.info(logTag, "Device found" + device.getAddress());
					}
				}
			};
		}
	}
	
	public static BluetoothDeviceScanner getInstance(Context context) {
		if(instance == null){
			instance = new BluetoothDeviceScanner(context);
		}
		return instance;
	}

	/**
	 * Registers the discovery receiver for the found, discovery started
	 * and discovery finished broadcasts.
	 */
	protected void registerReceivers() {
		// The null check keeps repeated scans from registering the receiver twice; finishDiscovery
		// unregisters it and resets the field to null.
		if (discoveryReceiver == null) {
			discoveryReceiver = new DiscoveryReceiver();
			IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			this.context.registerReceiver(discoveryReceiver, foundFilter);
			IntentFilter disoverStartFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			this.context.registerReceiver(discoveryReceiver, disoverStartFilter);
			IntentFilter finshedstIntentFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			this.context.registerReceiver(discoveryReceiver, finshedstIntentFilter);
		}
	}

	@SuppressLint("NewApi")
	public void finishDiscovery(boolean scanResult, MDVirtualKey detected, BluetoothDevice device) {
		SdkLogger.info(logTag, "FinishDiscovery ");
		// The pending timeout is removed so it cannot fire a failure after a result has already
		// been reported.
		if (timeoutHandler != null)
			timeoutHandler.removeCallbacks(scanTimeoutTask);
		
		if (bluetoothAdapter != null) {
			// bleMode selects which of the two scan kinds is stopped, matching the one
			// beginDiscovery started.
			if (bleMode) {
				bluetoothAdapter.stopLeScan(leScanCallback);
			} else {
				bluetoothAdapter.cancelDiscovery();
			}
		}
		if (discoveryReceiver != null) {
			context.unregisterReceiver(discoveryReceiver);
			discoveryReceiver = null;
		}
		if (callbackHandler != null) {
			SdkLogger.info(logTag, "finishDiscovery scanHandler not null");
			if (scanResult) {
				Message msg = new Message();
				// A key takes precedence over a raw device; when both are null the message still
				// has what 1001 but obj stays null.
				if (detected != null) {
					msg.obj = detected;
					SdkLogger.info(logTag, "get key" +detected.address);
				}else if (device != null){
					msg.obj = device;
					SdkLogger.info(logTag, "device is not null");
				}
				msg.what = 1001;
				callbackHandler.sendMessage(msg);
			} else {
				SdkLogger.error(logTag, "Device discover return false");
				Message msg = new Message();
				msg.what = 1002;
				callbackHandler.sendMessage(msg);
			}
		} else {
			Log.e(logTag, "Call back handler is null");
		}
	}
	
	/**
	 * Whether any key in the key list has type 6.
	 */
	boolean hasBleKey(){
		// Unlike findMatchingKey, this loop has no null check, so keyList must be non-null here.
		for(MDVirtualKey key : MiaodouKeyAgent.keyList)
			if(key.type == 6){
				return true;
			}
		return false;
	}
	
	/**
	 * Starts a scan, using the longer timeout when a type 6 key is present.
	 */
	public void startScan(final Handler finishHandler) {
		// A type 6 key in the list gives the 8000 ms BLE timeout; otherwise the scan waits 4000
		// ms.
		if(hasBleKey())
			scanTimeout = bleScanTimeout;
		else 
			scanTimeout = sppScanTimeout;
		startBleScan(finishHandler);
	}
	
	/**
	 * Starts a scan in BLE mode, or classic discovery when BLE is not available.
	 */
	private void startBleScan(final Handler myHandler) {
		callbackHandler = myHandler;
		scanFinished = false;
		bleMode = true;
		if(SdkConfig.getSdkInt() < 18) {
			bleMode = false;
			Log.w(logTag,"Ble not supported by SDK "+SdkConfig.getSdkInt());
		}
		// Smart-key mode matches found devices against the whole key list rather than a single
		// target.
		scanMode = BLE_SCAN_MODE_SMARTKEY;
		SdkLogger.info(logTag, "Try to get adapter");
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		beginDiscovery(bleMode);
	}
	
	/**
	 * Scanning SPP
	 */
	private void startSppScan(final Handler finishHandler) {
		// SPP mode accepts only devices whose names pass isSmartKeyName.
		scanMode = SPP_SCAN_MODE;
		callbackHandler = finishHandler;
		scanFinished = false;
		bleMode = false;
		
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		beginDiscovery(bleMode);
	}
	
	/**
	 * Start the key for the scan
	 * @param finishHandler
	 * @param targetKey
	 */
	public void startKeyScan(final Handler finishHandler, MDVirtualKey targetKey) {
		scanMode = BLE_SCAN_MODE_KEY;
		this.targetKey = targetKey;
		callbackHandler = finishHandler;
		scanFinished = false;
		
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		beginDiscovery(bleMode);
	}

	@SuppressLint("NewApi")
	private void beginDiscovery(boolean isBle){
		SdkLogger.info(logTag, "discoveryOnline ble? " + bleMode);
		registerReceivers();
		if (bluetoothAdapter.isDiscovering()) {
			SdkLogger.info(logTag, "Scanning");
		} else {
			SdkLogger.info(logTag, "Not Scanning");
		}
		try {
			// Any earlier scan is stopped before a new one starts; exceptions from stopping are
			// only printed so they cannot abort the new scan.
			bluetoothAdapter.cancelDiscovery();
			bluetoothAdapter.stopLeScan(leScanCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bleMode) {
			// Cleared so devices seen in the previous scan can be matched again.
			foundDevices.clear();
			if (bluetoothAdapter.startLeScan(leScanCallback))
				SdkLogger.info(logTag, "BLE scan begin!");
			else 
				SdkLogger.info(logTag, "BLE scan Error!");
		} else {
			SdkLogger.info(logTag, "startDiscovery!");
			bluetoothAdapter.startDiscovery();
		}
		if (timeoutHandler != null) {
			// Any earlier timeout is removed before the new one is posted, so at most one is
			// pending.
			timeoutHandler.removeCallbacks(scanTimeoutTask);
			timeoutHandler.postDelayed(scanTimeoutTask, scanTimeout);
		}
	}
   
	private Runnable scanTimeoutTask = new Runnable() {
		@Override
		public void run() {
			// Example: a BLE scan expires with no type 6 key and fallbackUsed false, so
			// msgStartSpp starts SPP discovery; when that expires, msgFailed leads to
			// finishDiscovery(false, ...) and the caller gets 1002.
			if (bleMode) {
				scanFinished = true;
				Log.i(logTag, "Ble scan failed!");
				if (fallbackUsed || hasBleKey())
					scanHandler.sendEmptyMessage(msgFailed);
				else 
					scanHandler.sendEmptyMessage(msgStartSpp);
			} else {
				Log.i(logTag, "SPP scan failed!");
				scanFinished = true;
				scanHandler.sendEmptyMessage(msgFailed);
			}
		}
	};
	
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * the scanner; the 100 ms sleeps below block that thread.
	 */
	private Handler scanHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SdkLogger.info(logTag, "Detect device failed :  " + msg.what);
			if (msg.what == msgFailed){
				finishDiscovery(false, null, null);
			} else if (msg.what == msgStartSpp) {
				AppUtil.sleep(100L);
				startSppScan(callbackHandler);
			} else if (msg.what == msgResetDiscovery) {
				AppUtil.sleep(100L);
				bleMode = true; // If the scan device fails, change to BLE
				startBleScan(callbackHandler);
			}
		}
	};
	

	/**
	 * Handles a discovered device according to the current scan mode.
	 */
	private synchronized void onDeviceFound(final BluetoothDevice device) {
		deviceName = device.getName();
		deviceAddress = device.getAddress();
		SdkLogger.info(logTag, "scan device call back" + deviceAddress);
		
		switch (scanMode) {
		case BLE_SCAN_MODE_KEY:
			if(matchesKey(targetKey)) {
				scanFinished = true;
				// A key with no stored address takes the device address with colons removed, so
				// later scans match it by address instead of name.
				if(AppUtil.isBlank(targetKey.address))
					targetKey.address = deviceAddress.replaceAll(":", "");
				finishDiscovery(true, targetKey, null);
			}
			
			break;
		case BLE_SCAN_MODE_SMARTKEY:
			MDVirtualKey key = findMatchingKey();
			if (null != key) {
				scanFinished = true;
				if(AppUtil.isBlank(key.address))
					key.address = deviceAddress.replaceAll(":", "");
				finishDiscovery(true, key, null);
			}
			break;
		case SPP_SCAN_MODE: //SPP
			if (isSmartKeyName()) {//SMARTKEY
				scanFinished = true;
				// SPP results carry the BluetoothDevice itself, since no key is matched in this
				// mode.
				finishDiscovery(true, null, device);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Whether the device name is a SmartKey name for the current mode.
	 */
	private boolean isSmartKeyName(){
		// In BLE mode a SmartKey_ name ending in L or B passes. In SPP mode a name ending in L or
		// E passes, and one ending in B also passes and sets mBLE_Supported. A null or blank name
		// always fails.
		if(bleMode){ //ble
			if( AppUtil.isNotBlank(deviceName) && deviceName.startsWith("SmartKey_") 
					&& (deviceName.endsWith("L") || deviceName.endsWith("B"))) {
				return true;
			}
		}else {//spp
			if (AppUtil.isNotBlank(deviceName) && deviceName.startsWith("SmartKey_") 
					&& (deviceName.endsWith("L") || deviceName.endsWith("E"))) {
				return true;
			} else if (AppUtil.isNotBlank(deviceName) && deviceName.startsWith("SmartKey_") && deviceName.endsWith("B")) {
				//Both modes
				MiaodouKeyAgent.mBLE_Supported = true;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Check matching key.
	 */
	private MDVirtualKey findMatchingKey() {
		// A null or empty key list yields no match; otherwise the first matching key in list order
		// wins.
		if ( MiaodouKeyAgent.keyList == null) 
			return null;
		if ( MiaodouKeyAgent.keyList.size() == 0) 
			return null;
		for (MDVirtualKey key : MiaodouKeyAgent.keyList) {
			if (matchesKey(key)) {
				SdkLogger.info(logTag, "Check key: key is "+ key.address +" type "+ key.type);
				return key;
			}
		}
		SdkLogger.info(logTag, "No key matched!");
		return null;
	}


	private boolean matchesKey(MDVirtualKey listenKey) {
		// A stored address takes precedence over the name. Otherwise the device name must equal
		// server_ssid, and both must be non-blank.
		if (AppUtil.isNotBlank(listenKey.address)) {
			return addressMatches(listenKey.address, deviceAddress);
		}
		return namesEqual(deviceName, listenKey.server_ssid);
	}
	

	private boolean namesEqual(String n1, String n2) {
		return AppUtil.isNotBlank(n1) && AppUtil.isNotBlank(n2) && n1.equals(n2);
	}
	/**
	 * The first argument is the key's colon-free address and the second is the device's address,
	 * whose colons are removed before comparison.
	 */
	private boolean addressMatches(String address, String expectedAddress) {
		if (AppUtil.isNotBlank(expectedAddress)
				&& AppUtil.isNotBlank(address)
				&& address.equals(expectedAddress.replaceAll(":", "")))
			return true;
		else 
			return false;
	}
	
	/**
	 * Handles classic discovery broadcasts; only ACTION_FOUND has any effect.
	 */
	private class DiscoveryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				onDeviceFound(d);
				SdkLogger.info(logTag, "Get device by cj : " + d.getAddress());
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
			
			}
		}

	}
}
