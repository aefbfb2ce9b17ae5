/*
 * Runs logcat as a child process and appends each nonempty output line that contains the process
 * id to a per-day file, with the current time in front. The constructor opens the file and builds
 * the command. run reads lines until stopThread clears the flag or the output ends, then destroys
 * the process and closes the reader and file.
 */
package cn.lanbebex.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

final class LogcatThread extends Thread {
	
	private Process process;
	private LogRecorder logRecorder;
	private BufferedReader reader = null;
	private boolean isRunning = true;
	private String pid;
	private String cmd = null;
	private FileOutputStream writer = null;
	
	public LogcatThread(LogRecorder logRecorder, String pid, String logDir) {
		this.pid = pid;
		try {
			// One file per calendar day, named GPS-MJ- plus the yyyy-MM-dd date plus .log.
			// Appending keeps earlier entries from the same day. If opening fails, writer stays
			// null and run writes nothing.
			File log = new File(logDir, "GPS-MJ-"+new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()))+".log");
			writer = new FileOutputStream(log, true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		// only lines tagged with this process id are of interest
		cmd = "logcat *:e *:i | grep \"(" + this.pid + ")\"";
	}

	public void stopThread() {
		isRunning = false;
	}

	@Override
	public void run() {
		try {
			process = Runtime.getRuntime().exec(cmd);
			reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()), 1024);
			String line = null;
			// readLine blocks until logcat prints, so a stopThread call takes effect only after
			// the next line arrives or the output ends.
			while (isRunning && (line = reader.readLine()) != null) {
				if (!isRunning) {
					break;
				}
				if (line.length() == 0 || writer == null) {
					continue;
				}
				if (line.contains(pid)) {
					// Each entry has the form "yyyy-MM-dd HH:mm:ss <line>" and ends with a
					// newline.
					writer.write(new StringBuilder(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()))).append(" ").append(line).append("\n").toString().getBytes());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (process != null) {
				process.destroy();
				process = null;
			}
			if (reader != null) {
				try {
					reader.close();
					reader = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				writer = null;
			}
		}
	}

}
