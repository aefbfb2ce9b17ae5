/*
 * Runnable that shows its message through MyToast.showOutToast when run. Any exception is printed
 * and not passed on to the thread that runs it.
 */
package cn.lanbebex.utils;

import android.content.Context;

final class ToastRunnable implements Runnable {// 气泡运行类
	private final Context context;
	private final String message;

	ToastRunnable(Context applicationContext, String string) {
		context = applicationContext;
		message = string;
	}

	@Override
	public void run() {
		try {
			MyToast.showOutToast(context, message);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
