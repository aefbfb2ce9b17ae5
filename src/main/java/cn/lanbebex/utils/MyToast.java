/*
 * Shows short toasts behind three gates: showDebugToast and showOutToast compare the static
 * TOAS_LEVEL with DEBUG and OUT, and showMainToast depends on the flag set by setMainActivityShow.
 * showToasOnTh posts a ToastRunnable to the Activity's UI thread.
 */
package cn.lanbebex.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class MyToast {

	/** 当前MainActivity 是否显示中 */
	public static boolean isMainActivityShow = false;

	/** 调试情况下的toast等级 */
	public static int DEBUG = 5;
	/** 外显情况下的toast 等级 */
	public static int OUT = 1;
	/** 当前toast等级 */
	public static int TOAS_LEVEL = 6;

	public static void setMainActivityShow(boolean showTag) {
		isMainActivityShow = showTag;
		return;
	}

	public static void showDebugToast(Context context, String msg) {
		// With TOAS_LEVEL 6 both debug (5) and out (1) toasts show; lowering it to 5 keeps only
		// the out toasts.
		if (TOAS_LEVEL > DEBUG) {
			try {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void showOutToast(Context context, String msg) {
		if (TOAS_LEVEL > OUT) {
			try {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void showMainToast(Context context, String msg) {
		if (isMainActivityShow) {
			try {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void showToasOnTh(Context context, String text) {
		// The context must be an Activity; any other Context causes a ClassCastException, which
		// the catch absorbs, so no toast appears.
		try {
			((Activity) context).runOnUiThread(new ToastRunnable(context, text));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

}
