package cn.lanbebex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lanbebex.utils.MyLog;

public final class TimerReceiver extends BroadcastReceiver
{
	private static final String TAG = "BackstageTimerBroadcastReceiver";

	@Override
	public final void onReceive(Context paramContext, Intent paramIntent)
	{
		MyLog.i(TAG, "TimerType:" + paramIntent.getExtras().getString("TimerType"));
		if (paramIntent.getExtras().getString("TimerType").equals("heart_jump"))
		{
			MyLog.v(TAG, "定时器：发送心跳-开始");
			Intent localIntent = new Intent("org.load.anychat.needlogin");
			localIntent.putExtra("msg", "sendheart");
			paramContext.sendBroadcast(localIntent);
			MyLog.v(TAG, "定时器：发送心跳-结束");
		}
	}
}
