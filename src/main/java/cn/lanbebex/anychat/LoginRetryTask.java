/*
 * Retries the server login up to five times, 5 s apart, on a worker thread. It tells
 * service.handler what to do with the push socket: 4 to connect it and 1 to shut it down.
 * isLoginIng stays true for the whole run.
 */
package cn.lanbebex.anychat;

import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.PreferenceUtil;
import cn.lanbebex.web.WebService;

final class LoginRetryTask implements Runnable {
	private final AnychatService service;

	LoginRetryTask(AnychatService service) {
		this.service = service;
	}

	// 登录重试
	public void run() {
		service.isLoginIng = true;
		for (int i = 0; i < 5; i++) {
			try {
				int result = WebService.WebServiceCreat().loginSimplifiedSipMultiRoom(
						PreferenceUtil.getInstance().readString(service, "username"),
						PreferenceUtil.getInstance().readString(service, "password"),
						PreferenceUtil.getInstance().readString(service, "password"), service, null);
				// Result 4 starts the connection. Result 1 means verification failed and closes
				// the socket. Any other result, or an exception, leads to another attempt.
				if (result == 4) {
					service.handler.sendEmptyMessage(4);
					break;
				} else if (result == 1) {
					MyLog.e("AnychatService", "\u81ea\u52a8\u8c03\u7528\u542f\u52a8anychat\u540e\u53f0\u670d\u52a1\uff0c\u9a8c\u8bc1\u5931\u8d25\uff0c\u5173\u95edsocket\u5faa\u73af");
					service.handler.sendEmptyMessage(1);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On the fifth failed attempt (i == 4), it gives up and posts 1 without sleeping. The
			// worst case is therefore four 5000 ms waits, about 20 s plus request time.
			if (i == 4) {
				MyLog.e("AnychatService", "\u81ea\u52a8\u8c03\u7528\u542f\u52a8anychat\u540e\u53f0\u670d\u52a1\uff0c\u9a8c\u8bc15\u6b21\u5bc6\u7801\u65e0\u679c\uff0c\u5173\u95edsocket\u5faa\u73af");

				service.handler.sendEmptyMessage(1);
				break;
			}
			try {
				Thread.sleep(5000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		service.isLoginIng = false;
	}
}
