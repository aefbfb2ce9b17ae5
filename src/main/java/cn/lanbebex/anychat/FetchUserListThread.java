/*
 * Fetches a room's user list over HTTP on its own thread and fills WebService's shared user list.
 * It always reports a status string to service.handler as message 36, which AnychatHandler turns
 * into a toast or a call to the first listed user.
 */
package cn.lanbebex.anychat;

import android.os.Bundle;
import android.os.Message;

import cn.lanbebex.utils.ServerConfig;
import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.UserMsg;
import cn.lanbebex.web.WebService;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

final class FetchUserListThread extends Thread
{
	private AnychatService service;
	
	private final String roomId;
	private final String userId;
	
	FetchUserListThread(AnychatService service, String roomId, String userId)
	{
		this.service = service;
		this.roomId = roomId;
		this.userId = userId;
	}

	public final void run() {

		String status = "";
		try {
			// roomId and userId are inserted into the query as given.
			String url = String.format(
					"http://" + ServerConfig.defaultHost + "/intercom/servlet/mcServlet?method=getPriorStatusbyRoomAndUserId&roomId=%s&userId=%s",
					roomId, userId);
			MyLog.i("AnychatService", "\u8bbf\u95ee\u94fe\u63a5\uff1a" + url);
			HttpGet httpRequest = new HttpGet(url);

			DefaultHttpClient httpClient = new DefaultHttpClient();

			HttpResponse httpResponse = httpClient.execute(httpRequest);

			int code = httpResponse.getStatusLine().getStatusCode();
			if (code == 200) {
				String response = EntityUtils.toString(httpResponse.getEntity());
				MyLog.i("AnychatService", "\u8fd4\u56de\u4fe1\u606f" + response);
				JSONObject result = new JSONObject(response);
				String ret = result.getString("ret");
				// The status outcomes are as follows. "success" is used when ret matches ignoring
				// case; otherwise ret itself is passed on and the handler compares it exactly. A
				// non-200 response gives "connect_error", and any exception before that leaves "".
				if (ret.equalsIgnoreCase("success")) {
					status = "success";
					try {
						// The shared list is cleared before parsing, so after success it holds
						// only this room's users. An entry missing one of the four keys is skipped
						// without stopping the rest. For example, three entries where the second
						// lacks "chatId" leave two users.
						WebService.WebServiceCreat().getmListUserMsgs().clear();
						JSONArray userList = result.getJSONArray("userList");
						for (int i = 0; i < userList.length(); i++) {
							JSONObject userObject = userList.getJSONObject(i);
							try {
								String tokenCode = userObject.getString("tokenCode");
								String name = userObject.getString("name");
								int chatId = userObject.getInt("chatId");
								String id = userObject.getString("id");

								WebService.WebServiceCreat().getmListUserMsgs()
										.add(new UserMsg(tokenCode, name, chatId, id));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						MyLog.i("AnychatService",
								"\u89e3\u6790\u5b8c\u6210\uff1a" + WebService.WebServiceCreat().getmListUserMsgs().toString());
					} catch (Exception e) {
						// A missing "userList" array gives "red_error" even though ret said
						// success. Entries added before the failure stay in the list.
						status = "red_error";
						e.printStackTrace();
					}
				} else
					status = ret;
			} else {
				status = "connect_error";
			}

		} catch (Exception e) {
			e.printStackTrace();
			status = "";
			MyLog.e("AnychatService", e.toString());
		}

		// The message is sent on every path, including after exceptions, so the handler always
		// gets exactly one answer per run.
		Message message = service.handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("str", status);
		message.what = 36;
		message.setData(bundle);
		service.handler.sendMessage(message);
	
	}
}
