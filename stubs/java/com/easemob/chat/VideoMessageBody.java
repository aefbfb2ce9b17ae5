// Stands in for the EaseMob chat SDK 2.x (com.easemob.chat): a video message's body: the video
// file, its thumbnail, its length in seconds and its size in bytes.
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {
    private String localThumb;
    private String thumbnailUrl;
    private int length;
    private long fileLength;

    public VideoMessageBody(File videoFile, String thumbPath, int length, long fileLength) {
        fileName = videoFile.getName();
        localUrl = videoFile.getAbsolutePath();
        this.localThumb = thumbPath;
        this.length = length;
        this.fileLength = fileLength;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getLength() {
        return length;
    }

    public long getVideoFileLength() {
        return fileLength;
    }

    @Override
    public String toString() {
        return "video:" + fileName + ",localurl:" + localUrl + ",remoteurl:" + remoteUrl + ",length:" + length;
    }
}
