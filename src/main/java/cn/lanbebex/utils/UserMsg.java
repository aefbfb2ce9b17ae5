/*
 * Carries a user's token code, name, chat id and id, all set through the public constructor.
 * Outside code can read the token code, chat id and id. The private string setters ignore null and
 * keep the previous value, while the constructor stores whatever it is given, including null.
 */
package cn.lanbebex.utils;

public final class UserMsg {
	private String tokenCode = "0";
	private String name = "";//用户名
	private int chatId = 0;
	private String id = "";

	/**
	 * Starts true and is not a constructor argument. Only the private setter changes it.
	 */
	private boolean enabled = true;

	public UserMsg(String tokenCode, String name, int chatId, String id) {
		this.tokenCode = tokenCode;
		this.name = name;
		this.chatId = chatId;
		this.id = id;
	}

	private void setChatId(int chatId) {
		this.chatId = chatId;
	}

	private void setTokenCode(String tokenCode) {
		// Null leaves the current value in place, so the "0" default or an earlier value survives.
		if (tokenCode != null) {
			this.tokenCode = tokenCode;
		}

	}

	private void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private void setName(String name) {
		if (name != null) {
			this.name = name;
		}

	}

	private void setId(String id) {
		if (id != null) {
			this.id = id;
		}

	}

	private String getName() {
		return name;
	}

	public String getTokenCode() {
		return tokenCode;
	}

	public int getChatId() {
		return chatId;
	}

	private boolean isEnabled() {
		return enabled;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return "UserMsg [tokenCode=" + tokenCode + ", name=" + name
				+ ", chatId=" + chatId + ", id=" + id + "]";
	}

}
