/*
 * Turns a chat image message into a tappable thumbnail. execute takes seven arguments in a fixed
 * order, and doInBackground casts them into fields and decodes a downsampled bitmap off the main
 * thread. onPostExecute then runs on the main thread and reads the same fields. It shows the
 * bitmap, stores it in ImageCache under the thumbnail path, and attaches a click handler that
 * opens ShowBigImage and may send a read receipt. A null bitmap leaves the view untouched.
 */
package com.easemob.chatui.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chatui.activity.ShowBigImage;
import com.easemob.chatui.utils.ImageCache;

import java.io.File;

/**
 * 聊天图片缩略图：后台读出缩略图（没有时读原图并缩小），放进缓存并显示；点击看大图。
 * 参数：缩略图路径、本地原图路径、远程原图路径、聊天类型、ImageView、Activity、消息。
 */
public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
    /**
     * Target edge in pixels: decodeScaled keeps doubling the sample size while both halved edges
     * stay at or above this value.
     */
    private static final int THUMB_SIZE = 160;

    private ImageView iv = null;
    private String localFullSizePath = null;
    private String thumbnailPath = null;
    private String remotePath = null;
    private EMMessage.ChatType chatType;
    private Activity activity;
    private EMMessage message;

    @Override
    protected Bitmap doInBackground(Object... args) {
        thumbnailPath = (String) args[0];
        localFullSizePath = (String) args[1];
        remotePath = (String) args[2];
        chatType = (EMMessage.ChatType) args[3];
        iv = (ImageView) args[4];
        activity = (Activity) args[5];
        message = (EMMessage) args[6];
        // The thumbnail file wins, and only a message this device sent falls back to its full-size
        // local file, so a received image with no downloaded thumbnail yields null.
        if (thumbnailPath != null && new File(thumbnailPath).exists()) {
            return decodeScaled(thumbnailPath);
        }
        if (message.direct == EMMessage.Direct.SEND && localFullSizePath != null
                && new File(localFullSizePath).exists()) {
            return decodeScaled(localFullSizePath);
        }
        return null;
    }

    /** 按缩略图大小解码，避免整张大图进内存 */
    static Bitmap decodeScaled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the bounds. Example: 1280x960 gives sample 2 and then 4, and
        // stops because 960 / 8 = 120 is below 160, so the bitmap decodes at 320x240. An
        // unreadable file leaves outWidth at -1, so sample stays 1 and the second decode returns
        // null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onPostExecute(Bitmap image) {
        if (image == null) {
            return;
        }
        iv.setImageBitmap(image);
        ImageCache.getInstance().put(thumbnailPath, image);
        iv.setClickable(true);
        iv.setTag(thumbnailPath);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thumbnailPath == null) {
                    return;
                }
                Intent intent = new Intent(activity, ShowBigImage.class);
                File file = new File(localFullSizePath);
                // A local full-size file is passed as a file uri; otherwise ShowBigImage gets the
                // body's secret and the remote path instead.
                if (file.exists()) {
                    intent.putExtra("uri", Uri.fromFile(file));
                } else {
                    intent.putExtra("secret", ((ImageMessageBody) message.getBody()).getSecret());
                    intent.putExtra("remotepath", remotePath);
                }
                // 单聊收到的图片：回执已读
                if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
                        && chatType == EMMessage.ChatType.Chat) {
                    try {
                        EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                        // isAcked is set only after the receipt call returns, so a thrown
                        // exception leaves the message unacked and the next tap tries again.
                        message.isAcked = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                activity.startActivity(intent);
            }
        });
    }
}
