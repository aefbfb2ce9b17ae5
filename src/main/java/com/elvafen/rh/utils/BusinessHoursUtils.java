/*
 * Tells whether the device's local clock time lies within daily business hours, logging the
 * outcome.
 */
package com.elvafen.rh.utils;

import java.util.Calendar;

public class BusinessHoursUtils {
	public final static String tag = "g";
	/**
	 * 判断是否在营业时间
	 */
	public static boolean isInBusinessHours() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// Minutes since midnight: 9:20 is 560 and 19:00 is 1140, both included, so 19:00 is inside
		// and 19:01 is not.
		int duration = hour*60 + minute;
		// 营业时间：9:20至19:00
		if (duration >= 9*60+20 && duration <= 19*60) {
			Logger.logInfo(tag, "\u5728\u8425\u4e1a\u65f6\u95f4\u5185");
			return true;
		}
		Logger.logInfo(tag, "\u4e0d\u5728\u8425\u4e1a\u65f6\u95f4\u5185");
		return false;
	}
	
}
