// Stand-in for the AnyChat SDK's com.bairuitech.anychat.AnyChatRecordEvent (recording and snapshot callbacks).
package com.bairuitech.anychat;

public interface AnyChatRecordEvent {
    void OnAnyChatRecordEvent(int dwUserId, int dwElapse, String szFileName, int dwFlags, int dwParam, int bRet,
            String fileName);

    void OnAnyChatSnapShotEvent(int dwUserId, int dwElapse, String szFileName, int dwFlags, int dwParam,
            String fileName);
}
