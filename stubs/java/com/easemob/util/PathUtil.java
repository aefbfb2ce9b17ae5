// Stands in for the EaseMob chat SDK 2.x (com.easemob.util): the folders where chat images, voice
// and video files are kept: under the app's files folder, per logged-in user.
package com.easemob.util;

import android.content.Context;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    private File dir(String kind) {
        Context context = EMChat.getInstance().getAppContext();
        String user = EMChatManager.getInstance().getCurrentUser();
        File base = new File(context.getFilesDir(), "easemob" + File.separator + (user == null ? "anonymous" : user));
        File dir = new File(base, kind);
        dir.mkdirs();
        return dir;
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }

    public File getVideoPath() {
        return dir("video");
    }
}
