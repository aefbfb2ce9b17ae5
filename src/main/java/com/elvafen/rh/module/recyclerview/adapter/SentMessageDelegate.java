/*
 * Holds the shared machinery for sent-message rows. A subclass's convert calls bindSentRow to
 * store the timestamp, progress and status views and to show the avatar and time. It then calls
 * updateStatus, which relies on those stored views to show the send state or to start sending.
 * Sending goes through EMChatManager. Success and failure both end in onSendFinished on the UI
 * thread, which refreshes the whole adapter, so the row is bound again and shows its new status.
 * The time label shows only where a message is not close in time to the previous one.
 */
package com.elvafen.rh.module.recyclerview.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.activity.AlertDialog;
import com.easemob.chatui.utils.DateUtils;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.module.easemob.ChatCallback;
import com.elvafen.rh.module.easemob.ChatFragment;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.util.Date;
import java.util.List;

/**
 * The sent messages of one type, in one row layout. What the sent file and voice rows share: the
 * user's avatar, the timestamp, the send state, resend after a failure, and sending. View fields
 * are replaced on every bind, so callbacks act on the last bound row.
 */
public abstract class SentMessageDelegate implements ItemViewDelegate<EMMessage> {

    /**
     * Context for dialogs, toasts and strings; the UI thread is reached through it too.
     */
    protected BaseActivity activity;
    protected MultiItemTypeAdapter adapter;
    protected ChatFragment fragment;
    private ChatCallback callback;
    /**
     * Together these pick which messages this delegate draws and with which layout.
     */
    private final EMMessage.Type type;
    private final int layoutId;

    private TextView timestampText;
    private ProgressBar sendingProgress;
    private ImageView statusIcon;

    protected SentMessageDelegate(BaseActivity activity, MultiItemTypeAdapter adapter, ChatFragment fragment, ChatCallback callback,
                                  EMMessage.Type type, int layoutId) {
        this.activity = activity;
        this.adapter = adapter;
        this.fragment = fragment;
        this.callback = callback;
        this.type = type;
        this.layoutId = layoutId;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        return item.getType() == type && item.direct == EMMessage.Direct.SEND;
    }

    /**
     * Binds the views every sent row holds and shows the avatar and the timestamp.
     */
    protected void bindSentRow(ViewHolder viewHolder, List<EMMessage> list, int position) {
        // Stored in fields so that updateStatus, send and showTimestamp can reach them later.
        timestampText = (TextView) viewHolder.getView(R.id.timestamp);
        sendingProgress = (ProgressBar) viewHolder.getView(R.id.pb_sending);
        statusIcon = (ImageView) viewHolder.getView(R.id.msg_status);
        RoundImageView avatar = (RoundImageView) viewHolder.getView(R.id.iv_userhead);

        // With no login info the avatar URL is empty, so the placeholder drawable shows.
        LoginJsonBean bean = ZJHApplication.getInstance().getLoginInfo();
        ImageLoaderUtils.displayImageWithPlaceholder(bean == null ? "" : bean.userPhoto, avatar, R.drawable.icon_morentouxiang_40pt);

        showTimestamp(list, position);
    }

    /**
     * Shows the send state, sending a message in none of the three states. A tap on the status
     * icon asks to resend; the dialog is started with the activity's or the fragment's code.
     */
    protected void updateStatus(final EMMessage message, final int position, final int activityCode, final int fragmentCode) {
        // Success hides both indicators, failure shows the status icon, and in-progress shows the
        // spinner.
        switch (message.status) {
            case SUCCESS:
                sendingProgress.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
                break;
            case FAIL:
                sendingProgress.setVisibility(View.GONE);
                statusIcon.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                sendingProgress.setVisibility(View.VISIBLE);
                statusIcon.setVisibility(View.GONE);
                break;
            // Any other status starts sending from inside the bind, so a new message is sent the
            // first time its row is drawn.
            default:
                send(message);
        }
        // The listener is set in every state but can only be tapped when the icon is visible,
        // which is on failure. The position is fixed at bind time and sent to the dialog, so the
        // result can name the row.
        statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AlertDialog.class);
                intent.putExtra("msg", activity.getString(R.string.confirm_resend));
                intent.putExtra("title", activity.getString(R.string.resend));
                intent.putExtra("cancel", true);
                intent.putExtra("position", position);
                if (fragment == null) {
                    activity.startActivityForResult(intent, activityCode);
                } else {
                    fragment.startActivityForResult(intent, fragmentCode);
                }
            }
        });
    }

    /**
     * Flips the indicators to sending at once, before the send call returns.
     */
    private void send(final EMMessage message) {
        statusIcon.setVisibility(View.GONE);
        sendingProgress.setVisibility(View.VISIBLE);
        // Success and error share one handler, which reads the message's status to tell them
        // apart; progress updates are ignored.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                onSendFinished(message);
            }

            @Override
            public void onError(int code, String error) {
                onSendFinished(message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Posted to the UI thread because it touches toasts, the adapter and callback code.
     */
    private void onSendFinished(final EMMessage message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (message.status == EMMessage.Status.FAIL) {
                    Toast.makeText(activity, activity.getString(R.string.send_fail)
                            + activity.getString(R.string.connect_fail_toast), Toast.LENGTH_SHORT).show();
                }
                if (adapter != null) {
                    // A full refresh binds the row again, so updateStatus shows the final state.
                    adapter.notifyDataSetChanged();
                }
                if (callback != null) {
                    callback.onPrimary();
                }
            }
        });
    }

    /**
     * The first row always shows its time. A later row shows it only when the previous message is
     * null or not close enough in time by DateUtils.isCloseEnough. A message right after a close
     * one hides the label, so a burst shows one time at its top.
     */
    private void showTimestamp(List<EMMessage> list, int position) {
        EMMessage message = list.get(position);
        if (position == 0) {
            timestampText.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            timestampText.setVisibility(View.VISIBLE);
        } else {
            EMMessage prevMessage = list.get(position - 1);
            if (prevMessage == null || !DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                timestampText.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                timestampText.setVisibility(View.VISIBLE);
            } else {
                timestampText.setVisibility(View.GONE);
            }
        }
    }
}
