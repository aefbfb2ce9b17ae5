/*
 * Sends a NEED_OPEN_LOCK command broadcast for the given id with type 2 and callId 0. It holds
 * LDChatUtil.lock and keeps util.isOping true for the broadcast and a 500 ms pause after it.
 */
package cn.lanbebex.anychat;

import android.content.Context;
import android.content.Intent;

final class OpenLockTask implements Runnable {
	private LDChatUtil util;
	private final String id;
	private final Context context;

	OpenLockTask(LDChatUtil util, String id, Context context) {
		this.util = util;
		this.id = id;
		this.context = context;
	}

	public final void run() {
		synchronized (LDChatUtil.lock) {
			try {

				util.isOping = true;

				Intent intent = new Intent("org.load.anychat.needlogin");
				intent.putExtra("msg", "NEED_OPEN_LOCK");
				intent.putExtra("id", id);
				intent.putExtra("type", 2);
				intent.putExtra("callId", 0);
				context.sendBroadcast(intent);
				// Sleeping while holding the lock spaces tasks that share LDChatUtil.lock at least
				// 500 ms apart.
				Thread.sleep(500);
				util.isOping = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
