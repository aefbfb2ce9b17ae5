/*
 * Maps a remote url to a local file path by keeping the text after its last slash; a url with no
 * slash is used whole.
 */
package com.easemob.chatui.utils;

import com.easemob.util.PathUtil;

/**
 * 聊天图片的本地存放路径：原图与缩略图都放在 SDK 的图片目录下，按远程地址最后一段命名，缩略图加 "th" 前缀。
 */
public class ImageUtils {

    public static String getImagePath(String remoteUrl) {
        String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
        return PathUtil.getInstance().getImagePath() + "/" + imageName;
    }

    public static String getThumbnailImagePath(String thumbRemoteUrl) {
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1);
        // For the remote value "a/b/c1", the thumbnail path is the image directory plus "/thc1".
        return PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImageName;
    }
}
