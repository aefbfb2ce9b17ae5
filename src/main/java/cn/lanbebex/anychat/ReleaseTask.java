/*
 * Timer task that calls Release() on the given service when it fires.
 */
package cn.lanbebex.anychat;

import java.util.TimerTask;

final class ReleaseTask extends TimerTask {
	private final AnychatService service;

	ReleaseTask(AnychatService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.Release();
	}
}
