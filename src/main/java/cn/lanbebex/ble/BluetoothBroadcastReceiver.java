/*
 * Dispatches broadcasts carrying the action "cn.lanbebex.blutooth.back" to the BluetoothBack
 * passed to the constructor, picking one callback by the "TYPE" extra. Error and success
 * broadcasts carry "str" and "code", search start and stop carry "str", and a found device carries
 * "MAC" and "RSSI".
 */
package cn.lanbebex.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BluetoothBroadcastReceiver  extends BroadcastReceiver {
	
	BluetoothBack bluetoothBack;
	
	public BluetoothBroadcastReceiver(BluetoothBack blu) {
		bluetoothBack = blu;
	}
	
	
	public static final String TAG = "MyBroadcastReceiver";  
	  
    @Override  
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("cn.lanbebex.blutooth.back")) {
        	 String type = intent.getStringExtra("TYPE");
         	
        	 // A TYPE that matches none of the five branches is ignored without any callback.
        	 if (type.equals(AutoOpenServices.ER)) {
        		// Stays 0 when the "code" extra is absent, so the callback still receives a
        		// number.
        		int errorCode = 0;
				try {
					errorCode = intent.getIntExtra("code", 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
        		 bluetoothBack.onError(intent.getStringExtra("str"),errorCode);
				
			}else if (type.equals(AutoOpenServices.SU)) {
				int errorCode = 0;
				try {
					errorCode = intent.getIntExtra("code", 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				 bluetoothBack.onOpenSU(intent.getStringExtra("str"), errorCode);
				
			}else if (type.equals(AutoOpenServices.START_SEARCH)) {
				
				 bluetoothBack.onStartSearch(intent.getStringExtra("str"));
				
			}else if (type.equals(AutoOpenServices.STOP_SEARCH)) {
				
				 bluetoothBack.onStopSearch(intent.getStringExtra("str"));
				
			}else if (type.equals(AutoOpenServices.SC)) {
				
				// The try also wraps the callback, so an exception thrown by onSearchOneDevice is
				// printed here instead of leaving onReceive.
				try {
					bluetoothBack.onSearchOneDevice(intent.getStringExtra("MAC"), intent.getIntExtra("RSSI", 0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
           	
        	}
        }
    }  

}
