/*
 * Receives timer broadcasts and, when the TimerType extra is heart_jump, sends another broadcast
 * with msg set to sendheart, on the same action ReaderThread uses for its login and call events.
 */
package cn.lanbebex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lanbebex.utils.MyLog;

public final class TimerReceiver extends BroadcastReceiver
{
	private static final String TAG = "BackstageTimerBroadcastReceiver";

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// Both the log and the check read the extras directly, so an Intent without extras or
		// without TimerType throws here.
		MyLog.i(TAG, "TimerType:" + intent.getExtras().getString("TimerType"));
		if (intent.getExtras().getString("TimerType").equals("heart_jump"))
		{
			MyLog.v(TAG, "定时器：发送心跳-开始");
			Intent heartbeatIntent = new Intent("org.load.anychat.needlogin");
			heartbeatIntent.putExtra("msg", "sendheart");
			context.sendBroadcast(heartbeatIntent);
			MyLog.v(TAG, "定时器：发送心跳-结束");
		}
	}
}
