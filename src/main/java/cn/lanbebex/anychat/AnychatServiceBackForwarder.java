/*
 * Implements AnychatServiceBack by passing every callback straight to the wrapped backCallback,
 * with no other work.
 */
package cn.lanbebex.anychat;

final class AnychatServiceBackForwarder implements AnychatServiceBack {

	private LDChatUtil util;
	private final AnychatServiceBack backCallback;

	/**
	 * backCallback must be non-null, because every method calls it directly and would throw
	 * NullPointerException otherwise.
	 */
	AnychatServiceBackForwarder(LDChatUtil util, AnychatServiceBack backCallback) {
		this.backCallback = backCallback;

	}

	@Override
	public void LoginFail() {
		backCallback.LoginFail();
	}

	@Override
	public void StartAnswer(String userStr) {
		backCallback.StartAnswer(userStr);
	}

	@Override
	public void StartChat(int userID, String userStr, int roomID) {
		backCallback.StartChat(userID, userStr, roomID);
	}

	@Override
	public void StartWaitRing() {
		backCallback.StartWaitRing();

	}

	@Override
	public void StopWaitRing() {
		backCallback.StopWaitRing();
	}

}
