/*
 * Renders image messages the local user sent and drives their upload state. convert stores the
 * row's views, then fills in the time header, the logged-in user's avatar, the thumbnail and
 * status, and the resend tap on the status icon. The message status picks the path: success hides
 * progress, failure shows the status icon, and in-progress starts one 500 ms poll timer per
 * message ID that updates the percentage until success or failure. Any other status sends the
 * message at once, with a callback that makes the same updates. Thumbnails come from ImageCache or
 * are loaded by LoadImageTask.
 */
package com.elvafen.rh.module.recyclerview.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chatui.activity.AlertDialog;
import com.easemob.chatui.activity.ContextMenu;
import com.easemob.chatui.activity.ShowBigImage;
import com.easemob.chatui.task.LoadImageTask;
import com.easemob.chatui.utils.DateUtils;
import com.easemob.chatui.utils.ImageCache;
import com.easemob.chatui.utils.ImageUtils;
import com.easemob.util.EMLog;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.module.easemob.ChatMessageAdapter;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Delegate for image messages the local user sent. It keeps the views and message of the last
 * bound row in fields; timers and send callbacks keep those of the row they were started for.
 */
public class SentPictureDelegate implements ItemViewDelegate<EMMessage> {
    private EMMessage currentMessage;
    private BaseActivity activity;
    /**
     * When null, send results refresh chatHost; otherwise they call onSendFinished.
     */
    private ChatRowCallback sendListener;
    /**
     * When null, screens start from the activity with request codes 7 and 3; otherwise they start
     * from the host's fragment with 17 and 4.
     */
    private ChatMessageAdapter chatHost;
    private ProgressBar progressBar;
    private ImageView statusView;
    private ImageView pictureView;
    private TextView percentageView;
    private TextView timestampView;

    /**
     * One poll timer per message ID, held in a Hashtable so each access is synchronized. An ID
     * already present means polling was started, so binding the same in-progress message again
     * starts no new timer.
     */
    private Map<String, Timer> sendTimers = new Hashtable<>();

    public SentPictureDelegate(BaseActivity activity,
                               ChatRowCallback sendListener,
                               ChatMessageAdapter chatHost) {
        this.activity = activity;
        this.sendListener = sendListener;
        this.chatHost = chatHost;
    }

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        // Accepts every sent image message, whatever its status.
        return item.getType() == EMMessage.Type.IMAGE &&
                item.direct == EMMessage.Direct.SEND;
    }

    @Override
    public void convert(ViewHolder viewHolder, List<EMMessage> datas, int position) {
        // Set first because the bind steps below read currentMessage and the view fields.
        currentMessage = datas.get(position);

        timestampView = viewHolder.getView(R.id.timestamp);
        progressBar = viewHolder.getView(R.id.progressBar);
        percentageView = viewHolder.getView(R.id.percentage);
        statusView = viewHolder.getView(R.id.msg_status);
        pictureView = viewHolder.getView(R.id.iv_sendPicture);

        updateTimestamp(datas, position);
        bindAvatar(viewHolder);
        bindStatus(position);
        setResendClick(position);
    }

    /**
     * Tapping the failure icon opens an AlertDialog activity that asks to resend, with cancel
     * enabled and the row position as an extra; it uses request code 7 from the activity and 17
     * from the fragment.
     */
    private void setResendClick(final int position) {
        statusView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AlertDialog.class);
                intent.putExtra("msg", activity.getString(R.string.confirm_resend));
                intent.putExtra("title", activity.getString(R.string.resend));
                intent.putExtra("cancel", true);
                intent.putExtra("position", position);
                if (chatHost == null) {
                    activity.startActivityForResult(intent, 7);
                } else {
                    chatHost.getFragment()
                            .startActivityForResult(intent, 17);
                }
            }
        });
    }

    private void bindAvatar(ViewHolder viewHolder) {
        RoundImageView userHead = viewHolder.getView(R.id.iv_userhead);
        LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
        // Without login info the URL is empty and the placeholder shows.
        String avatarUrl = loginInfo == null ? "" : loginInfo.userPhoto;
        ImageLoaderUtils.displayImageWithPlaceholder(avatarUrl, userHead, R.drawable.icon_morentouxiang_40pt);
    }

    private void updateTimestamp(List<EMMessage> datas, int position) {
        EMMessage message = datas.get(position);
        // The first row always shows its time; later rows show it only when the previous message
        // is null or not close enough in time.
        if (position == 0) {
            timestampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            timestampView.setVisibility(View.VISIBLE);
        } else {
            // 两条消息时间离得如果稍长，显示时间
            EMMessage prevMessage = datas.get(position - 1);
            if (prevMessage == null || !DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                timestampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                timestampView.setVisibility(View.VISIBLE);
            } else {
                timestampView.setVisibility(View.GONE);
            }

        }
    }

    private void bindStatus(final int position) {
        progressBar.setTag(position);

        // Long press opens ContextMenu with the position and the IMAGE type ordinal; returning
        // true consumes the press.
        pictureView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (chatHost == null) {
                    activity.startActivityForResult(new Intent(activity, ContextMenu.class).putExtra("position", position).putExtra("type",
                            EMMessage.Type.IMAGE.ordinal()), 3);
                } else {
                    chatHost.getFragment().startActivityForResult((new Intent(activity, ContextMenu.class))
                            .putExtra("position", position).putExtra("type", EMMessage.Type.IMAGE.ordinal()), 4);
                }

                return true;
            }
        });

        String filePath = ((ImageMessageBody) currentMessage.getBody()).getLocalUrl();
        // With the full image on disk, no remote path is passed; otherwise chat/image/ is given as
        // the remote path for loading.
        if (filePath != null && new File(filePath).exists()) {
            loadThumbnail(ImageUtils.getThumbnailImagePath(filePath), filePath, null);
        } else {
            loadThumbnail(ImageUtils.getThumbnailImagePath(filePath), filePath, "chat/image/");
        }
        // Success hides progress and the status icon; failure hides progress and shows the resend
        // icon.
        switch (currentMessage.status) {
            case SUCCESS:
                progressBar.setVisibility(View.GONE);
                percentageView.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                break;
            case FAIL:
                progressBar.setVisibility(View.GONE);
                percentageView.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                statusView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                percentageView.setVisibility(View.VISIBLE);
                // A timer already exists for this ID, so only the visibility set above is
                // refreshed.
                if (sendTimers.containsKey(currentMessage.getMsgId())) {
                    break;
                }
                final EMMessage message = currentMessage;
                final ProgressBar bar = progressBar;
                final TextView percentage = percentageView;
                final ImageView statusIcon = statusView;
                final Timer timer = new Timer();
                // The ID is registered before scheduling, so a rebind during polling finds it.
                sendTimers.put(currentMessage.getMsgId(), timer);
                // Runs at once and then every 500 ms on the timer's thread; each tick moves to the
                // UI thread because views may only be changed there.
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // These views and this message are the ones bound when the
                                // timer was started.
                                bar.setVisibility(View.VISIBLE);
                                percentage.setVisibility(View.VISIBLE);
                                percentage.setText(String.format(activity.getString(R.string.percent)
                                        , String.valueOf(message.progress)));

                                // Polling stops on a final status, and a message still in progress
                                // keeps the timer running; failure also shows the resend icon and
                                // a toast.
                                if (message.status == EMMessage.Status.SUCCESS) {
                                    bar.setVisibility(View.GONE);
                                    percentage.setVisibility(View.GONE);
                                    timer.cancel();
                                } else if (message.status == EMMessage.Status.FAIL) {
                                    bar.setVisibility(View.GONE);
                                    percentage.setVisibility(View.GONE);
                                    statusIcon.setVisibility(View.VISIBLE);
                                    Toast.makeText(activity, activity.getString(R.string.send_fail) + activity.getString(R.string.connect_fail_toast), Toast.LENGTH_SHORT).show();
                                    timer.cancel();
                                }

                            }
                        });
                    }
                }, 0, 500);
                break;
            default:
                // Any other status sends the message now.
                sendPictureMessage();
        }
    }

    /**
     * load image into image view
     *
     * @param thumbnailUrl 预览图片的路径,进入页面时,从本地获取
     * @param localFullUrl 原图路径
     * @return always true
     */
    private boolean loadThumbnail(String thumbnailUrl, final String localFullUrl,
                                  final String remoteUrl) {
        EMLog.d("###", "local = " + localFullUrl + " remote: " + remoteUrl);
        // first check if the thumbnail image already loaded into cache
        Bitmap bitmap = ImageCache.getInstance().get(thumbnailUrl);
        // Thumbnails are cached by thumbnail path; a hit binds the bitmap and the full-image tap
        // right away.
        if (bitmap != null) {
            // thumbnail image is already loaded, reuse the drawable
            pictureView.setImageBitmap(bitmap);
            pictureView.setClickable(true);
            pictureView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EMLog.d("msg", "image view on click");
                    Intent intent = new Intent(activity, ShowBigImage.class);
                    File file = new File(localFullUrl);
                    // A full image on disk is passed as a file URI; otherwise the body's secret
                    // and the remote path are passed instead.
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(file);
                        intent.putExtra("uri", uri);
                        EMLog.d("msg", "here need to check why download everytime");
                    } else {
                        // The local full size pic does not exist yet.
                        // ShowBigImage needs to download it from the server
                        // first
                        intent.putExtra("secret", ((ImageMessageBody) currentMessage.getBody())
                                .getSecret());
                        intent.putExtra("remotepath", remoteUrl);
                    }
                    // Read receipts are sent only for received, unacknowledged single-chat
                    // messages, and isAcked is set only when ackMessageRead returns without
                    // throwing.
                    if (currentMessage != null && currentMessage.direct == EMMessage.Direct.RECEIVE && !currentMessage.isAcked
                            && currentMessage.getChatType() != EMMessage.ChatType.GroupChat
                            && currentMessage.getChatType() != EMMessage.ChatType.ChatRoom) {
                        try {
                            EMChatManager.getInstance().ackMessageRead(currentMessage.getFrom(), currentMessage.getMsgId());
                            currentMessage.isAcked = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    activity.startActivity(intent);
                }
            });

            return true;
        } else {
            // On a cache miss, LoadImageTask is handed the paths, the chat type, the target view,
            // the activity and the message.
            new LoadImageTask().execute(thumbnailUrl, localFullUrl, remoteUrl,
                    currentMessage.getChatType(), pictureView, activity, currentMessage);

            return true;
        }
    }

    /**
     * send image
     */
    private void sendPictureMessage() {
        try {
            // Puts the row into its sending state, at 0%, before the send starts.
            statusView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            percentageView.setVisibility(View.VISIBLE);
            percentageView.setText("0%");
            final EMMessage message = currentMessage;
            final ProgressBar bar = progressBar;
            final TextView percentage = percentageView;
            final ImageView statusIcon = statusView;
            // Each callback posts its view changes to the UI thread through runOnUiThread.
            EMChatManager.getInstance().sendMessage(currentMessage, new EMCallBack() {

                // Success hides only the progress, since the status icon was already hidden before
                // sending.
                @Override
                public void onSuccess() {
                    Log.d("msg", "send image message successfully");

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bar.setVisibility(View.GONE);
                            percentage.setVisibility(View.GONE);
                            if (sendListener == null) {
                                chatHost.scheduleRefresh();
                            } else {
                                sendListener.onSendFinished();
                            }
                        }
                    });

                }

                // Failure shows the resend icon and a toast; both outcomes then refresh through
                // chatHost or tell sendListener.
                @Override
                public void onError(int code, String error) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bar.setVisibility(View.GONE);
                            percentage.setVisibility(View.GONE);
                            statusIcon.setVisibility(View.VISIBLE);
                            Toast.makeText(activity, activity.getString(R.string.send_fail) + activity.getString(R.string.connect_fail_toast), Toast.LENGTH_SHORT).show();
                            if (sendListener == null) {
                                chatHost.scheduleRefresh();
                            } else {
                                sendListener.onSendFinished();
                            }
                        }
                    });

                }

                @Override
                public void onProgress(int progress, String status) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Shows the sent message's progress, not the callback's argument.
                            percentage.setText(String.format(activity.getString(R.string.percent)
                                    , String.valueOf(message.progress)));
                        }
                    });
                }

            });
            // Messages to ojzh-guanjia1 also notify the host's listener, but only when chatHost
            // and its listener both exist.
            String conversationId = currentMessage.getTo();
            if ("ojzh-guanjia1".equals(conversationId) && chatHost != null && chatHost.getListener() != null) {
                chatHost.getListener().onGuanjiaMessageSent();
            }
        } catch (Exception e) {
            // Any exception is printed, and the indicators set above stay as they are.
            e.printStackTrace();
        }

    }

    /**
     * Every message this delegate accepts uses the sent-picture row layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.row_sent_picture;
    }
}
