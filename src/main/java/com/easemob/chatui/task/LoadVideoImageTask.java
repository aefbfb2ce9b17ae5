/*
 * Shows a video message's local thumbnail in a chat row and makes it open ShowVideoActivity.
 * doInBackground casts its arguments into fields and decodes through LoadImageTask.decodeScaled
 * with the same 160-pixel target. onPostExecute then reads those fields on the main thread, and a
 * decoded bitmap goes into ImageCache under its local path before it is shown.
 */
package com.easemob.chatui.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chatui.activity.ShowVideoActivity;
import com.easemob.chatui.utils.ImageCache;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;

import java.io.File;

/**
 * 视频消息的缩略图：后台读出本地缩略图，放进缓存并显示，点击播放视频；
 * 收到的视频还没有缩略图时刷新列表，等缩略图下载后再显示。
 * 参数：本地缩略图路径、远程缩略图路径、ImageView、Activity、消息、列表 adapter。
 */
public class LoadVideoImageTask extends AsyncTask<Object, Void, Bitmap> {
    private ImageView iv = null;
    private String thumbnailPath = null;
    private Activity activity;
    private EMMessage message;
    private MultiItemTypeAdapter adapter;

    @Override
    protected Bitmap doInBackground(Object... params) {
        thumbnailPath = (String) params[0];
        iv = (ImageView) params[2];
        activity = (Activity) params[3];
        message = (EMMessage) params[4];
        adapter = (MultiItemTypeAdapter) params[5];
        // A null or missing path gives null, which onPostExecute handles without touching the
        // view.
        if (thumbnailPath != null && new File(thumbnailPath).exists()) {
            return LoadImageTask.decodeScaled(thumbnailPath);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result == null) {
            // Only failed or received messages trigger a rebind of the whole list, and only when
            // an adapter was passed. A sent message still in progress with no thumbnail is left as
            // it is.
            if (message.status == EMMessage.Status.FAIL || message.direct == EMMessage.Direct.RECEIVE) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            return;
        }
        ImageCache.getInstance().put(thumbnailPath, result);
        iv.setImageBitmap(result);
        iv.setClickable(true);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
                Intent intent = new Intent(activity, ShowVideoActivity.class);
                // All three values (local path, secret and remote path) are passed on every tap,
                // whether or not the local file exists.
                intent.putExtra("localpath", videoBody.getLocalUrl());
                intent.putExtra("secret", videoBody.getSecret());
                intent.putExtra("remotepath", videoBody.getRemoteUrl());
                if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
                        && message.getChatType() == EMMessage.ChatType.Chat) {
                    // isAcked is set before the receipt call, so a call that throws is not retried
                    // on a later tap.
                    message.isAcked = true;
                    try {
                        EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                activity.startActivity(intent);
            }
        });
    }
}
