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
	long lastReadTime;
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

	public boolean stopRequested = false;
	Handler handler;
	private boolean stopped;

	public PushService()
	{
	}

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

	private PushService(String serverHost, int serverPort, String imei, Context context, boolean flag, String password)
	{
		this(serverHost, serverPort, imei, context, password);
	}
	
	public final boolean isHeartbeatFresh()
	{
		return this.lastReadTime + 100000L > Calendar.getInstance().getTimeInMillis();
	}

	public final void startConnection()
	{
		if (this.readerThread == null)
		{
			this.readerThread = new ReaderThread(this);
			this.readerThread.start();
		} else
		{
			MyLog.e(TAG, "已经在等待重启");
		}
	}

	private static String formatDate(String paramString)
	{
		try
		{
			JSONObject localJSONObject = new JSONObject(paramString);
			int i = localJSONObject.optInt("date");
			int j = localJSONObject.optInt("month");
			int k = localJSONObject.optInt("year");
			Date localDate = new Date(k, j, i);
			String str = new SimpleDateFormat("yyyy-MM-dd").format(localDate);
			return str;
		} catch (JSONException localJSONException)
		{
			localJSONException.printStackTrace();
		}
		return null;
	}

	private static String formatDateTime(String paramString1, String paramString2)
	{
		try
		{
			JSONObject localJSONObject = new JSONObject(paramString1);
			int i = localJSONObject.optInt("hours");
			int j = localJSONObject.optInt("minutes");
			int k = localJSONObject.optInt("seconds");
			int m = localJSONObject.optInt("date");
			int n = localJSONObject.optInt("month");
			int i1 = localJSONObject.optInt("year");
			Date localDate = new Date(i1, n, m, i, j, k);
			String str = new SimpleDateFormat("yyyy-MM-dd" + paramString2 + "HH:mm:ss").format(localDate);
			return str;
		} catch (JSONException localJSONException)
		{
			localJSONException.printStackTrace();
		}
		return null;
	}

	private static String formatDateTimeOrEmpty(String paramString1, String paramString2)
	{
		try
		{
			JSONObject localJSONObject = new JSONObject(paramString1);
			int i = localJSONObject.getInt("hours");
			int j = localJSONObject.getInt("minutes");
			int k = localJSONObject.getInt("seconds");
			int m = localJSONObject.getInt("date");
			int n = localJSONObject.getInt("month");
			int i1 = localJSONObject.getInt("year");
			Date localDate = new Date(i1, n, m, i, j, k);
			String str = new SimpleDateFormat("yyyy-MM-dd" + paramString2 + "HH:mm:ss").format(localDate);
			return str;
		} catch (JSONException localJSONException)
		{
			localJSONException.printStackTrace();
		}
		return "";
	}

	private static Date parseDate(String paramString)
	{
		try
		{
			JSONObject localJSONObject = new JSONObject(paramString);
			int i = localJSONObject.optInt("hours");
			int j = localJSONObject.optInt("minutes");
			int k = localJSONObject.optInt("seconds");
			int m = localJSONObject.optInt("date");
			int n = localJSONObject.optInt("month");
			int i1 = localJSONObject.optInt("year");
			return new Date(i1, n, m, i, j, k);
		} catch (JSONException localJSONException)
		{
			localJSONException.printStackTrace();
		}
		return null;
	}

	private static String formatDateOrEmpty(String paramString)
	{
		try
		{
			JSONObject localJSONObject = new JSONObject(paramString);
			int i = localJSONObject.getInt("hours");
			int j = localJSONObject.getInt("minutes");
			int k = localJSONObject.getInt("seconds");
			int m = localJSONObject.getInt("date");
			int n = localJSONObject.getInt("month");
			int i1 = localJSONObject.getInt("year");
			Date localDate = new Date(i1, n, m, i, j, k);
			String str = new SimpleDateFormat("yyyy-MM-dd").format(localDate);
			return str;
		} catch (JSONException localJSONException)
		{
			localJSONException.printStackTrace();
		}
		return "";
	}

	public final void scheduleHeartbeat(int paramInt)
	{
		new Thread(new HeartbeatTask(this, paramInt)).start();
	}

	public final void disconnect(int paramInt1, int paramInt2)
	{
            if(closing) return;
            closing = true;
            synchronized(sendLock) {
		try
		{
			this.writer.close();
		} catch (Exception localException1)
		{
                        localException1.printStackTrace();
		}
		try
		{
			this.reader.close();
		} catch (Exception localException2)
		{
                        localException2.printStackTrace();
		}
		try
		{
			this.socket.close();
		} catch (Exception localException3)
		{
                        localException3.printStackTrace();
		}
		try
		{
			this.writer = null;
			this.reader = null;
			this.socket = null;
		} catch (Exception localException5)
		{
                        localException5.printStackTrace();
		}

		this.handler.sendEmptyMessage(paramInt1);
                closing = false;
            }
		if (paramInt2 > 0)
		{
			try
			{
				Thread.sleep(paramInt2);
			} catch (Exception localException4)
			{
				localException4.printStackTrace();
			}
		}
	}

	public final void setListener(MessageListener paramMessageListener)
	{
		this.listener = paramMessageListener;
	}

	public final void setImei(String paramString)
	{
		this.imei = paramString;
	}

	public final void sendOpenLock(String paramString, int paramInt1, int paramInt2)
	{
		new Thread(new OpenLockTask(this, paramString, paramInt1, paramInt2)).start();
	}

	public final void sendCall(String paramString1, String paramString2)
	{
		new Thread(new CallTask(this, paramString1, paramString2)).start();
	}
        private Object sendLock;
        private boolean closing = false;
}
