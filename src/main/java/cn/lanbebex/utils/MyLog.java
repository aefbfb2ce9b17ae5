/*
 * Wraps android.util.Log behind a static threshold: a message prints only when LOG_LEVEL is
 * greater than its level number, and any exception thrown by Log is caught and printed.
 */
package cn.lanbebex.utils;

import android.util.Log;

public class MyLog {
	/** 当前打印日志的总等级 等级数字大于等于这个数字的日志 不打印 */
	public static int LOG_LEVEL = 6;

	/**
	 * With LOG_LEVEL 6 all five levels print; 3 keeps only error and warn, and 1 silences
	 * everything.
	 */
	public static int ERROR = 1;// 最高级
	public static int WARN = 2;// 第二高级
	public static int INFO = 3;// 第三高级
	public static int DEBUG = 4;// 第四高级
	public static int VERBOS = 5;// 最低级

	/**
	 * 通过设置LOG_LEVEL 的值 来进行各种日志等级、优先级的控制
	 * */
	public static void e(String tag, String msg) {
		if (LOG_LEVEL > ERROR) {
			try {
				Log.e(tag, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void w(String tag, String msg) {
		if (LOG_LEVEL > WARN) {
			try {
				Log.w(tag, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void i(String tag, String msg) {
		if (LOG_LEVEL > INFO) {
			try {
				Log.i(tag, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void d(String tag, String msg) {
		if (LOG_LEVEL > DEBUG) {
			try {
				Log.d(tag, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void v(String tag, String msg) {
		if (LOG_LEVEL > VERBOS) {
			try {
				Log.v(tag, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
