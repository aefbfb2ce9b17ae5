package com.elvafen.rh.module.recyclerview.adapter;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatui.activity.AlertDialog;
import com.easemob.chatui.activity.ContextMenu;
import com.easemob.chatui.adapter.VoicePlayClickListener;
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
 * Renders sent voice messages: length, play on tap, the send state, and resend after a failure.
 * View fields are replaced on every bind, so callbacks act on the last bound row.
 */
public class SentVoiceDelegate implements ItemViewDelegate<EMMessage> {

    private BaseActivity activity;
    private MultiItemTypeAdapter adapter;
    private ChatFragment fragment;
    private ChatCallback callback;

    private ImageView voiceIcon;
    private TextView lengthText;
    private ProgressBar sendingProgress;
    private ImageView statusIcon;
    private TextView timestampText;

    public SentVoiceDelegate(BaseActivity activity, MultiItemTypeAdapter adapter, ChatFragment fragment, ChatCallback callback) {
        this.activity = activity;
        this.adapter = adapter;
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.row_sent_voice;
    }

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        return item.getType() == EMMessage.Type.VOICE && item.direct == EMMessage.Direct.SEND;
    }

    @Override
    public void convert(ViewHolder viewHolder, List<EMMessage> list, final int position) {
        EMMessage message = list.get(position);
        voiceIcon = (ImageView) viewHolder.getView(R.id.iv_voice);
        lengthText = (TextView) viewHolder.getView(R.id.tv_length);
        sendingProgress = (ProgressBar) viewHolder.getView(R.id.pb_sending);
        statusIcon = (ImageView) viewHolder.getView(R.id.msg_status);
        timestampText = (TextView) viewHolder.getView(R.id.timestamp);
        RoundImageView avatar = (RoundImageView) viewHolder.getView(R.id.iv_userhead);

        LoginJsonBean bean = ZJHApplication.getInstance().getLoginInfo();
        ImageLoaderUtils.displayImageWithPlaceholder(bean == null ? "" : bean.userPhoto, avatar, R.drawable.icon_morentouxiang_40pt);

        showTimestamp(list, position);
        setupVoiceView(message, position);
        updateStatus(message, position);
    }

    private void setupVoiceView(EMMessage message, final int position) {
        VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
        if (voiceBody.getLength() > 0) {
            lengthText.setText(voiceBody.getLength() + "\"");
            lengthText.setVisibility(View.VISIBLE);
        } else {
            lengthText.setVisibility(View.INVISIBLE);
        }
        String playMsgId = fragment == null ? null : fragment.playMsgId;
        voiceIcon.setOnClickListener(new VoicePlayClickListener(message, voiceIcon, null, adapter, activity, playMsgId));
        voiceIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(activity, ContextMenu.class).putExtra("position", position)
                        .putExtra("type", EMMessage.Type.VOICE.ordinal());
                if (fragment == null) {
                    activity.startActivityForResult(intent, 3);
                } else {
                    fragment.startActivityForResult(intent, 4);
                }
                return true;
            }
        });
        if (playMsgId != null && playMsgId.equals(message.getMsgId()) && VoicePlayClickListener.sIsPlaying) {
            voiceIcon.setImageResource(R.drawable.voice_to_icon);
            ((AnimationDrawable) voiceIcon.getDrawable()).start();
        } else {
            voiceIcon.setImageResource(R.drawable.chatto_voice_playing);
        }
    }

    private void updateStatus(final EMMessage message, final int position) {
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
            default:
                send(message);
        }
        statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AlertDialog.class);
                intent.putExtra("msg", activity.getString(R.string.confirm_resend));
                intent.putExtra("title", activity.getString(R.string.resend));
                intent.putExtra("cancel", true);
                intent.putExtra("position", position);
                if (fragment == null) {
                    activity.startActivityForResult(intent, 6);
                } else {
                    fragment.startActivityForResult(intent, 16);
                }
            }
        });
    }

    private void send(final EMMessage message) {
        statusIcon.setVisibility(View.GONE);
        sendingProgress.setVisibility(View.VISIBLE);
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

    private void onSendFinished(final EMMessage message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (message.status == EMMessage.Status.FAIL) {
                    Toast.makeText(activity, activity.getString(R.string.send_fail)
                            + activity.getString(R.string.connect_fail_toast), Toast.LENGTH_SHORT).show();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (callback != null) {
                    callback.onPrimary();
                }
            }
        });
    }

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
