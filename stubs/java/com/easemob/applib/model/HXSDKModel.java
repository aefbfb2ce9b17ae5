// Stands in for the EaseMob chat SDK 2.x helper library (com.easemob.applib.model): the settings an
// app gives the chat helper: its process name, notification settings, and the stored chat login.
package com.easemob.applib.model;

public abstract class HXSDKModel {
    public abstract void setSettingMsgNotification(boolean enabled);

    public abstract boolean getSettingMsgNotification();

    public abstract void setSettingMsgSound(boolean enabled);

    public abstract boolean getSettingMsgSound();

    public abstract void setSettingMsgVibrate(boolean enabled);

    public abstract boolean getSettingMsgVibrate();

    public abstract void setSettingMsgSpeaker(boolean enabled);

    public abstract boolean getSettingMsgSpeaker();

    public abstract boolean saveHXId(String hxId);

    public abstract boolean savePassword(String pwd);

    public abstract String getHXId();

    public abstract String getPwd();

    /** The process the chat runs in; the helper starts only in that process. */
    public abstract String getAppProcessName();
}
