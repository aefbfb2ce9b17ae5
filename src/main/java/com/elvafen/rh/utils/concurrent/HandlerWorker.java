/*
 * Runs work on its own HandlerThread. The constructor starts the named thread before it builds a
 * Handler on that thread's Looper, because the Looper must exist first. Messages reach the
 * listener, and runnables passed to post2 run in order on that thread.
 */
package com.elvafen.rh.utils.concurrent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class HandlerWorker {

	protected HandlerThread thread;
	protected Handler handler;

	public Handler getHandler() {
		return handler;
	}

	public interface OnMessageListener {
		void onMessage();
	}

	protected OnMessageListener listener;

	protected HandlerWorker(String threadName) {
		thread = new HandlerThread(threadName);
		startThread();
		handler = new Handler(thread.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Returning false lets the Handler's own handleMessage run after the listener has
				// been called.
				listener.onMessage();
				return false;
			}
		});
	}

	public void post2(Runnable runnable) {
		handler.post(runnable);
	}

	private void startThread() {
		thread.start();
	}

}
