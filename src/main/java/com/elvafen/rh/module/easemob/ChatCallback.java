/*
 * Five hooks for chat actions, sent messages and message changes.
 */
package com.elvafen.rh.module.easemob;

public interface ChatCallback {

	void onPrimary();
	void onSecondary();
	void onMessageSent();
	void onGuanjiaMessageSent();
	void onMessageChanged();

}
