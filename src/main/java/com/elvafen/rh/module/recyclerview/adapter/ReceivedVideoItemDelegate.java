/*
 * Binds received video messages into chat list rows. isForViewType claims incoming VIDEO messages,
 * and convert looks up the row's views, then fills in the sender, the timestamp and the video
 * area, in that order. One delegate instance serves every matching row, so the view and message
 * fields are reassigned on each convert and describe only the row bound most recently. The video
 * area shows the duration, the file size and a thumbnail taken from ImageCache or loaded by a
 * LoadVideoImageTask. A message still INPROGRESS gets a download callback that updates the
 * progress views and refreshes the adapter when the download succeeds.
 */
package com.elvafen.rh.module.recyclerview.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chatui.activity.ContextMenu;
import com.easemob.chatui.activity.ShowVideoActivity;
import com.easemob.chatui.task.LoadVideoImageTask;
import com.easemob.chatui.utils.DateUtils;
import com.easemob.chatui.utils.ImageCache;
import com.easemob.util.EMLog;
import com.easemob.util.TextFormater;
import com.elvafen.rh.R;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

public class ReceivedVideoItemDelegate implements ItemViewDelegate<EMMessage> {
    private TextView timestampText;

    private ProgressBar progressBar;
    private TextView sizeText;
    private TextView lengthText;
    private ImageView statusButton;
    private ImageView downloadButton;
    private TextView percentageText;
    /**
     * Message of the row being bound, set at the start of convert and read by setupVideoView and
     * startDownload instead of being passed to them.
     */
    private EMMessage message;
    private TextView userIdText;
    private BaseActivity activity;
    private RoundImageView avatar;
    /**
     * Conversation partner shown on every received row of this delegate, not a per-message sender;
     * userId is compared with fixed ids in bindUser.
     */
    private User user;
    private String userId;
    /**
     * Notified after a download succeeds, and handed to LoadVideoImageTask on a thumbnail cache
     * miss.
     */
    private MultiItemTypeAdapter adapter;

    public ReceivedVideoItemDelegate(BaseActivity activity, User user, String userId, MultiItemTypeAdapter adapter) {
        this.activity = activity;
        this.user = user;
        this.userId = userId;
        this.adapter = adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.row_received_video;
    }

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        // Both the VIDEO type and the RECEIVE direction are required, so sent videos fall to
        // SentVideoItemDelegate.
        return item.getType() == EMMessage.Type.VIDEO && item.direct == EMMessage.Direct.RECEIVE;
    }

    @Override
    public void convert(ViewHolder viewHolder, List<EMMessage> list, final int position) {
        this.message = list.get(position);
        timestampText = (TextView) viewHolder.getView(R.id.timestamp);
        userIdText = (TextView) viewHolder.getView(R.id.tv_userid);
        avatar = (RoundImageView) viewHolder.getView(R.id.iv_userhead);
        progressBar = (ProgressBar) viewHolder.getView(R.id.progressBar);
        percentageText = (TextView) viewHolder.getView(R.id.percentage);
        sizeText = (TextView) viewHolder.getView(R.id.chatting_size_iv);
        statusButton = (ImageView) viewHolder.getView(R.id.chatting_status_btn);
        lengthText = (TextView) viewHolder.getView(R.id.chatting_length_iv);
        downloadButton = (ImageView) viewHolder.getView(R.id.chatting_status_btn);

        // All views must be looked up before these calls, since each helper writes only to the
        // fields assigned above.
        bindUser();
        showTimestamp(list, position);
        setupVideoView(position);
    }

    private void setupVideoView(final int position) {
        final VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
        String localThumb = videoBody.getLocalThumb();

        statusButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Request code 3 with the row position and the VIDEO type ordinal lets the
                // activity's result handler tell which message the menu was opened for.
                activity.startActivityForResult(
                        (new Intent(activity, ContextMenu.class)).putExtra("position", position).putExtra("type",
                                EMMessage.Type.VIDEO.ordinal()), 3);
                return true;
            }
        });

        // Without a local thumbnail path nothing is loaded, and the status button keeps the image
        // set further down.
        if (localThumb != null) {
            loadThumbnail(localThumb, videoBody.getThumbnailUrl(), message);
        }
        // The length is in seconds and is formatted by DateUtils.toTimeBySecond; zero or less
        // leaves whatever text the recycled view already had.
        if (videoBody.getLength() > 0) {
            String time = DateUtils.toTimeBySecond(videoBody.getLength());
            lengthText.setText(time);
        }


        downloadButton.setImageResource(R.drawable.video_download_btn_nor);

        if (this.message.direct == EMMessage.Direct.RECEIVE) {
            // The size is the length reported in the message body, formatted by
            // TextFormater.getDataSize; a length of zero leaves the text unchanged.
            if (videoBody.getVideoFileLength() > 0) {
                String size = TextFormater.getDataSize(videoBody.getVideoFileLength());
                sizeText.setText(size);
            }
        } else {
            if (videoBody.getLocalUrl() != null && new File(videoBody.getLocalUrl()).exists()) {
                String size = TextFormater.getDataSize(new File(videoBody.getLocalUrl()).length());
                sizeText.setText(size);
            }
        }
        // An INPROGRESS message gets a download callback through startDownload; any other status
        // only loads the thumbnail.
        if (this.message.status == EMMessage.Status.INPROGRESS) {
            statusButton.setImageResource(R.drawable.default_image);
            this.startDownload();
        } else {
            statusButton.setImageResource(R.drawable.default_image);
            if (localThumb != null) {
                loadThumbnail(localThumb, videoBody.getThumbnailUrl(), message);
            }
        }
    }

    /**
     * On a cache hit, the bitmap is set and a tap opens ShowVideoActivity with the local path,
     * secret and remote path. On a miss, the click listener is cleared and LoadVideoImageTask
     * receives both paths, the view, the message and the adapter.
     */
    private void loadThumbnail(String localPath, String remotePath, final EMMessage message) {
        Bitmap bitmap = ImageCache.getInstance().get(localPath);
        if (bitmap != null) {

            statusButton.setImageBitmap(bitmap);
            statusButton.setClickable(true);
            statusButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
                    EMLog.d("msg", "video view is on click");
                    Intent intent = new Intent(activity, ShowVideoActivity.class);
                    intent.putExtra("localpath", videoBody.getLocalUrl());
                    intent.putExtra("secret", videoBody.getSecret());
                    intent.putExtra("remotepath", videoBody.getRemoteUrl());
                    // A read acknowledgement is sent only for unacked received messages in
                    // one-to-one chats. isAcked is set before the call, so a second tap sends
                    // nothing more. A failed ack is only printed, and the video still opens.
                    if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
                            && message.getChatType() != EMMessage.ChatType.GroupChat
                            && message.getChatType() != EMMessage.ChatType.ChatRoom) {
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

        } else {
            // Cleared so that a recycled row cannot keep a listener that opens a previously bound
            // message's video.
            statusButton.setOnClickListener(null);
            new LoadVideoImageTask().execute(localPath, remotePath, statusButton, activity, message, adapter);
        }

    }

    /**
     * With a user object, any id other than the first fixed id loads the photo and nickname, so
     * the second fixed id reaches its own branch only when user is null. The first fixed id always
     * gets the built-in keeper image and name. A null user with any other id changes neither view.
     */
    private void bindUser() {
        if (user != null && !"ojzh-guanjia1".equals(userId)) {
            ImageLoaderUtils.displayImageWithPlaceholder(user.getUserPhoto(), avatar, R.drawable.icon_morentouxiang_40pt);
            userIdText.setText(user.getNickname());
        } else if ("ojzh-guanjia1".equals(userId)) {
            avatar.setImageResource(R.drawable.personal_house_keeper);
            userIdText.setText(R.string.private_house_keeper_nick);
        } else if ("ojzh-gonggao".equals(userId)) {
            avatar.setImageResource(R.drawable.ic_area_notice_normal);
            userIdText.setVisibility(View.GONE);
        }
    }

    private void showTimestamp(List<EMMessage> list, int position) {
        EMMessage message = list.get(position);
        // The first row has no predecessor, so its time is always shown.
        if (position == 0) {
            timestampText.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            timestampText.setVisibility(View.VISIBLE);
        } else {
            // 两条消息时间离得如果稍长，显示时间
            EMMessage prevMessage = list.get(position - 1);
            // A null previous entry is treated like a distant one, so the time is shown.
            if (prevMessage == null || !DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                timestampText.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                timestampText.setVisibility(View.VISIBLE);
            } else {
                timestampText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The download callback belongs to the message body, so it keeps the views of the row that
     * started the download.
     */
    private void startDownload() {
        final FileMessageBody imgBody = (FileMessageBody) message.getBody();
        // These copies are what the callbacks use; reading the fields later would reach whichever
        // row was bound last.
        final ProgressBar downloadProgressBar = progressBar;
        final TextView downloadPercentageText = percentageText;
        // 显示下载进度
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        if (percentageText != null) percentageText.setVisibility(View.VISIBLE);
        imgBody.setDownloadCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                // View changes are posted with runOnUiThread so they run on the main thread,
                // whatever thread delivers the callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress views are hidden before the adapter refresh.
                        downloadProgressBar.setVisibility(View.GONE);
                        downloadPercentageText.setVisibility(View.GONE);
                        // Rebinding afterwards lets convert redraw the row from the message's
                        // current state.
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onProgress(final int progress, String status) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The value is formatted with the percent string resource; for example,
                        // progress 42 fills its placeholder with "42".
                        downloadPercentageText.setText(String.format(activity.getString(R.string.percent), String.valueOf(progress)));
                    }
                });
            }
        });
    }
}
