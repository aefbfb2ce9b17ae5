/*
 * Fixed settings model for the chat SDK helper: notifications, sound and vibration report on and
 * speaker off, and the process name is the app's package name.
 */
package com.elvafen.rh;

import android.content.Context;

import com.easemob.applib.model.HXSDKModel;

public class ZJHHXSDKModel extends HXSDKModel {

	private Context context;

	public ZJHHXSDKModel(Context ctx){
		context = ctx;
	}

	@Override
	public String getAppProcessName() {
		return context.getPackageName();
	}

	@Override
	public boolean getSettingMsgNotification() {
		return true;
	}

	@Override
	public boolean getSettingMsgSound() {
		return true;
	}

	@Override
	public boolean getSettingMsgVibrate() {
		return true;
	}

	@Override
	public boolean getSettingMsgSpeaker() {
		return false;
	}

	@Override
	public void setSettingMsgNotification(boolean enabled) {

	}

	@Override
	public void setSettingMsgSound(boolean enabled) {

	}

	@Override
	public void setSettingMsgVibrate(boolean enabled) {

	}

	@Override
	public void setSettingMsgSpeaker(boolean enabled) {

	}

	/**
	 * No chat id or password is kept: these getters return null, the save methods report false and
	 * the setting setters ignore their argument.
	 */
	@Override
	public String getHXId() {
		return null;
	}

	@Override
	public String getPwd() {
		return null;
	}

	@Override
	public boolean saveHXId(String hxid) {
		return false;
	}

	@Override
	public boolean savePassword(String pwd) {
		return false;
	}

}
