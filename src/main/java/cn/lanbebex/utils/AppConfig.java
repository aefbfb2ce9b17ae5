package cn.lanbebex.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 全局变量
 * 
 * */

public final class AppConfig {

	/**
	 * One lazily created instance for the whole process. getInstance is synchronized, so
	 * concurrent first calls cannot create two instances.
	 */
	private static AppConfig instance = null;

	private Map map = null;

	private UserData client;

	private String mode = "0";

	private String label = "";

	public static synchronized AppConfig getInstance() {
		// 单例模式
		if (instance != null) {
			return instance;
		}
		instance = new AppConfig();
		return instance;
	}


	private static void clearMap(Map map) {
	}

	/** 标签名字 */
	private String getLabel() {
		return label;
	}

	/**
	 * set方法
	 * 
	 * @param client
	 *            client to set
	 *             */
	public final void setClient(UserData client) {
		this.client = client;
		return;
	}

	/**
	 * get方法
	 * 
	 * @return mode
	 *            */
	private String getMode() {
		return mode;
	}

	/**
	 * set方法
	 * 
	 * @param label label to set
	 */
	public final void setLabel(String label) {
		this.label = label;
	}

	/***
	 * get方法
	 * 
	 * @return map
	 */
	public final Map getMap() {
		if (this.map == null) {
			// A TreeMap keeps keys sorted, so every key put in it must be comparable with the
			// others, or the put throws.
			this.map = new TreeMap();
		}
		return this.map;
	}

	/**
	 * set方法
	 * 
	 * @param mode
	 *            mode to set
	 */
	public final void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * 
	 * get方法
	 * 
	 * @return client
	 */
	public final UserData getClient() {
		// The first call without a client set creates a UserData with type 5. After that, the same
		// object is returned until setClient replaces it.
		if (this.client == null) {
			this.client = new UserData();
			this.client.setType(5);
		}
		return client;
	}

}
