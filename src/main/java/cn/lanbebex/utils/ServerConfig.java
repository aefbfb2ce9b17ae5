package cn.lanbebex.utils;

/**
 * Server addresses set once when the class loads; defaultHost starts equal to fallbackHost.
 */
public final class ServerConfig {// 服务器配置
	/**
	 * Public and not final, so other code may replace it at runtime. The intercom servlet is
	 * reached at http://defaultHost/ (so it may be host:port) and the push socket at its host.
	 */
	public static String defaultHost;
	private static String fallbackHost;
	private static String backupHost;

	static {
		fallbackHost = "203.0.113.10";
		defaultHost = fallbackHost;
		backupHost = "203.0.113.20";
	}
}
