package cn.lanbebex.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.MyToast;

final class PushHandler extends Handler
{
	private PushService service;

	PushHandler(PushService paramPushService)
	{
		this.service = paramPushService;
	}

	@Override
	public final void handleMessage(Message paramMessage)
	{
		Context localContext = null;
		String str = "";
		int i = paramMessage.what;
		if ((i == 1) || (i == 2))
		{
			service.startConnection();
			if (i == 1)
			{
				MyLog.e("PushService", "链接失败，10秒后重连");
				localContext = this.service.context;
				str = "链接失败，10秒后重连";
			} else
			{
				MyLog.e("PushService", "读取出错，10秒后重连");
				localContext = this.service.context;
				str = "读取出错，10秒后重连";
			}
		} else if (i == 6)
		{
			service.startConnection();
			MyLog.e("PushService", "开锁时发现网络错误，1秒后重连，请再次尝试开锁");
			localContext = this.service.context;
			str = "开锁时发现网络错误，1秒后重连，请再次尝试开锁";
			MyToast.showOutToast(localContext, str);
			super.handleMessage(paramMessage);
			return;
		} else if (i == 4)
		{
			MyLog.e("PushService", "关闭链接，不在自动重启");
			localContext = this.service.context;
			str = "关闭链接，不在自动重启";
		} else if (i == 5)
		{
			service.startConnection();
			MyLog.e("PushService", "没有拿到用户名，10秒后重连");
			localContext = this.service.context;
			str = "没有拿到用户名，10秒后重连";
		} else if (i == 103)
		{
			localContext = this.service.context;
			str = "目标用户不在线";
			MyToast.showOutToast(localContext, str);
			super.handleMessage(paramMessage);
			return;
		} else if (i == 0)
		{
			MyToast.showMainToast(this.service.context, "链接成功");
			this.service.scheduleHeartbeat(5000);
			super.handleMessage(paramMessage);
			return;
		}
		if (str != "")
		{
			MyToast.showMainToast(localContext, str);
		}

		super.handleMessage(paramMessage);
	}
}
