// Stands in for the EaseMob chat SDK 2.x (com.easemob): a listener registered with
// EMChatManager.registerEventListener, told of new messages, commands and acks.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
