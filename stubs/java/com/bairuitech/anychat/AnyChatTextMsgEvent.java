// Stand-in for the AnyChat SDK's com.bairuitech.anychat.AnyChatTextMsgEvent (text message callback).
package com.bairuitech.anychat;

public interface AnyChatTextMsgEvent {
    void OnAnyChatTextMessage(int dwFromUserId, int dwToUserId, boolean bSecret, String message);
}
