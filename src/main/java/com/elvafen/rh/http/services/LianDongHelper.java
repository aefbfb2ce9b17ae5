/*
 * Process-wide singleton that binds to LianDongService to place a call and shows a cancellable
 * waiting dialog driven by the service's call-state events. showWaitDialog is expected first: it
 * creates the dialog and keeps the context. startCall then binds the service and stores the caller
 * and callee IDs, and once the binding connects, the helper registers itself as listener and
 * starts the call. "StartWaitRing" shows the dialog, "StopWaitRing" dismisses it, and cancelling
 * the dialog asks the service to stop calling.
 */
package com.elvafen.rh.http.services;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elvafen.rh.ui.view.dialog.SingleButtonDialog;
import com.elvafen.rh.utils.Logger;

public class LianDongHelper implements LianDongService.CallStateListener{
	private static LianDongHelper instance;
	private LianDongService mLDongService;
	private SingleButtonDialog waitDialog;
	private Context context;
	private String callerId;
	private String calleeId;
	
	private LianDongHelper(){
		
	} 
	public static LianDongHelper getInstance(){
		synchronized(LianDongHelper.class){
			if(instance == null ){
				instance = new LianDongHelper();
			}
			return instance;
		}
	}
	
	public void showWaitDialog(Context context){
		waitDialog = null;
		this.context = context;
		waitDialog = new SingleButtonDialog(context, null, "正在呼叫，请等待！", "取消");
		setCancelListener();
	}
	
	private void setCancelListener(){
		waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelCall();
			}
		});
	}	
	
	/**
	 * The IDs can be stored after bindService because onServiceConnected is delivered later
	 * through the main thread, where it reads them.
	 */
	public void startCall(String callerId, String calleeId ,Context context){
		Intent intent = new Intent(context,LianDongService.class);
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		this.callerId = callerId;
		this.calleeId = calleeId;
	}	
	
	/**
	 * Commands sent before the service connects are silently dropped.
	 */
	public void sendCommand(String argv1 ,int argv2 , String argv3){
		if(mLDongService == null ){
			return ;
		}
		mLDongService.callDoor(argv1, argv2, argv3);
	}
	
	private void cancelCall(){
		if(mLDongService == null ){
			return ;
		}
		mLDongService.stopCalling();
	}
	
	public void unbindCallService(Context context){
		if(connection != null){
			context.unbindService(connection);
		}
	}	
	
	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The binder is the service's local binder, which hands out the service itself.
			mLDongService = ((LianDongService.LocalBinder) service).getService();
			Logger.logDebug("ZZJ", "mLDongService==" + (mLDongService == null ? "null" : "onServiceConnected" ));
			if(mLDongService != null ){
				mLDongService.setCallStateListener(LianDongHelper.this);
				mLDongService.startCall(callerId, calleeId);
			}
		}

		public void onServiceDisconnected(ComponentName className) {
		}
	};
	
	@Override
	public void onCallStateChanged(String state) {
		// Without a prior showWaitDialog, every state event is ignored.
		if (waitDialog == null ) {
			return;
		}
		switch (state) {
		case "StartWaitRing":
			// The stored context must be an Activity; a finishing Activity suppresses the dialog
			// so it is not shown on a dying window.
			Activity activity = (Activity)context;
			if (activity == null || activity.isFinishing()) {
				return;
			}
			waitDialog.show();
			break;
		case "StopWaitRing":
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
}
