/*
 * Stores and reads values in a single SharedPreferences file named itcast, reopening it on every
 * call; a missing key reads as 0, 1, empty string or false depending on the reader. It also checks
 * whether a service class is running. Every method is static, so the singleton holds no state.
 */
package cn.lanbebex.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public final class PreferenceUtil {

	private static final String TAG = "BackstageProperty";

	private static PreferenceUtil instance;

	public static PreferenceUtil getInstance() {

		if (instance == null) {
			instance = new PreferenceUtil();
		}
		return instance;
	}

	// 保存到SharedPreferences

	public static void writeString(Context context, String key, String property) {
		// 得到一个sharepreferences对象
		SharedPreferences sharedPreferences = context.getSharedPreferences("itcast", Context.MODE_APPEND);
		// 将获得一个编辑对象
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// commit writes synchronously on the calling thread before the method returns.
		editor.putString(key, property);
		// 将数据提交完成
		editor.commit();
	}

	public static void writeInt(Context context, String key, int property) {
		// 得到一个sharepreferences对象
		SharedPreferences sharedPreferences = context.getSharedPreferences("itcast", Context.MODE_APPEND);
		// 将获得一个编辑对象
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, property);
		// 将数据提交完成
		editor.commit();
	}

	private static void writeLong(Context context, String key, long props) {
		// 得到一个sharepreferences对象
		SharedPreferences sharedPreferences = context.getSharedPreferences("itcast", Context.MODE_APPEND);
		// 将获得一个编辑对象
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(key, props);
		// 将数据提交完成
		editor.commit();
	}

	private static boolean isServiceRunning(String serviceName, Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		// Only the first 30 running services are examined, matched by fully qualified class name,
		// so a match beyond that limit reads as not running.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
		for (int i = 0; i < serviceList.size(); i++) {
			// 循环
			if (serviceName.equals(serviceList.get(i).service.getClassName())) {
				MyLog.v(TAG, "后台是否启动:" + serviceName + "已经启动");
				return true;
			}
		}
		MyLog.v(TAG, "后台是否启动:" + serviceName + "尚未启动");
		return false;
	}

	public static int readInt(Context context, String key) {

		SharedPreferences sharedPreferences = context.getSharedPreferences("itcast", Context.MODE_APPEND);
		// Default 0: BackstageStarReceiver relies on this, so an unset MUST_START does not start
		// the service.
		return sharedPreferences.getInt(key, 0);

	}

	public static int readIntOrOne(Context context, String key) {

		SharedPreferences sharedPreferences = context.getSharedPreferences("itcast", Context.MODE_APPEND);
		// Same lookup, but an absent key behaves as if 1 had been stored.
		return sharedPreferences.getInt(key, 1);

	}

	private static long readLong(Context context, String key) {

		SharedPreferences sharedPreferences = context.getSharedPreferences("itcast", Context.MODE_APPEND);
		return sharedPreferences.getLong(key, 0);

	}

	private static boolean readBoolean(Context context, String key) {

		SharedPreferences sharedPreferences = context.getSharedPreferences("itcast", Context.MODE_APPEND);
		return sharedPreferences.getBoolean(key, false);

	}

	/**
	 * 读取key对应的字符串
	 * 
	 */
	public static String readString(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("itcast", Context.MODE_APPEND);

		return sharedPreferences.getString(key, "");
	}

}
