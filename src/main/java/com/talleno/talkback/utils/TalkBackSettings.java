/*
 * Reads and writes intercom settings as strings in the app-private SharedPreferences file
 * "settings", with fallbacks: the server address falls back to a string resource and the protocol
 * type to "0". Every setter goes through putSetting and every getter through getSetting, so an
 * unset key reads as an empty string.
 */
package com.talleno.talkback.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class TalkBackSettings {

	/**
	 * @param context
	 * @return 通讯服务器地址和端口
	 */
	public static String getServerAddress(Context context) {
		String ip = getSetting(context, "linphone_ip");
		if (!TextUtils.isEmpty(ip)) {
			// An unset port still yields the ip followed by a bare colon, because getSetting
			// returns an empty string for missing keys.
			return ip + ":" + getSetting(context, "linphone_port");
		}
		// Used when no ip has been stored or the stored ip is empty.
		return getDefaultVoipHost(context);
	}

	/**
	 * @param context
	 * @param //IP地址
	 */
	public static void setServerIp(Context context, String value) {
		putSetting(context, "linphone_ip", value);
	}

	/**
	 * @param context
	 * @param //端口
	 */
	public static void setServerPort(Context context, String value) {
		putSetting(context, "linphone_port", value);
	}
	
	/**
	 * @param context
	 * @param //协议类型
	 */
	public static void setProtocolType(Context context, String value) {
	    putSetting(context, "linphone_protype", value);
	}
	
	/**
	 * @param context
	 * @return 协议类型，未设置时为0
	 */
	public static String getProtocolType(Context context) {
		String value = getSetting(context, "linphone_protype");
		if (TextUtils.isEmpty(value)) {
			return "0";
		}
		return value;
	}
	
	/**
	 * @param context
	 * @param //电话号码
	 */
	public static void setPhoneNumber(Context context, String value){
	    putSetting(context, "phonenumber", value);	  
	}
	
	/**
	 * @param context
	 * @return 电话号码
	 */
	public static String getPhoneNumber(Context context) {
	    return getSetting(context, "phonenumber");
	}
	
	/**
	 * @param //单元编码---固定4位数
	 */
	public static void setUnitCode(Context context, String unitCode) {
		// Keeps only the last four characters or left-pads with zeros, so "12345" becomes "2345"
		// and "7" becomes "0007". A null code throws NullPointerException here.
		if (unitCode.length() > 4) {
			unitCode=unitCode.substring(unitCode.length()-4, unitCode.length());
		}else if (unitCode.length() < 4) {
			StringBuffer sb= new StringBuffer();
			int x= 4-unitCode.length();
			for (int i = 0; i < x; i++) {
				sb.append("0");
			}
			unitCode=sb.append(unitCode).toString();
		}
		
	    putSetting(context, "pref_voip_unit",unitCode);	  
	}
	
	/**
	 * @return 单元编码--固定4位数
	 */
	public static String getUnitCode(Context context) {
	    return getSetting(context, "pref_voip_unit");
	}
	
	/**
	 * @param context
	 * @return 存储配置信息
	 */
	public static boolean putSetting(final Context context, final String key,String Value) {
	    SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString(key, Value);
	    // commit writes synchronously on the calling thread, and its result is ignored, so the
	    // method returns true even if the write fails.
	    editor.commit();
	    return true;	
	}
	
	/**
	 * @param context
	 * @return 读取配置信息
	 */
	public static String getSetting(final Context context, final String key) {
		SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		
        String value = settings.getString(key, "");
        return value;
	}

	/**
	 * @param context
	 * @return 返回VOIP默认地址
	 */
	public static String getDefaultVoipHost(final Context context) {
		// The resource is looked up by name at run time. If the package has no such string,
		// getIdentifier yields 0 and getString throws Resources.NotFoundException.
		int hostKeyId = context.getResources().getIdentifier("pref_default_host_talkback_voip", "string", context.getPackageName());
		String defaultPort = context.getResources().getString(hostKeyId);
		return defaultPort;
	}
	
	/**
	 * @param context
	 * @return 返回Phone默认地址
	 */
	public static String getDefaultPhoneHost(final Context context) {
		// Same by-name lookup as getDefaultVoipHost, for the phone host resource.
		int hostKeyId = context.getResources().getIdentifier("pref_default_host_talkback_phone", "string", context.getPackageName());
		String defaultPort = context.getResources().getString(hostKeyId);
		return defaultPort;
	}
}
