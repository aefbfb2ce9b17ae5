/*
 * Turns GATT, UART and Bluetooth state broadcasts into numeric messages on the Handler given to
 * the constructor. Codes: 10001 services discovered, 10002 disconnected, 10003 service error,
 * 10005 connect failed, 10006 write failed or binding, 10007 write done, 10000 incoming data.
 * Actions come from two families: names built from SdkConfig.getTagPrefix() and fixed
 * com.hm.csrUART names. IO_FINISHED_MSG advances OpenDoorQueue instead of sending a message.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.SdkConfig;
import com.dalretec.miaodou.sdk.common.util.SdkLogger;
import com.dalretec.miaodou.sdk.core.bluetooth.opendoor.OpenDoorQueue;

/**
 * <p>Description: 广播消息处理类<p>
 */
public class GattBroadcastReceiver extends BroadcastReceiver{
	final String tag = GattBroadcastReceiver.class.getSimpleName();
	private Handler handler;
	
	/**
	 * Every message branch sends to this handler, so it must be non-null.
	 */
	public GattBroadcastReceiver(Handler handler){
		this.handler = handler;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
        // A bare connection sends nothing; the handler first hears from this link when services
        // are discovered (10001).
        if (action.equals(SdkConfig.getTagPrefix() + ".md.NRF.ACTION_GATT_CONNECTED") || action.equals("com.hm.csrUART.ACTION_GATT_CONNECTED")) {
        	// 连接成功，暂不处理
        } else if (action.equals(SdkConfig.getTagPrefix() + ".md.NRF.ACTION_GATT_DISCONNECTED") ||  action.equals("com.hm.csrUART.ACTION_GATT_DISCONNECTED")) {
        	handler.sendEmptyMessage(10002);
        } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
        	// Adapter state changes reach this branch first and are only logged.
        	final int extra_status = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        	SdkLogger.info(tag, "ACTION_STATE_CHANGED Extra Status : " + extra_status);
        } else if (action.equals(SdkConfig.getTagPrefix() + ".md.NRF.GATT_SERVICE_ERROR")) {
        	handler.sendEmptyMessage(10003);
        } else if (action.equals(SdkConfig.getTagPrefix() + ".md.NRF.ACTION_GATT_CONNECTED_FAILED")) {
        	handler.sendEmptyMessage(10005);
        } else if (action.equals(SdkConfig.getTagPrefix() + ".md.NRF.ACTION_GATT_SERVICES_DISCOVERED")) {
        	handler.sendEmptyMessage(10001);
        } else if (action.equals(SdkConfig.getTagPrefix() + ".md.NRF.ACTION_WRITE_DES_DONE")) {
        	handler.sendEmptyMessage(10007);
        } else if (action.equals(SdkConfig.getTagPrefix() + ".md.NRF.ACTION_WRITE_DATA_FAILED")) {
        	handler.sendEmptyMessage(10006);
        } else if (action.equals(SdkConfig.getTagPrefix() + ".md.NRF.ACTION_GATT_BINDING")) {
        	SdkLogger.error(tag, "CommonInfo.getBroadcastTag() + NRFUartService.ACTION_GATT_BINDING");
        	// Binding is reported with the same code, 10006, as a failed write, so the handler
        	// cannot tell the two apart.
        	handler.sendEmptyMessage(10006);
        } else if (action.equals("com.hm.csrUART.ACTION_GATT_SERVICES_DISCOVERED")) {
        	handler.sendEmptyMessage(10001);
        } else if (action.equals(SdkConfig.getTagPrefix() + ".md.NRF.ACTION_DATA_AVAILABLE")) {
        	// The extra key is the fixed com.md.NRF.EXTRA_DATA, not built from the prefix. A
        	// missing payload still sends 10000, with obj null and arg1 0.
        	final byte[] txValue = intent.getByteArrayExtra("com.md.NRF.EXTRA_DATA");
        	Message msg = new Message();
    		msg.what = 10000;
    		if(null != txValue){
        	    msg.obj = txValue;
        	    msg.arg1 = txValue.length;
    		}
        	handler.sendMessage(msg);
        } else if (action.equals("com.hm.csrUART.ACTION_DATA_AVAILABLE")) {
        	// Unlike the prefixed branch, this one reads the payload length directly, so the extra
        	// must be present.
        	final byte[] txValue = intent.getByteArrayExtra("com.hm.csrUART.EXTRA_DATA");
        	Message msg = new Message();
    		msg.what = 10000;
    		msg.obj = txValue;
    		msg.arg1 = txValue.length;
    		handler.sendMessage(msg);
        } else if (action.equals(SdkConfig.getTagPrefix() + ".md.NRF.DEVICE_DOES_NOT_SUPPORT_UART")) {
        } else if ("IO_FINISHED_MSG".equals(action)) {
        	// Marks the current queued open-door operation done, so the queue can move on; no
        	// handler message is sent.
        	SdkLogger.info(tag, "Done, Move to next....");
        	OpenDoorQueue.getInstance().notifyDone();
        	return;
        } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            int stateCheck = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            if (stateCheck == BluetoothAdapter.STATE_ON) {
            	// The toast text reports the new adapter state; the branch for off only shows a
            	// toast and does not change the adapter.
            	AppUtil.showToast(context, "[MD]Bluetooth on.. ");
            } else if (stateCheck == BluetoothAdapter.STATE_OFF) {
            	AppUtil.showToast(context, "Bluetooth off, reopening... ");
            	try{
            		BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            	}catch(Exception e){}
            }
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
        } 
	}
}
