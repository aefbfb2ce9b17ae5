/*
 * Starts LianDongService whenever a broadcast reaches this receiver, without inspecting the
 * intent's action or extras.
 */
package com.elvafen.rh.http.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvafen.rh.utils.Logger;

public class LianDongBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.logError("ZZJ","这里启动的？");
			Intent i = new Intent(context, LianDongService.class);
			context.startService(i);
	}
}
