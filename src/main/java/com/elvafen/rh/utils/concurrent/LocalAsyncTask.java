/*
 * Keeps a single shared HandlerWorker on a thread named LocalAsyncTask. The holder class creates
 * it on the first getInstance call, and post2 always sends runnables to that shared instance's
 * thread.
 */
package com.elvafen.rh.utils.concurrent;

/**
 * 本地化的异步线程，单例
 * 
 */
public class LocalAsyncTask extends HandlerWorker {

	private static class SingletonHolder {
		private static LocalAsyncTask instance = new LocalAsyncTask();
	}

	private LocalAsyncTask() {
		super("LocalAsyncTask");
	}

	public static LocalAsyncTask getInstance() {
		return SingletonHolder.instance;
	}

	@Override
	public void post2(Runnable runnable) {
		getInstance().getHandler().post(runnable);
	}

}
