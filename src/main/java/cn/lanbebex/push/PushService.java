/*
 * Holds the connection state shared by the reader thread and the sender threads: the socket, its
 * reader and writer, the JSON frame templates, the device identity and the time data last arrived.
 * startConnection launches a single ReaderThread that connects and reads. sendCall, sendOpenLock
 * and scheduleHeartbeat each start a short-lived thread that writes one frame through the same
 * writer. Any of them can call disconnect, which closes and clears the streams and posts a status
 * code to PushHandler, whose reaction may ask for a new connection. The static helpers turn JSON
 * objects with year, month, date, hours, minutes and seconds fields into dates or strings.
 */
package cn.lanbebex.push;

import android.content.Context;
import android.os.Handler;

import cn.lanbebex.utils.MyLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService
{
	private static final String TAG = "PushService";
	MessageListener listener = null;
	String serverHost;
	int serverPort;
	String imei;

	private ReaderThread readerThread = null;
	/**
	 * Set by ReaderThread on every received line and starts at 0 until then; isHeartbeatFresh
	 * compares the clock against it.
	 */
	long lastReadTime;
	/**
	 * Holds the last frame ReaderThread parsed; it is replaced for each frame of a line.
	 */
	JSONObject currentMessage = null;
	private int retryDelay;
	private String text;
	Socket socket = null;
	BufferedReader reader = null;
	BufferedWriter writer = null;
	private static int MSG_CONNECTED;
	private static int MSG_CONNECT_FAILED = 1;
	private static int MSG_ERROR_RECONNECT = 2;
	private static int MSG_LOGIN_FAIL = 3;
	private static int MSG_CLOSED = 4;
	private static int MSG_NO_USER = 5;
	private static int MSG_LOCK_NET_ERROR = 6;
	private static int MSG_LINK_FAILED = 1;
	private static int MSG_READ_ERROR = 2;
	private static int MSG_OFFLINE = 103;
	String connectFormat;
	String heartbeatFormat;
	String callFormat;
	String heartbeatActiveFormat;
	String openLockFormat;
	Context context;
	String password;

	/**
	 * Read only at the top of each ReaderThread loop pass, so setting it stops the reader after
	 * the current connection ends or fails.
	 */
	public boolean stopRequested = false;
	Handler handler;
	private boolean stopped;

	public PushService()
	{
	}

	/**
	 * PushHandler is created here with Handler's default constructor, which binds it to the
	 * calling thread's Looper, so this must run on a thread that has one, such as the main thread.
	 */
	public PushService(String serverHost, int serverPort, String imei, Context context, String password)
	{
		this.connectFormat = "{\"imei\":\"%s\",\"type\":\"connect\", \"pw\":\"%s\"}";
		this.heartbeatFormat = "{\"imei\":\"%s\",\"type\":\"heartbeat\"}";
		this.callFormat = "{\"imei\":\"%s\",\"type\":\"CALL\",\"aimId\":\"%s\",\"token\":\"0\"}";
		this.heartbeatActiveFormat = "{\"imei\":\"%s\",\"type\":\"heartbeat_active\"}";
		this.openLockFormat = "{\"imei\":\"%s\",\"type\":\"OPEN_LOCK\",\"aimId\":\"%s\",\"opentype\":%d,\"callId\":%d}";
		this.handler = new PushHandler(this);
		this.sendLock = new Object();
		this.imei = imei;
		this.serverHost = serverHost;
		this.serverPort = serverPort;
		this.context = context;
		this.password = password;
	}

	/**
	 * Delegates to the public constructor; flag is not used.
	 */
	private PushService(String serverHost, int serverPort, String imei, Context context, boolean flag, String password)
	{
		this(serverHost, serverPort, imei, context, password);
	}
	
	/**
	 * Fresh means data arrived within 100,000 ms; with lastReadTime 1,000,000 it stays true until
	 * the clock passes 1,100,000, and it is false before the first read.
	 */
	public final boolean isHeartbeatFresh()
	{
		return this.lastReadTime + 100000L > Calendar.getInstance().getTimeInMillis();
	}

	public final void startConnection()
	{
		// Only the first call starts a thread, and readerThread is assigned nowhere else, so later
		// calls just log while that thread keeps looping.
		if (this.readerThread == null)
		{
			this.readerThread = new ReaderThread(this);
			this.readerThread.start();
		} else
		{
			MyLog.e(TAG, "已经在等待重启");
		}
	}

	/**
	 * optInt reads missing fields as 0. The Date constructor adds 1900 to year and takes a 0-based
	 * month, so year 120, month 0, date 5 gives 2020-01-05. Text that is not JSON gives null.
	 */
	private static String formatDate(String dateJson)
	{
		try
		{
			JSONObject json = new JSONObject(dateJson);
			int day = json.optInt("date");
			int month = json.optInt("month");
			int year = json.optInt("year");
			Date date = new Date(year, month, day);
			String result = new SimpleDateFormat("yyyy-MM-dd").format(date);
			return result;
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same field rules as formatDate plus time of day; separator goes between the parts, so a
	 * space gives yyyy-MM-dd HH:mm:ss.
	 */
	private static String formatDateTime(String dateJson, String separator)
	{
		try
		{
			JSONObject json = new JSONObject(dateJson);
			int hours = json.optInt("hours");
			int minutes = json.optInt("minutes");
			int seconds = json.optInt("seconds");
			int day = json.optInt("date");
			int month = json.optInt("month");
			int year = json.optInt("year");
			Date date = new Date(year, month, day, hours, minutes, seconds);
			String result = new SimpleDateFormat("yyyy-MM-dd" + separator + "HH:mm:ss").format(date);
			return result;
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * getInt makes every field required, so a missing or non-numeric field gives an empty string
	 * rather than null.
	 */
	private static String formatDateTimeOrEmpty(String dateJson, String separator)
	{
		try
		{
			JSONObject json = new JSONObject(dateJson);
			int hours = json.getInt("hours");
			int minutes = json.getInt("minutes");
			int seconds = json.getInt("seconds");
			int day = json.getInt("date");
			int month = json.getInt("month");
			int year = json.getInt("year");
			Date date = new Date(year, month, day, hours, minutes, seconds);
			String result = new SimpleDateFormat("yyyy-MM-dd" + separator + "HH:mm:ss").format(date);
			return result;
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns the Date itself, with missing fields read as 0, or null when the text is not JSON.
	 */
	private static Date parseDate(String dateJson)
	{
		try
		{
			JSONObject json = new JSONObject(dateJson);
			int hours = json.optInt("hours");
			int minutes = json.optInt("minutes");
			int seconds = json.optInt("seconds");
			int day = json.optInt("date");
			int month = json.optInt("month");
			int year = json.optInt("year");
			return new Date(year, month, day, hours, minutes, seconds);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Requires all six fields like formatDateTimeOrEmpty but prints only the date part.
	 */
	private static String formatDateOrEmpty(String dateJson)
	{
		try
		{
			JSONObject json = new JSONObject(dateJson);
			int hours = json.getInt("hours");
			int minutes = json.getInt("minutes");
			int seconds = json.getInt("seconds");
			int day = json.getInt("date");
			int month = json.getInt("month");
			int year = json.getInt("year");
			Date date = new Date(year, month, day, hours, minutes, seconds);
			String result = new SimpleDateFormat("yyyy-MM-dd").format(date);
			return result;
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Each call starts one thread that sends a single heartbeat; nothing here repeats it.
	 */
	public final void scheduleHeartbeat(int delayMillis)
	{
		new Thread(new HeartbeatTask(this, delayMillis)).start();
	}

	/**
	 * The closing flag turns away a call made while another teardown is running, so one status
	 * code is posted per teardown. The sleep runs after the lock is released and holds only the
	 * calling thread; in ReaderThread it delays the next connect attempt.
	 */
	public final void disconnect(int what, int sleepMillis)
	{
            if(closing) return;
            closing = true;
            synchronized(sendLock) {
		// Each close sits in its own try, so a null or already-closed stream does not stop the
		// others from being closed.
		try
		{
			this.writer.close();
		} catch (Exception e)
		{
                        e.printStackTrace();
		}
		try
		{
			this.reader.close();
		} catch (Exception e)
		{
                        e.printStackTrace();
		}
		try
		{
			this.socket.close();
		} catch (Exception e)
		{
                        e.printStackTrace();
		}
		try
		{
			this.writer = null;
			this.reader = null;
			this.socket = null;
		} catch (Exception e)
		{
                        e.printStackTrace();
		}

		// Codes 1, 2, 5 and 6 make PushHandler call startConnection on its own thread.
		this.handler.sendEmptyMessage(what);
                closing = false;
            }
		if (sleepMillis > 0)
		{
			try
			{
				Thread.sleep(sleepMillis);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public final void setListener(MessageListener listener)
	{
		this.listener = listener;
	}

	public final void setImei(String imei)
	{
		this.imei = imei;
	}

	/**
	 * Returns at once; the write and any failure handling happen on the new thread.
	 */
	public final void sendOpenLock(String aimId, int openType, int callId)
	{
		new Thread(new OpenLockTask(this, aimId, openType, callId)).start();
	}

	public final void sendCall(String aimId, String token)
	{
		new Thread(new CallTask(this, aimId, token)).start();
	}
        /**
         * Guards the teardown in disconnect.
         */
        private Object sendLock;
        private boolean closing = false;
}
