/*
 * Turns a timer broadcast whose TimerType extra is heart_jump into an org.load.anychat.needlogin
 * broadcast carrying msg=sendheart; other timer types are only logged.
 */
package cn.lanbebex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lanbebex.utils.MyLog;

public class BackstageTimerBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "BackstageTimerBroadcastReceiver";

	@Override
	public void onReceive(Context Context, Intent intent) {

		MyLog.i(TAG, "TimerType:" + intent.getExtras().getString("TimerType"));

		// The sender must set a TimerType extra, because the value read here is compared without a
		// null check.
		if (intent.getExtras().getString("TimerType").equals("heart_jump")) {

			MyLog.v(TAG, "定时器：发送心跳-开始");
			/* 调用发送心跳 */
			
			
			Intent itt=new Intent("org.load.anychat.needlogin");
			itt.putExtra("msg", "sendheart");
			
			Context.sendBroadcast(itt);

			MyLog.v(TAG, "定时器：发送心跳-结束");
		}

	}

}
