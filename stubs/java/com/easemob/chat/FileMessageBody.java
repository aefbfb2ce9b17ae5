// Stands in for the EaseMob chat SDK 2.x (com.easemob.chat): a body with an attached file, kept by
// its local path (and the remote address it came from, if any). No file is ever downloaded.
package com.easemob.chat;

import com.easemob.EMCallBack;

public abstract class FileMessageBody extends MessageBody {
    String fileName;
    String localUrl;
    String remoteUrl;
    String secret;
    EMCallBack downloadCallback;

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    /** Kept for a download in progress; this stand-in has no network, so none is ever started. */
    public void setDownloadCallback(EMCallBack callback) {
        this.downloadCallback = callback;
    }
}
