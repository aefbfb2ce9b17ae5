/*
 * Turns the status codes that PushService and ReaderThread post into reconnect requests and
 * toasts, running on the Looper of the thread that built the PushService. Codes 1, 2, 5 and 6 call
 * startConnection, 0 starts the first heartbeat, and 4 and 103 only notify. Codes 6, 103 and 0
 * return early with their own toast.
 */
package cn.lanbebex.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.MyToast;

final class PushHandler extends Handler
{
	private PushService service;

	PushHandler(PushService service)
	{
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		Context context = null;
		String text = "";
		int what = msg.what;
		if ((what == 1) || (what == 2))
		{
			// startConnection does nothing if a ReaderThread already exists, so for codes 1 and 2
			// the running reader loop does the actual reconnecting.
			service.startConnection();
			if (what == 1)
			{
				MyLog.e("PushService", "链接失败，10秒后重连");
				context = this.service.context;
				text = "链接失败，10秒后重连";
			} else
			{
				MyLog.e("PushService", "读取出错，10秒后重连");
				context = this.service.context;
				text = "读取出错，10秒后重连";
			}
		} else if (what == 6)
		{
			service.startConnection();
			MyLog.e("PushService", "开锁时发现网络错误，1秒后重连，请再次尝试开锁");
			context = this.service.context;
			text = "开锁时发现网络错误，1秒后重连，请再次尝试开锁";
			MyToast.showOutToast(context, text);
			super.handleMessage(msg);
			return;
		} else if (what == 4)
		{
			MyLog.e("PushService", "关闭链接，不在自动重启");
			context = this.service.context;
			text = "关闭链接，不在自动重启";
		} else if (what == 5)
		{
			service.startConnection();
			MyLog.e("PushService", "没有拿到用户名，10秒后重连");
			context = this.service.context;
			text = "没有拿到用户名，10秒后重连";
		} else if (what == 103)
		{
			context = this.service.context;
			text = "目标用户不在线";
			MyToast.showOutToast(context, text);
			super.handleMessage(msg);
			return;
		} else if (what == 0)
		{
			MyToast.showMainToast(this.service.context, "链接成功");
			// Code 0 comes from the server's connect reply, so the first heartbeat_active goes out
			// 5 seconds after the link is confirmed.
			this.service.scheduleHeartbeat(5000);
			super.handleMessage(msg);
			return;
		}
		// Only codes 1, 2, 4 and 5 reach this point with a message set; other codes leave text
		// empty and show nothing.
		if (text != "")
		{
			MyToast.showMainToast(context, text);
		}

		super.handleMessage(msg);
	}
}
