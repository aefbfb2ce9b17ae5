/*
 * Singleton whose helpers reparse a JSON object string on each call and read one key. getString2
 * throws JSONException, while the long and int readers log the error and return 0.
 */
package com.talvelio.api.lling.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

	private JsonHelper() {

	}

	private static JsonHelper instance = new JsonHelper();

	public static JsonHelper getInstance() {
		return instance;
	}

	/**
	 * Only object text passes, so a top-level array like [1] returns false, as does any parse
	 * exception.
	 */
	public static boolean isValidJson(String json) {
		try {
			new JSONObject(json);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public String getString2(String data, String key) throws JSONException {
		JSONObject json = new JSONObject(data);
		return json.getString(key);
	}

	public long getLong2(String data, String key) {

		long lvalue = 0;

		try {
			JSONObject json = new JSONObject(data);
			lvalue = json.getLong(key);
		} catch (JSONException e) {
			AppLogger.error(e.getMessage());
			e.printStackTrace();
		}

		return lvalue;
	}

	/**
	 * A returned 0 cannot tell a missing key or bad text apart from a stored 0.
	 */
	public int getInt2(String data, String key) {
		int ivalue = 0;
		try {
			JSONObject json = new JSONObject(data);
			ivalue = json.getInt(key);
		} catch (JSONException e) {
			AppLogger.error(e.getMessage());
		}

		return ivalue;
	}


}
