/*
 * Runs the connection loop: while stopRequested is false it opens a socket to the configured host,
 * sends the connect frame, then reads lines until the stream ends or fails, calling disconnect
 * with a status code after each failure. Each line is split into "@"-separated JSON frames handled
 * by type. Heartbeats are answered, the connect and offline results go to PushHandler, login, call
 * and lock events are broadcast as Intents, and CALL and OPEN_LOCK lines go to the listener. All
 * socket state lives in shared PushService fields that the sender tasks also write through.
 */
package cn.lanbebex.push;

import android.content.Intent;

import cn.lanbebex.utils.MyLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Calendar;

import org.json.JSONObject;

final class ReaderThread extends Thread
{
	private PushService service;

	ReaderThread(PushService service)
	{
		this.service = service;
	}

        /**
         * Each frame starts with "@" and is flushed at once, so the server gets it without waiting
         * for the buffer to fill.
         */
        private void writeLine(String msg) throws IOException {
            this.service.writer.write("@" + msg);
            this.service.writer.flush();
        }
	private void handleLine(String msg)
      {
          try
          {
            
              // Every line refreshes lastReadTime before parsing, even one that fails, and this is
              // what keeps HeartbeatTask from dropping the link.
              this.service.lastReadTime = Calendar.getInstance().getTimeInMillis();
              
              // An empty line throws here and is caught by the outer catch, having only refreshed
              // the timestamp.
              if (msg.charAt(0) == '@')
              {
                      // Removing the leading "@" keeps split from yielding an empty first part, so
                      // "@{a}@{b}" becomes two frames.
                      StringBuffer sb = new StringBuffer(msg);
                      sb = sb.deleteCharAt(0);
                      msg = sb.toString();
              }
              String[] parts = msg.split("@");
              MyLog.i(TAG, "读取的信息:" + msg);
              for (int i = 0; i < parts.length; i++)
              {
                // Each frame has its own try, so one malformed frame does not stop the rest of the
                // line.
                try
                {
                    String message = parts[i];
                    this.service.currentMessage = new JSONObject(message);
                    String type = this.service.currentMessage.getString("type");
                    if (type.equalsIgnoreCase("heartbeat"))
                    {
                            // A server heartbeat is answered with the plain heartbeat template,
                            // not heartbeat_active.
                            String reply = String.format(this.service.heartbeatFormat, new Object[]{this.service.imei});
                            MyLog.i("==============>>", "接收到心跳信息");
                            writeLine(reply);
                            MyLog.i("==============>>", "发送返回心跳信息:"+String.format(this.service.heartbeatFormat, new Object[]{this.service.imei}));
                    }
                    else if (type.equalsIgnoreCase("connect"))
                    {
                            // The server's connect reply is the success signal; code 0 makes
                            // PushHandler toast and schedule the first heartbeat.
                            this.service.handler.sendEmptyMessage(0);
                    }
                    else if (type.equalsIgnoreCase("LOGIN_FAIL"))
                    {
                            Intent intent = new Intent();
                            intent.setAction("cn.lanbebex.anychat.back");
                            intent.putExtra("TYPE", "LoginFail");
                            this.service.context.sendBroadcast(intent);
                    }
                    else if (type.equalsIgnoreCase("CALL"))
                    {
                            // getString throws when imei or aimId is absent, which skips this
                            // frame; optString turns a missing ip or ret into an empty string.
                            String imei = this.service.currentMessage.getString("imei");
                            String aimId = this.service.currentMessage.getString("aimId");
                            String ip = "";
                            try
                            {
                                    ip = this.service.currentMessage.optString("ip");
                            }
                            catch (Exception e)
                            {
                                    MyLog.e("PushService", "被叫解析ip出错");
                            }
                            String ret = "";
                            try
                            {
                                    ret = this.service.currentMessage.optString("ret");
                            }
                            catch (Exception e)
                            {
                                    e.printStackTrace();
                            }
                            if(ret.equals("NOT_ONLINE"))
                            {
                                    MyLog.i("PushService", "呼叫失败,不在线:" + imei + "-X->" + aimId);
                                    // Code 103 makes PushHandler show a toast, and the broadcast
                                    // carries msg release_now.
                                    this.service.handler.sendEmptyMessage(103);
                                    Intent intent = new Intent("org.load.anychat.needlogin");
                                    intent.putExtra("msg", "release_now");
                                    this.service.context.sendBroadcast(intent);
                            }
                            else if(ret.equals("SUCCEED"))
                            {
                                    MyLog.i("PushService", "呼叫成功:" + imei + "--->" + aimId);
                            }
                            else
                            {
                                    // An empty or unrecognised ret lands here and broadcasts a
                                    // login request carrying the ip.
                                    Intent intent = new Intent("org.load.anychat.needlogin");
                                    intent.putExtra("msg", "login");
                                    intent.putExtra("ip", ip);
                                    this.service.context.sendBroadcast(intent);
                            }
                            // The listener receives the whole line minus its leading "@", not just
                            // this frame. setListener must have been called first, since a null
                            // listener throws here and the frame's catch swallows it.
                            this.service.listener.onMessage(msg);
                    }
                    else if(type.equalsIgnoreCase("OPEN_LOCK"))
                    {
                            Intent intent = new Intent("org.load.anychat.needlogin");
                            intent.putExtra("msg", "OPEN_LOCK");
                            // The raw frame text travels under the extra named date.
                            intent.putExtra("date", message);
                            this.service.context.sendBroadcast(intent);
                            this.service.listener.onMessage(msg);
                    }
                    else if(type.equalsIgnoreCase("AFFICHE"))
                    {

                            String content = this.service.currentMessage.getString("msg");
                            String time = this.service.currentMessage.getString("time");
                    }
                    else if(type.equalsIgnoreCase("PUT_MAG"))
                    {
                            try
                            {
                                    // optJSONObject returns null when msg is missing or not an
                                    // object; getString then throws and the inner catch logs it.
                                    JSONObject msgJson = this.service.currentMessage.optJSONObject("msg");
                                    String msgType = msgJson.getString("type");
                                    if(msgType.equalsIgnoreCase("HAVE_CHENGYUAN"))
                                    {
                                            MyLog.i("PushService", "进行有成员申请提示");
                                    }
                                    if(msgType.equalsIgnoreCase("HAVE_YHJ_JF"))
                                    {
                                            MyLog.i("PushService", "有新的积分和优惠卷");
                                    }
                            }
                            catch (Exception e)
                            {
                                    e.printStackTrace();
                            }
                    }
                }
                catch (Exception e)
                {
                        e.printStackTrace();
                }
          }
        }catch (Exception e){
            e.printStackTrace();
        }
	}

	@Override
	public final void run()
	{
                            
		while (!this.service.stopRequested)
		{
                    // A socket left from an earlier pass is torn down first. Code 1 asks
                    // PushHandler to reconnect, which startConnection ignores while this thread
                    // exists, so the next pass of this loop does the reconnect.
                    if(this.service.socket != null){
                        this.service.disconnect(1, 0);
                        continue;
                    }
			try
			{
				// With no imei yet, code 5 is posted and disconnect sleeps 10 seconds before the
				// next pass retries.
				if (this.service.imei.equals(""))
				{
					MyLog.e("PushService", "暂未拿到用户名");
					this.service.disconnect(5, 10000);
				} else
				{
					// The host is resolved on every attempt; resolution and connect failures both
					// reach the outer catch as code 1 with a 10 second wait.
					this.service.socket = new Socket(InetAddress.getByName(this.service.serverHost), this.service.serverPort);
					this.service.reader = new BufferedReader(new InputStreamReader(this.service.socket.getInputStream()));
					this.service.writer = new BufferedWriter(new OutputStreamWriter(this.service.socket.getOutputStream()));

					// The connect frame carries the password; the log line below repeats it with
					// the password masked.
					writeLine(String.format(this.service.connectFormat, new Object[]
					{
                                                service.imei, service.password
					}));

					MyLog.i("PushService", "链接成功：" + this.service.serverHost + ":" + this.service.serverPort);
					MyLog.i("PushService", "写入信息：" + String.format(this.service.connectFormat, new Object[]
					{
                                                this.service.imei, "***"
					}));
					// imei is checked again after sending; if it is empty now, the new connection
					// is closed with code 5.
					if (this.service.imei.equals(""))
					{
						MyLog.e("PushService", "暂未拿到用户名");
						this.service.disconnect(5, 10000);
                    } else {
						try
						{
							while (true)
							{
								// readLine blocks until a newline arrives; null means the server
								// closed the stream.
								String msg = this.service.reader.readLine();
								if (msg == null)
								{
                                    this.service.disconnect(2, 10000);
									break;
								}
                                handleLine(msg);								
							}
						} catch (Exception e)
						{
                            // A read error and end of stream both use code 2 with a 10 second
                            // pause, after which the loop reconnects.
                            this.service.disconnect(2, 10000);
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				MyLog.e("PushService", "链接出错");
				this.service.disconnect(1, 10000);
			}
		}
	}
	private static final String TAG = "PushService";
}
