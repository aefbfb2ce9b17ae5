// Stands in for the EaseMob chat SDK 2.x (com.easemob.chat): the chat settings; APPKEY is the key
// set with EMChat.setAppkey.
package com.easemob.chat;

public class EMChatConfig {
    private static final EMChatConfig instance = new EMChatConfig();

    public String APPKEY;

    public static EMChatConfig getInstance() {
        return instance;
    }
}
