/*
 * Timer task that releases the service reached through the given command receiver.
 * AnychatCommandReceiver schedules it 40 s after a call starts.
 */
package cn.lanbebex.anychat;

import java.util.TimerTask;

final class ReleaseDelayTask extends TimerTask {
	private AnychatCommandReceiver receiver;

	ReleaseDelayTask(AnychatCommandReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		this.receiver.service.Release();
	}
}
