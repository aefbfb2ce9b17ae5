/*
 * Uploads a call record over HTTP on a worker thread and stores the record id returned by the
 * server in service.mCallRecordId. It then sends that id to the answering user as an AnyChat text
 * message. Failures at any step are only logged.
 */
package cn.lanbebex.anychat;

import cn.lanbebex.utils.ServerConfig;
import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.StreamTool;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

final class UploadCallRecordThread extends Thread {
	private AnychatService service;

	private final int callUser;
	private final int responseUser;

	private final int recordType;

	UploadCallRecordThread(AnychatService service, int callUser, int responseUser, int recordType) {
		this.service = service;
		this.callUser = callUser;
		this.responseUser = responseUser;

		this.recordType = recordType;
	}

	public final void run() {
		try {
			// The three ints fill the %d slots. For example, callUser 12, responseUser 34 and type
			// 1 give "callUser=12&responseUser=34&type=1".
			String str = String.format(
					"http://" + ServerConfig.defaultHost + "/intercom/servlet/mcServlet?method=addCallRecordNew&callUser=%d&responseUser=%d&type=%d",
					this.callUser, this.responseUser, this.recordType);
			MyLog.i("AnychatService", "\u94fe\u63a5URL\uff1a" + str);
			URL url = new URL(str);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setReadTimeout(5000);

			// The body is read before the status code is checked. HttpURLConnection throws from
			// getInputStream on an error status, and that exception is handled by the outer catch.
			byte[] data = StreamTool.readInputStream(connection.getInputStream());

			if (connection.getResponseCode() == 200) {
				String response = new String(data);
				MyLog.i("AnychatService", "\u4fe1\u606f\u8fd4\u56de\uff1a" + response);
				try {
					JSONObject result = new JSONObject(response);
					// ret is read only so that a missing key throws and aborts; its value is not
					// compared. mCallRecordId is set before the send, so it keeps the id even if
					// sending fails.
					result.getString("ret");
					service.mCallRecordId = result.getInt("id");
					MyLog.i("AnychatService", "\u4e0a\u4f20\u901a\u8bdd\u8bb0\u5f55  " + result.optString("msg"));
					// The payload is {"CallRecord": id}. A SendTextMessage result of 0 is logged
					// as success, and anything else as failure.
					JSONObject callRecord = new JSONObject();
					try {
						callRecord.put("CallRecord", service.mCallRecordId);
						if (MyAnyChatCoreSDK.Creat().getAnychat().SendTextMessage(this.responseUser, 0,
								callRecord.toString()) == 0) {
							MyLog.i("AnychatService", "\u4f20\u8f93\u901a\u8bdd\u8bb0\u5f55id\u6210\u529f,\u8bb0\u5f55id\u4e3a\uff1a"+service.mCallRecordId);
						} else {
							MyLog.i("AnychatService", "\u4f20\u8f93\u901a\u8bdd\u8bb0\u5f55id\u5931\u8d25,\u8bb0\u5f55id\u4e3a\uff1a"+service.mCallRecordId);
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyLog.i("AnychatService", "\u4e0a\u4f20\u901a\u8bdd\u8bb0\u5f55 ,\u5931\u8d25 ");
				}
			} else {
				MyLog.e("AnychatService", "\u8bf7\u6c42\u5931\u8d25" + str);
			}
		} catch (Exception e) {

			MyLog.e("AnychatService", e.toString());
			e.printStackTrace();
			MyLog.i("AnychatService", "\u4e0a\u4f20\u901a\u8bdd\u8bb0\u5f55 ,\u5931\u8d25 ");
		}
	}
}
