/*
 * Wraps the app's HTTP calls to the intercom server and a few device checks behind one shared
 * instance. The login methods build a GET URL on ServerConfig.defaultHost, read the whole body,
 * and check its "ret" field. On "success" they store credentials in preferences and fill
 * AppConfig, either as a map of UserData per user via jiexiLogin or directly on the current
 * client. The multi-room login keeps the raw response as "login_msg" and re-parses it when the
 * request fails. Network helpers decide whether mobile data and video may be used. Callers receive
 * integer MAG_ codes and set or read the boolean flags on the singleton.
 */
package cn.lanbebex.web;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;

import cn.lanbebex.utils.ServerConfig;
import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.StreamTool;
import cn.lanbebex.utils.AppConfig;
import cn.lanbebex.utils.PreferenceUtil;
import cn.lanbebex.utils.UserData;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtained through WebServiceCreat, so every caller sees the same androidId, user list and boolean
 * flags.
 */
public class WebService {

	/** 连接或解析错误 **/
	public static final int MAG_LOG_EROORO = 3;
	/** 登录需要的输入框为空错误 **/
	public static final int MAG_LOG_USERNAME_PASSWORLD_NULL = 2;
	/** 操作成功 **/
	public static final int MAG_LOG_SUCCES = 4;
	/** 用户名或密码错误（失败） **/
	public static final int MAG_LOG_FAILURE = 1;
	public static final int MAG_LOG_BAD = 5;
	public static final int MAG_LOG_NOTSAME = 6;
	public static final int MAG_LOG_EMPTY = 7;
	/** 未连接上 **/
	public static final int MAG_LOG_UNCONNECTION = 8;
	/** 修改住户名 **/
	public static final int MAG_EDIT_NAME_FAILURE = 17;
	/** 修改住户名 **/
	public static final int MAG_EDIT_NAME_EROORO = 19;
	/** 修改住户名 **/
	public static final int MAG_EDIT_NAME_SUCCES = 20;
	/**
	 * Codes returned by joGetBlueToothMachineList: 35 when ret is success, 33 for any other ret,
	 * and 34 on a non-200 status or any exception.
	 */
	public static final int MAG_GET_BLUE_FAILURE = 33;
	public static final int MAG_GET_BLUE_EROORO = 34;
	public static final int MAG_GET_BLUE_SUCCES = 35;

	private static final String TAG = "WebService";

	/**
	 * Created when the class loads, so WebServiceCreat normally returns this object without
	 * building a new one.
	 */
	private static WebService webService=new WebService();

	//获取私有唯一android id
	String androidId="";
	public String getAndroidId() {
		return androidId;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	/**
	 * Held only for callers through isAnychatLogin and setAnychatLogin; no method here reads it.
	 */
	boolean isAnychatLogin=false;

	// 流量
	public boolean consumptionFlow(Context context) {
		// Both checks must pass, so Wi-Fi or no connection gives false, and so does mobile data
		// when the "3g4g" preference is 0.
		if (isMobileNetwork(context)) {
			if (isAllow(context)) {
				return true;
			}
		}
		return false;
	}

	// True when the active network is a mobile one.
	private boolean isMobileNetwork(Context context) {
		// getActiveNetworkInfo returns null when nothing is connected, and the null check turns
		// that into false.
		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return networkInfo != null
				&& networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	boolean isCallWuye=false;
	public boolean isCallWuye() {
		return isCallWuye;
	}

	public void setCallWuye(boolean isCallWuye) {
		this.isCallWuye = isCallWuye;
	}

	// 是否允许使用移动数据
	public boolean isAllow(Context context) {
		PreferenceUtil.getInstance();
		// Reads int "3g4g" from the "itcast" preferences with a default of 1, so mobile data
		// counts as allowed until a 0 is stored.
		return context.getSharedPreferences("itcast",
				Context.MODE_APPEND).getInt("3g4g", 1) != 0;
	}

	// 非移动网络时显示视频；移动网络下仅在3G/4G且允许时显示
	public boolean isShowVideo(Context context) {
		// Any non-mobile state, including no network at all, allows video.
		if (!isMobileNetwork(context)) {
			return true;
		}
		int netType = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE))
				.getNetworkType();
		// Only the listed 3G/4G radio types qualify, and only when isAllow is true. For example,
		// EDGE or GPRS returns false even with mobile data allowed.
		if ((netType == TelephonyManager.NETWORK_TYPE_UMTS
				|| netType == TelephonyManager.NETWORK_TYPE_HSDPA
				|| netType == TelephonyManager.NETWORK_TYPE_EVDO_0
				|| netType == TelephonyManager.NETWORK_TYPE_EVDO_A
				|| netType == TelephonyManager.NETWORK_TYPE_EVDO_B
				|| netType == TelephonyManager.NETWORK_TYPE_HSPA
				|| netType == TelephonyManager.NETWORK_TYPE_HSUPA
				|| netType == TelephonyManager.NETWORK_TYPE_UMTS
				|| netType == TelephonyManager.NETWORK_TYPE_LTE)
				&& isAllow(context)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the shared instance and builds a fresh one only if the static field is null.
	 */
	public static WebService WebServiceCreat(){
		if(webService==null){
			webService=new WebService();
		}
		return webService;
	}

	/**
	 * Raw, untyped list. The setter may store null, and the next getter call then replaces it with
	 * a new empty list.
	 */
	List mListUserMsgs=null;
	public List getmListUserMsgs() {
		if(mListUserMsgs==null){
			mListUserMsgs=new ArrayList();
		}
		return mListUserMsgs;
	}

	public void setmListUserMsgs(List mListUserMsgs) {
		this.mListUserMsgs = mListUserMsgs;
	}

	// 判断服务是否启动
	public boolean isSeverStart(Context context, String serviceName) {
		// getRunningServices(30) returns at most 30 services, so a matching service outside that
		// set is reported as not started. The match is an exact comparison of the full class name.
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> mServicelist = mActivityManager
				.getRunningServices(30);
		for (int i = 0; i < mServicelist.size(); i++) {
			MyLog.i("WebService", "启动的服务："
					+ mServicelist.get(i).service.getClassName());
			if (serviceName.equals(mServicelist.get(i).service.getClassName())) {
				MyLog.v("WebService", serviceName + "已经启动");
				return true;
			}
		}
		MyLog.v("WebService", serviceName + "尚未启动");
		return false;
	}

	// 获取服务器返回的值并保存
	public void jiexiLogin(Context context,JSONObject jsonObject,String androidCode) throws JSONException{
		// Clears the map first so users from an earlier login do not survive this parse.
		AppConfig.getInstance().getMap().clear();

		AppConfig.getInstance().setLabel(jsonObject.optString("appPassword"));
		AppConfig.getInstance().setMode(jsonObject.optString("newMemberRoomFlag"));// 多房间组合标志
		// getJSONArray, like the getString call after it, throws JSONException to the caller when
		// its key is missing. The map has already been cleared by then.
		JSONArray jsonloginResult = jsonObject.getJSONArray("userInfo");
		jsonObject.getString("newMemberRooms");


		for (int i = 0; i < jsonloginResult.length(); i++) {
			// The try is per entry, so a malformed entry, for example a non-numeric "type", is
			// printed and skipped while the remaining entries are still parsed.
			try {
				JSONObject jsonObject2 = jsonloginResult.getJSONObject(i);
				int type = Integer.parseInt(jsonObject2.getString("type"));
				// 保存住户信息
				AppConfig.getInstance().getClient().setType(type);
				AppConfig.getInstance().getClient().setAndroidCode(androidCode);
				// Only types 1, 2, 3, 4 and 6 produce a UserData. An entry of type 5 changes only
				// the client's type.
				if (type == 1 || type == 2 || type == 3 || type == 4 || type == 6) {
					String name = jsonObject2.getString("name");
					String masterId = jsonObject2.getString("masterId");
					String masterName = jsonObject2.getString("masterName");
					String masterPhone = jsonObject2.getString("masterPhone");
					jsonObject2.getString("roomId");
					String phone = jsonObject2.getString("phone");
					String address = jsonObject2.getString("address");
					String sipStatus = jsonObject2.getString("sipStatus");
					String passwordStatus = jsonObject2.getString("passwordStatus");
					// 获取限制时间和贷款标志
					String loanFlag = jsonObject2.optString("loanFlag", "");
					String limitTime = jsonObject2.optString("limitTime", "");
					String smartMasterRoomId = jsonObject2.optString("roomId", "");
					String usersId = jsonObject2.optString("userId", "");
					String callEntranceStatus=jsonObject2.optString("callEntranceStatus", "");//呼叫门口机权限
					String callMasterStatus=jsonObject2.optString("callMasterStatus","");//呼叫框架权限
					String blueToothStatus=jsonObject2.optString("blueToothStatus","");//蓝牙开锁状态
					String pointStatus = jsonObject2.optString("pointStatus","");//积分查询信息
					String pointsWatched = jsonObject2.optString("pointsWatched","");//用户的总积分
					String couponWatched = jsonObject2.optString("couponWatched","");//用户总优惠券数
					// 保存用户数据
					String passwordType=PreferenceUtil.getInstance().readString(context,"password");
					UserData userData=new UserData(passwordType, type, name, phone, smartMasterRoomId, masterId, masterName, masterPhone, address,sipStatus,
							passwordStatus, usersId, loanFlag, limitTime, callEntranceStatus, callMasterStatus, blueToothStatus, pointStatus, pointsWatched, couponWatched, context);
					// Keyed by userId. A later entry with the same userId replaces the earlier
					// one, and a missing userId becomes the key "".
					AppConfig.getInstance().getMap().put(usersId,userData );
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		MyLog.i(TAG, "AppData.instance().getMapUserDates():" + AppConfig.getInstance().getMap().toString());

		//设置当前账号
		String username= PreferenceUtil.getInstance().readString(context,"now_user");
		if(username.equals("")){
			username=PreferenceUtil.getInstance().readString(context,"username");
		}
		UserData userData=(UserData) AppConfig.getInstance().getMap().get(username);
		if(userData==null){
			// With no match, the loop calls setClient for every entry, so the last entry in map
			// iteration order becomes current. An empty map leaves the client unchanged.
			if(AppConfig.getInstance().getMap().size()!=0){
				Set<Map.Entry<String, UserData>> set= AppConfig.getInstance().getMap().entrySet();
				Iterator<Map.Entry<String, UserData>> it= set.iterator();
				while (it.hasNext()) {
					Map.Entry<String, UserData> entry = it.next();
					AppConfig.getInstance().setClient( entry.getValue());
				}
			}
		}else{
			AppConfig.getInstance().setClient(userData);
		}
	}
	//登录接口
	public int loginSimplifiedSipMultiRoom(String userId, String password,String androidCode, Context context, StringBuffer sb) {
		try {
			String path = "http://" + ServerConfig.defaultHost + "/intercom/servlet/mcServlet?method=loginSimplifiedSipMultiRoom&userId="
					+ userId + "&password=" + password + "&androidCode=" + androidCode;
			// The log replaces the password segment of the query with *** before printing.
			MyLog.i(TAG, "获取设备信息链接：" + path.replace("&password=" + password, "&password=***"));
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setUseCaches(false);
			// For HTTP error statuses, getInputStream throws, so those cases reach the outer catch
			// and its cached fallback rather than the else branch.
			InputStream inStream = conn.getInputStream();
			byte[] data = StreamTool.readInputStream(inStream);
			if (conn.getResponseCode() == 200) {
				// Decoded with the platform default charset.
				String ch = new String(data);
				MyLog.i(TAG, "loginSimplifiedSipMultiRoom返回：" + ch);
				if (sb != null)
					sb.append(ch);
				JSONObject jsonObject = new JSONObject(ch);
				// A missing "ret" key throws and goes to the cached fallback in the catch block.
				String success = jsonObject.getString("ret");
				if (success.equalsIgnoreCase("success")) {
					// The raw response is saved before parsing so the fallback branches can
					// rebuild the user data later without the server.
					PreferenceUtil.getInstance().writeString(context,"login_msg", ch);
					// 保存用户名密码
					PreferenceUtil.getInstance().writeString(context,"username", userId);
					PreferenceUtil.getInstance().writeString(context,"password", password);
					jiexiLogin(context,jsonObject,androidCode);
					return MAG_LOG_SUCCES;
				}
				return MAG_LOG_FAILURE;
			}else{
				try {
					// Without a 200, the last saved response is re-parsed and MAG_LOG_EROORO (3)
					// is returned to signal cached data. If nothing usable is cached, the result
					// is MAG_LOG_FAILURE (1).
					String rawResponse=PreferenceUtil.getInstance().readString(context,"login_msg");
					jiexiLogin(context,new JSONObject(rawResponse),androidCode);
					return MAG_LOG_EROORO;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return MAG_LOG_FAILURE;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Same fallback as the non-200 branch: a successful cached parse returns 3, otherwise
			// 1.
			try {
				String rawResponse=PreferenceUtil.getInstance().readString(context,"login_msg");
				jiexiLogin(context,new JSONObject(rawResponse),androidCode);
				return MAG_LOG_EROORO;
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			return MAG_LOG_FAILURE;
		}
	}

	// 仅校验登录结果，不保存数据
	public int loginIsMine(String userId, String password, String androidCode, Context context, StringBuffer sb) {
		// Sends the same request as loginSimplifiedSipMultiRoom but writes no preferences or
		// AppConfig data. A non-200 status or any exception returns MAG_LOG_EROORO with no cached
		// fallback.
		try {
			String path = "http://" + ServerConfig.defaultHost + "/intercom/servlet/mcServlet?method=loginSimplifiedSipMultiRoom&userId="
					+ userId + "&password=" + password + "&androidCode=" + androidCode;
			MyLog.i(TAG, "获取设备信息链接：" + path.replace("&password=" + password, "&password=***"));
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(3000);
			conn.setUseCaches(false);
			InputStream inStream = conn.getInputStream();
			byte[] data = StreamTool.readInputStream(inStream);
			if (conn.getResponseCode() == 200) {
				String ch = new String(data);
				MyLog.i(TAG, "loginSimplifiedSipMultiRoom返回：" + ch);
				if (sb != null)
					sb.append(ch);
				JSONObject jsonObject = new JSONObject(ch);
				String success = jsonObject.getString("ret");
				if (success.equalsIgnoreCase("success")) {
					return MAG_LOG_SUCCES;
				}
				return MAG_LOG_FAILURE;
			}else
				return MAG_LOG_EROORO;
		} catch (Exception e) {
			e.printStackTrace();
			return MAG_LOG_EROORO;
		}
	}

	//登录
	public int login123(String userId, String password, String androidCode, Context context, StringBuffer sb){
		// Calls the single-room "loginSimplifiedSip" method and fills the current client directly
		// through saveLoinInfo instead of the user map.
		try {
			String path = "http://" + ServerConfig.defaultHost + "/intercom/servlet/mcServlet?method=loginSimplifiedSip&userId="
					+ userId + "&password=" + password + "&androidCode=" + androidCode;
			MyLog.i(TAG, "获取设备信息链接：" + path.replace("&password=" + password, "&password=***"));
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(3000);
			conn.setUseCaches(false);
			InputStream inStream = conn.getInputStream();
			byte[] data = StreamTool.readInputStream(inStream);
			if (conn.getResponseCode() == 200) {
				String ch = new String(data);
				MyLog.i(TAG, "loginSimplified返回：" + ch);
				if (sb != null)
					sb.append(ch);
				JSONObject jsonObject = new JSONObject(ch);
				String success = jsonObject.getString("ret");

				// Credentials are written before userInfo is read. An empty or missing array then
				// throws after the save, and the result is MAG_LOG_EROORO.
				if (success.equalsIgnoreCase("success")) {
					// 保存用户名密码
					PreferenceUtil.getInstance().writeString(context,"username", userId);
					PreferenceUtil.getInstance().writeString(context,"password", password);
					// 获取服务器返回的值并保存
					JSONArray jsonloginResult = jsonObject.getJSONArray("userInfo");
					// Only the first userInfo entry is used.
					JSONObject jsonObject2 = jsonloginResult.getJSONObject(0);
					int type = Integer.parseInt(jsonObject2.getString("type"));
					// 保存住户信息
					AppConfig.getInstance().getClient().setType(type);
					AppConfig.getInstance().getClient().setAndroidCode(androidCode);
					// For types outside 1–4 and 6, only type and androidCode are set, and the
					// result is still MAG_LOG_SUCCES.
					if (type == 1 || type == 2 || type == 3 || type == 4 || type == 6) {

						String name = jsonObject2.getString("name");
						String masterId = jsonObject2.getString("masterId");
						String masterName = jsonObject2.getString("masterName");
						String masterPhone = jsonObject2.getString("masterPhone");
						String roomId = jsonObject2.getString("roomId");
						String phone = jsonObject2.getString("phone");
						String address = jsonObject2.getString("address");
						String sipStatus = jsonObject2.getString("sipStatus");
						String passwordStatus = jsonObject2.getString("passwordStatus");
						// 获取限制时间和贷款标志
						String loanFlag = jsonObject2.optString("loanFlag", "");
						String limitTime = jsonObject2.optString("limitTime","");
						// 保存用户数据
						saveLoinInfo(name, masterId, masterName, masterPhone,
								roomId, phone, address, sipStatus,
								passwordStatus, loanFlag,limitTime);
					}
					return MAG_LOG_SUCCES;
				}
				return MAG_LOG_FAILURE;

			}else
				return MAG_LOG_EROORO;
		} catch (Exception e) {
			e.printStackTrace();
			return MAG_LOG_EROORO;
		}
	}

	//获取蓝牙设备
	public int joGetBlueToothMachineList(Context context,String userId, String androidCode){
		try {
			// The host is concatenated into the format string, and only userId and androidCode
			// fill the %s slots.
			String path = String.format("http://" + ServerConfig.defaultHost + "/intercom/servlet/mcServlet?method=joGetBlueToothMachineList&userId=%s&androidCode=%s",
					userId, androidCode);
			MyLog.i(TAG, "获取蓝牙设备信息：" + path);
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(3000);
			conn.setUseCaches(false);
			InputStream inStream = conn.getInputStream();
			byte[] data = StreamTool.readInputStream(inStream);
			if (conn.getResponseCode() == 200) {
				String ch = new String(data);
				MyLog.i(TAG, "joGetBlueToothMachineList返回：" + ch);
				JSONObject jsonObject = new JSONObject(ch);
				String success = jsonObject.getString("ret");

				if (success.equalsIgnoreCase("success")) {
					// 获取服务器返回的值并保存
					PreferenceUtil.getInstance().writeString(context,"BLUETOOTH_MSG",jsonObject.optJSONArray("machineList").toString());
					return MAG_GET_BLUE_SUCCES;
				}
				return MAG_GET_BLUE_FAILURE;

			}else
				return MAG_GET_BLUE_EROORO;
		} catch (Exception e) {
			e.printStackTrace();
			return MAG_GET_BLUE_EROORO;
		}
	}

	/**
	 * Copies each field onto the current client in AppConfig, then logs AppConfig.
	 */
	private void saveLoinInfo(String name, String masterId, String masterName,
			String masterPhone, String roomId, String phone, String address,
			String sipStatus, String passwordStatus,
			String loanFlag,String limitTime) {
		AppConfig.getInstance().getClient().setName(name);
		AppConfig.getInstance().getClient().setMasterId(masterId);
		AppConfig.getInstance().getClient().setMasterName(masterName);
		AppConfig.getInstance().getClient().setMasterPhone(masterPhone);
		AppConfig.getInstance().getClient().setRoomId(roomId);
		AppConfig.getInstance().getClient().setPhone(phone);
		AppConfig.getInstance().getClient().setAddress(address);
		AppConfig.getInstance().getClient().setSipStatus(sipStatus);
		AppConfig.getInstance().getClient().setPasswordStatus(passwordStatus);
		AppConfig.getInstance().getClient().setLoanFlag(loanFlag);
		AppConfig.getInstance().getClient().setLimitTime(limitTime);
		MyLog.i(TAG, AppConfig.getInstance().toString());
	}

	public long getUidRxBytes(Context c) { // 获得总流量
		PackageManager pm = c.getPackageManager(); // 获得包管理器
		ApplicationInfo ai = null;
		try {
			// Looks up the application info for this package to get its uid.
			ai = pm.getApplicationInfo("cn.lanbebex.ldentrancetalkback",PackageManager.GET_ACTIVITIES);// 获得应用程序信息类
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns 0 when per-uid receive counts are unsupported. Otherwise it returns
		// TrafficStats.getTotalRxBytes in KiB, for example 2,097,152 bytes gives 2048.
		if (TrafficStats.getUidRxBytes(ai.uid) == TrafficStats.UNSUPPORTED) { // 获得接收字节数
			return 0;
		} else {
			return TrafficStats.getTotalRxBytes() / 1024;
		}
	}

	/**
	 * Result lies in 1..no inclusive, for example no = 6 gives 1 to 6. A no of 0 or less makes
	 * nextInt throw IllegalArgumentException.
	 */
	public int getRandomNum(int no) {
		Random random = new Random();
		return (random.nextInt(no) + 1);// 返回一个从0开始的int随机数，所以加1;加一个数字因为它是从0开始的
	}

	/**
	 * Held only for callers through the getter and setter; no method here reads it.
	 */
	boolean isOpenBluetoothByMe=false;

	public boolean isOpenBluetoothByMe() {
		return isOpenBluetoothByMe;
	}

	public void setOpenBluetoothByMe(boolean isOpenBluetoothByMe) {
		this.isOpenBluetoothByMe = isOpenBluetoothByMe;
	}
	public boolean isAnychatLogin() {
		return isAnychatLogin;
	}

	public void setAnychatLogin(boolean isAnychatLogin) {
		this.isAnychatLogin = isAnychatLogin;
	}
	
}
