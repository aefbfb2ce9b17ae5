/*
 * Records this process's logcat output into files under a chosen directory. getInstance builds one
 * shared recorder, which picks and creates the directory and captures the process id. start
 * launches a LogcatThread only when none is held, and stop signals it and clears the reference so
 * the next start makes a new thread.
 */
package cn.lanbebex.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class LogRecorder {
	private static LogRecorder instance = null;
	private int pid;
	private LogcatThread logcatThread = null;
	
	private static String logDir;

	private LogRecorder(Context context) {
		logDir = getLogDir(context);
		File fd = new File(logDir);
		if (!fd.exists()) {
			fd.mkdirs();
		}
		
		pid = android.os.Process.myPid();
	}
	
	public static LogRecorder getInstance(Context context) {
		if (instance == null) {
			instance = new LogRecorder(context);
		}
		return instance;
	}
	
	private static void initLogDir(Context context) {
		logDir = getLogDir(context);
		File fd = new File(logDir);
		if (!fd.exists()) {
			fd.mkdirs();
		}
	}

	public void start() {
		if (logcatThread == null) {
			String pidStr = String.valueOf(pid);
			logcatThread = new LogcatThread(this, pidStr, logDir);
			logcatThread.start();
		}
	}

	public void stop() {
		if (logcatThread != null) {
			logcatThread.stopThread();
			logcatThread = null;
		}
	}
	
	
	/**
	 * Picks LDDownload under external storage when its state is mounted, otherwise miniGPS under
	 * the app's private files directory.
	 */
	private static String getLogDir(Context ctx) {
		String state = Environment.getExternalStorageState();
		String logDir = "";
		if (state.equals(Environment.MEDIA_MOUNTED)) { // 如果外部存储可用
			logDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + "LDDownload";
		} else {
			logDir = ctx.getFilesDir().getAbsolutePath() + File.separator
					+ "miniGPS";
		}
		return logDir;
	}

}
