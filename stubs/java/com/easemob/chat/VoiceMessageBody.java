// Stands in for the EaseMob chat SDK 2.x (com.easemob.chat): a voice message's body, with its
// length in seconds.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {
    private int length;

    public VoiceMessageBody(File voiceFile, int length) {
        fileName = voiceFile.getName();
        localUrl = voiceFile.getAbsolutePath();
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "voice:" + fileName + ",localurl:" + localUrl + ",remoteurl:" + remoteUrl + ",length:" + length;
    }
}
