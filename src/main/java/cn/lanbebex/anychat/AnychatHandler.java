/*
 * Handles messages posted to the service's handler. Message 1 tears down the push session, and 4
 * creates and connects it or refreshes its id. Message 36 carries FetchUserListThread's status
 * and, on success, calls the first fetched user. LoginRetryTask posts 1 and 4, so the push
 * connection is made only after the login check returns 4.
 */
package cn.lanbebex.anychat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.lanbebex.push.PushService;
import cn.lanbebex.utils.MyToast;
import cn.lanbebex.utils.PreferenceUtil;
import cn.lanbebex.utils.ServerConfig;
import cn.lanbebex.utils.UserMsg;
import cn.lanbebex.web.WebService;

final class AnychatHandler extends Handler {
	private AnychatService service;

	AnychatHandler(AnychatService service) {
		this.service = service;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			try {

				// stopRequested is set before disconnect. mPs is cleared whether the disconnect
				// succeeds or fails, so case 4 builds a fresh session next time.
				service.mPs.stopRequested = true;
				service.mPs.disconnect(4, 0);
				service.mPs = null;
			} catch (Exception e) {
				service.mPs = null;

				e.printStackTrace();
			}
			break;

		case 4:
			PushService session = service.mPs;

			try {
				// An existing session is reused and is only given the current username through
				// setImei. A new session uses the host part of defaultHost, so "host:8080" becomes
				// "host".
				if (session == null) {
					// 创建连接服务器的线程，一开始就生成的
					// defaultHost may name the web servlet's port (host:port); the push socket has its own port
					service.mPs = new PushService(ServerConfig.defaultHost.split(":")[0],
							55579, PreferenceUtil.getInstance().readString(service, "username"), service, PreferenceUtil.getInstance().readString(service, "password"));
					service.mPs.setListener(new ServerMessageListener(this));
					service.mPs.startConnection();
				} else {
					service.mPs.setImei(PreferenceUtil.getInstance().readString(service, "username"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 36:
			Bundle bundle = message.getData();
			String str = bundle.getString("str");
			// For any status other than "success", a toast is chosen by exact string match and the
			// session is released. The last toast covers "", "connect_error" and any other server
			// ret value. No call is placed.
			if (!str.equals("success")) {
				if (str.equals("failure_<\u8be5\u623f\u95f4\u65e0\u7528\u6237!>"))
					MyToast.showOutToast(service, "\u8be5\u623f\u95f4\u65e0\u7528\u6237!");
				else if (str.equals("failure_<\u673a\u5668\u672a\u6ce8\u518c!>"))
					MyToast.showOutToast(service, "\u673a\u5668\u672a\u6ce8\u518c!");
				else if (str.equals("red_error"))
					MyToast.showOutToast(service, "\u89e3\u6790\u623f\u95f4\u6570\u636e\u51fa\u9519");
				else
					MyToast.showOutToast(service, "\u83b7\u53d6\u623f\u95f4\u5185\u7684\u7528\u6237\u5217\u8868\u5931\u8d25");
				service.Release();
				break;
			}
			
			// Only the first user in the shared list is called, and an empty list sends nothing.
			// mTargetUserName is set after sendCall, so it stays unchanged if sendCall throws.
			if(WebService.WebServiceCreat().getmListUserMsgs().size()!=0)
			{
				try {
					service.mPs.sendCall(((UserMsg) WebService.WebServiceCreat().getmListUserMsgs().get(0)).getId(), ((UserMsg) WebService.WebServiceCreat().getmListUserMsgs().get(0)).getTokenCode());
					service.mTargetUserName=((UserMsg) WebService.WebServiceCreat().getmListUserMsgs().get(0)).getId();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		super.handleMessage(message);
	}
}
