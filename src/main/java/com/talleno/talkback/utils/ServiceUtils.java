/*
 * Reports whether a given service class appears among the services ActivityManager lists as
 * running, by comparing fully qualified class names.
 */
package com.talleno.talkback.utils;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;

public class ServiceUtils {

	public static boolean isServiceRunning(Context context, Class<? extends Service> cls) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service the system will return.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (cls.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

}
