/*
 * Binds one received image message into a chat list row and wires its taps. convert stores the
 * message and the row's views in fields, then sets the timestamp, the sender and the image state,
 * in that order; the later steps read those fields, so the view lookups must come first. An
 * in-progress message gets a placeholder and a download whose callback hides the progress views
 * and refreshes the list. Otherwise a cached thumbnail is shown with a click that opens the full
 * image, or LoadImageTask is started. The same delegate binds every row, so fields are overwritten
 * on each bind, and listeners and callbacks copy what they need into finals.
 */
package com.elvafen.rh.module.recyclerview.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chatui.activity.ContextMenu;
import com.easemob.chatui.activity.ShowBigImage;
import com.easemob.chatui.task.LoadImageTask;
import com.easemob.chatui.utils.DateUtils;
import com.easemob.chatui.utils.ImageCache;
import com.easemob.chatui.utils.ImageUtils;
import com.easemob.util.EMLog;
import com.elvafen.rh.R;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.module.easemob.ChatMessageAdapter;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

public class ReceivedPictureHolder implements ItemViewDelegate<EMMessage> {

    private BaseActivity activity;
    private EMMessage message;
    private TextView timestampView;
    private RoundImageView avatarView;
    private TextView nicknameView;
    private ImageView imageView;
    private TextView percentageView;
    private ProgressBar progressBar;
    private User user;
    private String userId;
    /**
     * When callback is null, a finished download refreshes through chatController instead, so at
     * least one of the two must be non-null for that refresh to run.
     */
    private ChatRowCallback callback;
    private ChatMessageAdapter chatController;

    public ReceivedPictureHolder(BaseActivity activity, User user, String userId ,ChatRowCallback callback,ChatMessageAdapter chatController) {
        this.activity = activity;
        this.user = user;
        this.userId = userId;
        this.callback = callback;
        this.chatController = chatController;
    }

    @Override
    public boolean isForViewType(EMMessage message, int position) {
        // Matches only IMAGE messages in the RECEIVE direction; an IMAGE message with SEND
        // direction is not claimed here.
        return message.getType() == EMMessage.Type.IMAGE && message.direct == EMMessage.Direct.RECEIVE;
    }

    @Override
    public void convert(ViewHolder holder, List<EMMessage> emMessages, int position) {
        // Each bind overwrites these fields, so they always describe the row bound last; the bind
        // methods below read the fields rather than taking parameters.
        message = emMessages.get(position);
        timestampView = (TextView) holder.getView(R.id.timestamp);
        nicknameView = (TextView) holder.getView(R.id.tv_userid);
        avatarView = (RoundImageView) holder.getView(R.id.iv_userhead);
        progressBar = (ProgressBar) holder.getView(R.id.progressBar);
        imageView = (ImageView) holder.getView(R.id.iv_sendPicture);
        percentageView = (TextView) holder.getView(R.id.percentage);

        bindTimestamp(emMessages, position);
        bindSender();
        bindImageActions(position);
    }

    private void bindImageActions(final int position) {
        progressBar.setTag(position);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // With a chat controller the menu result goes to its fragment under request code
                // 4; otherwise the activity receives it under code 3. The type extra is the enum
                // ordinal, so the receiver must map it back using the same enum order.
                if (chatController != null) {
                    chatController.getFragment().startActivityForResult((new Intent(activity, ContextMenu.class)).putExtra("position", position).putExtra("type",
                            EMMessage.Type.IMAGE.ordinal()), 4);
                } else
                    activity.startActivityForResult((new Intent(activity, ContextMenu.class)).putExtra("position", position).putExtra("type",
                            EMMessage.Type.IMAGE.ordinal()), 3);
                // As in the sent location row, the long click is consumed here, so no click
                // follows it.
                return true;
            }
        });
        // 接收方向的消息
        if (message.status == EMMessage.Status.INPROGRESS) {
            // The placeholder is set first so a reused row does not show another message's picture
            // while the download runs.
            imageView.setImageResource(R.drawable.default_image);
            downloadImage();
        } else {
            // 消息已下载完成
            progressBar.setVisibility(View.GONE);
            percentageView.setVisibility(View.GONE);
            // Reset to the placeholder before loading, so a cache miss handled by LoadImageTask
            // does not leave a stale bitmap in a reused row.
            imageView.setImageResource(R.drawable.default_image);
            ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
            // With no local path nothing is loaded and the placeholder stays.
            if (imgBody.getLocalUrl() != null) {
                String remoteUrl = imgBody.getRemoteUrl();
                String filePath = ImageUtils.getImagePath(remoteUrl);
                String thumbRemoteUrl = imgBody.getThumbnailUrl();
                // Falls back to the full image URL when no thumbnail URL is given: an empty
                // thumbnail URL with remote "r" yields "r"; if both are empty, the thumbnail value
                // is kept as it is.
                thumbRemoteUrl = TextUtils.isEmpty(thumbRemoteUrl) && !TextUtils.isEmpty(remoteUrl) ? remoteUrl : thumbRemoteUrl;
                String thumbnailPath = ImageUtils.getThumbnailImagePath(thumbRemoteUrl);

                loadImage(thumbnailPath, filePath, imgBody.getRemoteUrl());
            }
        }
    }

    /**
     * Shows the thumbnail for the current row. On a cache hit it sets the bitmap and the click
     * handler directly; on a miss it passes the three paths, the chat type, the view, the activity
     * and the message to LoadImageTask.
     */
    private boolean loadImage(String thumbernailPath, final String localFullSizePath,
                              final String remoteFullSizePath) {
        // first check if the thumbnail image already loaded into cache
        com.easemob.util.EMLog.d("###", "local = " + localFullSizePath + " remote: " + remoteFullSizePath);
        Bitmap bitmap = ImageCache.getInstance().get(thumbernailPath);
        if (bitmap != null) {
            // thumbnail image is already loaded, reuse the drawable
            imageView.setImageBitmap(bitmap);
            imageView.setClickable(true);
            // Copied to a final so the click acts on this row's message even after the field has
            // been rebound to another one.
            final EMMessage clickedMessage = message;
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    com.easemob.util.EMLog.d("msg", "image view on click");
                    Intent intent = new Intent(activity, ShowBigImage.class);
                    File file = new File(localFullSizePath);
                    // If the full-size file is already on disk it is passed as a file Uri;
                    // otherwise ShowBigImage gets the remote path and the body's secret so it can
                    // fetch the image.
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(file);
                        intent.putExtra("uri", uri);
                        com.easemob.util.EMLog.d("msg", "here need to check why download everytime");
                    } else {
                        // The local full size pic does not exist yet.
                        // ShowBigImage needs to download it from the server
                        // first
                        ImageMessageBody body = (ImageMessageBody) clickedMessage.getBody();
                        intent.putExtra("secret", body.getSecret());
                        intent.putExtra("remotepath", remoteFullSizePath);
                    }
                    // A read receipt is sent once per message, with isAcked guarding repeats, and
                    // only in one-to-one chats; group and chat-room messages are skipped. A failed
                    // ack is printed and the image still opens, and since isAcked stays false the
                    // next click tries again.
                    if (clickedMessage != null && clickedMessage.direct == EMMessage.Direct.RECEIVE && !clickedMessage.isAcked
                            && clickedMessage.getChatType() != EMMessage.ChatType.GroupChat && clickedMessage.getChatType() != EMMessage.ChatType.ChatRoom) {
                        try {
                            EMChatManager.getInstance().ackMessageRead(clickedMessage.getFrom(), clickedMessage.getMsgId());
                            clickedMessage.isAcked = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    activity.startActivity(intent);
                }
            });
            return true;
        } else {
            new LoadImageTask().execute(thumbernailPath, localFullSizePath, remoteFullSizePath,
                    message.getChatType(), imageView, activity, message);
        }

        return true;
    }

    /**
     * A known user whose id is not the housekeeper id gets the loaded photo and nickname. The
     * housekeeper id always gets the fixed drawable and string, even when user is set. The notice
     * id gets the notice icon and a hidden nickname only when user is null. Any other id with a
     * null user leaves both views as they were.
     */
    private void bindSender() {
        if (user != null && !"ojzh-guanjia1".equals(userId)) {
            ImageLoaderUtils.displayImageWithPlaceholder(user.getUserPhoto(), avatarView,R.drawable.icon_morentouxiang_40pt);
            nicknameView.setText(user.getNickname());
        } else {
            if ("ojzh-guanjia1".equals(userId)) {
                avatarView.setImageResource(R.drawable.personal_house_keeper);
                nicknameView.setText(R.string.private_house_keeper_nick);
            } else if ("ojzh-gonggao".equals(userId)) {
                avatarView.setImageResource(R.drawable.ic_area_notice_normal);
                nicknameView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first row always shows its time. A later row shows it only when DateUtils.isCloseEnough
     * reports that its gap to the previous message is not close, or when the previous entry is
     * null.
     */
    private void bindTimestamp(List<EMMessage> emMessages, int position) {
        EMMessage message = emMessages.get(position);
        // 判断消息发出的时间
        if (position == 0) {
            timestampView.setText(DateUtils.getTimestampString(new Date(message
                    .getMsgTime())));
            timestampView.setVisibility(View.VISIBLE);
        } else {
            // 两条消息时间离得如果稍长，显示时间
            EMMessage prevMessage = emMessages.get(position - 1);
            if (prevMessage != null
                    && DateUtils.isCloseEnough(message.getMsgTime(),
                    prevMessage.getMsgTime())) {
                timestampView.setVisibility(View.GONE);
            } else {
                timestampView
                        .setText(DateUtils.getTimestampString(new Date(message
                                .getMsgTime())));
                timestampView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void downloadImage() {
        // Field values are captured in finals because the download finishes later, by which time
        // convert may have rebound the fields to another row.
        FileMessageBody body = (FileMessageBody) message.getBody();
        final EMMessage downloadMessage = message;
        final ProgressBar downloadProgressBar = progressBar;
        final TextView downloadPercentageView = percentageView;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (percentageView != null) {
            percentageView.setVisibility(View.VISIBLE);
        }
        // Both callbacks that touch views post their work through runOnUiThread rather than
        // updating the views directly.
        body.setDownloadCallback(new EMCallBack() {

            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (downloadMessage.getType() == EMMessage.Type.IMAGE) {
                            downloadProgressBar.setVisibility(View.GONE);
                            downloadPercentageView.setVisibility(View.GONE);
                        }
                        // Prefers callback.refresh; with no callback, the controller schedules the
                        // refresh instead.
                        if (callback == null)
                            chatController.scheduleRefresh();
                        else
                            callback.refresh();
                    }
                });
            }

            @Override
            public void onError(int error, String msg) {
            }

            @Override
            public void onProgress(final int progress, String status) {
                if (downloadMessage.getType() == EMMessage.Type.IMAGE) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // progress is turned into a string before formatting, e.g. 42 is
                            // passed to the percent format resource as "42".
                            downloadPercentageView.setText(String.format(activity.getString(R.string.percent), progress + ""));
                        }
                    });
                }
            }

        });
    }

    @Override
    public int getLayoutId() {
        // The view ids looked up in convert must exist in this layout.
        return R.layout.row_received_picture;
    }

}
