/*
 * Dispatches command broadcasts to the owning AnychatService according to the "msg" extra. The
 * commands start a call into a room, release the session, disconnect or re-log the push socket,
 * send heartbeats, request or report a door opening, and accept or refuse an incoming video call.
 * Each branch reads only its own extras and works on service state such as mPs, timerRelease and
 * mTargetUserId. The service must therefore have set up that state before the matching command
 * arrives.
 */
package cn.lanbebex.anychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.MyToast;
import cn.lanbebex.utils.PreferenceUtil;
import cn.lanbebex.web.WebService;

import java.util.Timer;

import org.json.JSONObject;

final class AnychatCommandReceiver extends BroadcastReceiver {
	AnychatService service;

	private AnychatCommandReceiver(AnychatService service) {
		this.service = service;
	}

	AnychatCommandReceiver(AnychatService service, byte b) {
		this(service);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// 我要开始呼叫了
		if (intent.getStringExtra("msg").equals("login")) {
			// A shared login flag in WebService keeps a second call from starting while one is in
			// progress. The flag is set true before the room wait begins, so a repeated "login"
			// broadcast stops here and only logs.
			if (WebService.WebServiceCreat().isAnychatLogin()) {
				MyLog.i("AnychatService", "\u547c\u53eb\u8fdb\u884c\u4e2d");
				return;
			}
			WebService.WebServiceCreat().setAnychatLogin(true);
			String ip = "";
			try {
				ip = intent.getStringExtra("ip");
			} catch (Exception e) {
				MyLog.e("AnychatService", "\u89e3\u6790\u88ab\u547c\u53eb\u5e7f\u64ad");
			}
			// If the "ip" extra is missing or empty, a fixed default host is used instead.
			if (ip == null || ip.equals("")) {
				ip = "203.0.113.10";
			}
			this.service.inRoomWait(PreferenceUtil.getInstance().readString(this.service, "username"), ip);
			// 初始化一个释放的定时器
			if (this.service.timerRelease == null) {
				this.service.timerRelease = new Timer();
				this.service.timerRelease.schedule(new ReleaseDelayTask(this), 40000);
			}
		} else if (intent.getStringExtra("msg").equals("out")) {
			// 如果接受到摧毁服务的命令
			this.service.Release();
		} else if (intent.getStringExtra("msg").equals("logout")) {
			if (this.service.mPs != null) {
				try {
					this.service.mPs.setImei(PreferenceUtil.getInstance().readString(this.service, "username"));
					this.service.mPs.disconnect(1, 10000);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		} else if (intent.getStringExtra("msg").equals("return_socket")) {
			// 初始化socket（登录）到PushService
			Thread con = new Thread(new SocketReturnTask(this));
			con.start();
			this.service.Release();

		} else if (intent.getStringExtra("msg").equals("sendheart")) {
			// 需要发心跳包的时候
			try {
				this.service.mPs.scheduleHeartbeat(0);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (intent.getStringExtra("msg").equals("OPEN_LOCK")) {
			String date = intent.getStringExtra("date");
			try {
				JSONObject j = new JSONObject(date);

				// 设备的手机串号
				String imei = j.getString("imei");

				// 开门控制Id
				String aimId = j.getString("aimId");
				int opentype = j.getInt("opentype");

				int callId = j.getInt("callId");

				String ret = j.getString("ret");
				// Only the "ret" value decides the outcome. "NOT_ONLINE" shows one toast. Any
				// other value shows the success toast and broadcasts msg "NEED_ZHEN" to
				// MainActivity. A JSON parse error or a missing key is caught below, and then
				// neither a toast nor a broadcast happens.
				if (ret.equals("NOT_ONLINE")) {
					MyToast.showOutToast(context, "\u8be5\u95e8\u7981\u673a\u5668\u4e0d\u5728\u7ebf");
					return;
				} else {
					MyToast.showOutToast(context, "\u5f00\u95e8\u64cd\u4f5c\u6210\u529f!");
					Intent mainIntent = new Intent("cn.lanbebex.ldentrancetalkback.MainActivity");
					mainIntent.putExtra("msg", "NEED_ZHEN");
					context.sendBroadcast(mainIntent);
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (intent.getStringExtra("msg").equals("NEED_OPEN_LOCK")) {
			String serialNum = intent.getStringExtra("id");
			// Missing extras default to type 0 and callId 0. OpenLockTask, by contrast, always
			// sends type 2 and callId 0.
			int opentype = intent.getIntExtra("type", 0);
			int callId = intent.getIntExtra("callId", 0);
			try {
				if (this.service.mPs != null) {
					this.service.mPs.sendOpenLock(serialNum, opentype, callId);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (intent.getStringExtra("msg").equals("NO_TAKE_CALL")) {
			// Refusing and accepting both send VideoCallControl to mTargetUserId with the stored
			// username and differ only in the third argument. Refusing also releases the whole
			// session, while accepting only stops the ring.
			MyAnyChatCoreSDK.Creat().getAnychat().VideoCallControl(2, this.service.mTargetUserId, 100104, 0, 0,
					PreferenceUtil.getInstance().readString(this.service, "username"));
			this.service.stopRing();
			this.service.Release();
		} else if (intent.getStringExtra("msg").equals("release_now")) {
			this.service.Release();
		} else if (intent.getStringExtra("msg").equals("TAKE_CALL")) {
			MyAnyChatCoreSDK.Creat().getAnychat().VideoCallControl(2, this.service.mTargetUserId, 0, 0, 0,
					PreferenceUtil.getInstance().readString(this.service, "username"));
			this.service.stopRing();
		} else if (intent.getStringExtra("msg").equals("CALL_OTHER")) {
			String num = intent.getStringExtra("num");
			// A null "num" is ignored, and no call is placed.
			if (num != null) {
				this.service.Call(num);
			}
		}
	}
}
