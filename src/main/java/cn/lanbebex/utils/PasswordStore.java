/*
 * Keeps one process-wide password in a volatile static, so a value set on one thread is seen by
 * readers on any other thread.
 */
package cn.lanbebex.utils;

/**
 * Holds the password last used for the background re-login (set by AnychatService).
 */
public class PasswordStore {
	private static volatile String password = "";

	public static void setPassword(String value) {
		// Null is stored as empty text, so getPassword never returns null.
		password = value == null ? "" : value;
	}

	public static String getPassword() {
		return password;
	}
}
