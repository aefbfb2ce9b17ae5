/*
 * Runs one WebService multi-room login on a worker thread with the given credentials. The result
 * is discarded and any exception is only logged, so callers get no success or failure signal from
 * it.
 */
package cn.lanbebex.anychat;

import cn.lanbebex.utils.MyLog;
import cn.lanbebex.web.WebService;

final class SipLoginTask implements Runnable {
	private final AnychatService service;
	private final String username;
	private final String password;
	private final String extraPassword;

	SipLoginTask(AnychatService service, String username, String password, String extraPassword) {
		this.service = service;
		this.username = username;
		this.password = password;
		this.extraPassword = extraPassword;
	}

	public final void run() {
		try {
			WebService.WebServiceCreat().loginSimplifiedSipMultiRoom(username, password, extraPassword, service,
					null);
		} catch (Exception e) {
			MyLog.e("AnychatService", e.toString());
			e.printStackTrace();
		}
	}
}
