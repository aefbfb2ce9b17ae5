/*
 * Sends info and error messages to android.util.Log under one fixed tag while the public enabled
 * flag is true.
 */
package com.talvelio.api.lling.utils;

import android.util.Log;

public class AppLogger {

	public static boolean enabled = true;

	public static void info(String message) {
		if (enabled) {
			Log.i("BORTURN", message);
		}
	}

	public static void error(String message) {
		if (enabled) {
			Log.e("BORTURN", message);
		}
	}
}
