/*
 * Turns "cn.lanbebex.anychat.back" broadcasts into AnychatServiceBack calls, choosing the method
 * by the "TYPE" extra.
 */
package cn.lanbebex.anychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//接收cn.lanbebex.anychat.back广播，按TYPE调用AnychatServiceBack的接口。
public final class AnychatServiceBackReceiver extends BroadcastReceiver {
	private static String TAG="AnychatServiceBroadcastReceiver";
	
	private AnychatServiceBack backCallback;
	public AnychatServiceBackReceiver(AnychatServiceBack backCallback1)
	{
		backCallback=backCallback1;
	}
	 public final void onReceive(Context context, Intent intent) {
		 //要接到正确的广播才执行。
	        if(intent.getAction().equals("cn.lanbebex.anychat.back"))
	        {
	        	// An unknown TYPE matches no branch and does nothing. Intents with any other
	        	// action are ignored before TYPE is read.
	        	String TYPE=intent.getStringExtra("TYPE");
	        	if(TYPE.equals("StartWaitRing"))
	        	{
	        		backCallback.StartWaitRing();
	        	}else if(TYPE.equals("StopWaitRing"))
	        	{
	        		backCallback.StopWaitRing();
	        	}else if(TYPE.equals("StartChat"))
	        	{
	        		// UserID and ROOMID fall back to 0 when absent, and userStr falls back to
	        		// null. For example, a StartChat intent without ROOMID reaches StartChat with
	        		// roomID 0.
	        		backCallback.StartChat(intent.getIntExtra("UserID", 0),intent.getStringExtra("userStr"),intent.getIntExtra("ROOMID", 0));
	        	}else if(TYPE.equals("StartAnswer"))
	        	{
	        		backCallback.StartAnswer(intent.getStringExtra("userStr"));
	        	}else if(TYPE.equals("LoginFail"))
	        	{
	        		backCallback.LoginFail();
	        	}
	        	
	        	
	        }
	    }
}
