/*
 * Runs door-open requests one at a time on a single background thread. Callers enqueue
 * OpenDoorPair objects, and the worker takes each one and hands it to the Bluetooth connector. It
 * then blocks until notifyDone signals that the device answered, and only then takes the next
 * request. The singleton owns the only worker, which is created and started on the first
 * getInstance call.
 */
package com.dalretec.miaodou.sdk.core.bluetooth.opendoor;

import android.content.Context;

import com.dalretec.miaodou.sdk.common.util.MiaodLogger;
import com.dalretec.miaodou.sdk.core.bluetooth.MDBluetoothManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class OpenDoorQueue {

	private static final String logTag = "com.dalretec.miaodou.sdk.core.bluetooth.a.d";

	private static OpenDoorQueue instance;

	// 通过静态方法或单件创建
	private OpenDoorQueue() {
		startWorker();
	}

	/**
	 * Returns an instance of <code>OpenDoorQueue</code>
	 * 
	 * @return
	 */
	public static synchronized OpenDoorQueue getInstance() {
		// The first call creates the instance, which also starts the worker thread. The method is
		// synchronized so that two concurrent first calls cannot start two workers.
		if (instance == null) {
			instance = new OpenDoorQueue();
		}
		return instance;
	}

	OpenDoorWorker worker = null;

	private void startWorker() {
		worker = new OpenDoorWorker();
		Thread t = new Thread(worker, "OpenDoorQueue");
		t.start();

		MiaodLogger.info(logTag, "OpenDoor Queue excute...");
	}

	public void enqueue(OpenDoorPair mdk) {
		worker.enqueue(mdk);
	}

	/**
	 * Must be called once for each dispatched request after its response arrives. Without it the
	 * worker stays blocked in dispatch, and every request queued behind it stays pending.
	 */
	public void notifyDone() {
		worker.signalResponse();
	}

	/**
	 * 依次处理开门请求，每个请求等到响应后再处理下一个
	 */
	private class OpenDoorWorker implements Runnable {

		private volatile boolean responded = false;// 响应是否结束
		private BlockingQueue<OpenDoorPair> queue = new LinkedBlockingQueue<OpenDoorPair>();
		private volatile boolean stopped = false;

		private String tag = OpenDoorWorker.class.getSimpleName();

		public OpenDoorWorker() {
			MiaodLogger.info(tag, "Open door thread inited...");
		}

		public void enqueue(OpenDoorPair mdk) {
			this.queue.add(mdk);
			MiaodLogger.info(tag, "Get new requirement and queue size is  \uff1a"
					+ queue.size());
		}

		public void run() {
			try {
				while (!stopped) {
					OpenDoorPair request = queue.take();
					try {
						this.dispatch(request);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (InterruptedException e) {
				MiaodLogger
						.info(tag,
								"SMUpServer thread was interrupted.  This occurs when close() is called");
			}
			MiaodLogger.info(tag, "SMUpServer is exiting");
		}

		private void dispatch(OpenDoorPair request) {
			// Cleared before openDoor runs. A response signalled while openDoor is running is
			// still seen by the wait loop below, while a stale signal from before this dispatch is
			// discarded.
			this.responded = false;
			MDBluetoothManager.getInstance((Context) null).getConnector()
					.openDoor(request.getDeviceAddress(), request);

			// 线程互斥 等待
			synchronized (this) {
				while (!responded) {
					try {
						// Interrupts are swallowed and the loop waits again, so only
						// signalResponse ends this wait.
						wait();
					} catch (InterruptedException e) {
					}
				}
			}
			MiaodLogger.info(tag, "Ready to get next request..");
		}

		public void signalResponse() {
			synchronized (this) {
				responded = true;
				notifyAll();
			}
		}

	}
}
