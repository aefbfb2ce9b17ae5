/*
 * Watches Bluetooth adapter state broadcasts for its BLEAdmin. When the adapter reports STATE_ON,
 * it calls the admin's ready listener if one is set and then unregisters itself, so readiness is
 * reported once per registration.
 */
package com.talvelio.api.lling.bluetooth.BLE;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvelio.api.lling.utils.AppLogger;

class AdapterStateReceiver extends BroadcastReceiver {
	final BLEAdmin admin;
	AdapterStateReceiver(BLEAdmin admin) {
		this.admin = admin;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		AppLogger.info("action="+action);
		
		if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			// A missing extra yields -1, which matches no case, so it is ignored like every state
			// other than on and turning on.
			final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			AppLogger.info("state="+state);
			switch (state) {
			
				case BluetoothAdapter.STATE_ON:
					AppLogger.info("ACTION_STATE_CHANGED:  STATE_ON");
					//打开成功，就不再监听这个广播了
					if (admin.readyListener != null) {
						admin.readyListener.onBluetoothReady();
					}
					admin.unregisterStateReceiver(admin.appContext);
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					AppLogger.info("ACTION_STATE_CHANGED:  STATE_TURNING_ON");
					break;
			}
		}
	}
}
