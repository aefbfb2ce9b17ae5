/*
 * Binds received voice messages into chat rows. isForViewType claims incoming VOICE messages, and
 * convert looks up the views, then fills in the timestamp, the sender and the voice area. One
 * instance serves every matching row, so its view and message fields describe the row bound last.
 * The voice area shows the length, sends taps to VoicePlayClickListener and long presses to
 * ContextMenu, animates the icon when this message is the one playing, and toggles the unread
 * mark. The fragment argument decides whether ChatActivity or a ChatFragment supplies the playing
 * message id and receives menu results.
 */
package com.elvafen.rh.module.recyclerview.adapter;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.activity.ContextMenu;
import com.easemob.chatui.adapter.VoicePlayClickListener;
import com.easemob.chatui.utils.DateUtils;
import com.easemob.util.EMLog;
import com.elvafen.rh.R;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.module.easemob.ChatFragment;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.util.Date;
import java.util.List;

public class ReceivedVoiceItemDelegate implements ItemViewDelegate<EMMessage> {
    private ImageView voiceIcon;
    private TextView lengthText;
    private ProgressBar sendingProgress;
    private ImageView unreadIcon;
    private TextView timestampText;
    private BaseActivity activity;
    private RoundImageView avatar;
    private TextView userIdText;
    private User user;
    private String userId;
    /**
     * Handed to VoicePlayClickListener and refreshed after a download succeeds.
     */
    private MultiItemTypeAdapter adapter;

    /**
     * Null when the rows live directly in ChatActivity; in that case activity must be a
     * ChatActivity, because setupVoiceView casts it.
     */
    private ChatFragment fragment;
    private EMMessage message;

    public ReceivedVoiceItemDelegate(BaseActivity activity, User user, String userId, MultiItemTypeAdapter adapter, ChatFragment fragment) {
        this.activity = activity;
        this.user = user;
        this.userId = userId;
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.row_received_voice;
    }

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        //只处理语音消息，且为接收方
        return item.getType() == EMMessage.Type.VOICE && item.direct == EMMessage.Direct.RECEIVE;
    }

    @Override
    public void convert(ViewHolder viewHolder, List<EMMessage> list, final int position) {
        message = list.get(position);
        voiceIcon = (ImageView) viewHolder.getView(R.id.iv_voice);
        lengthText = (TextView) viewHolder.getView(R.id.tv_length);
        sendingProgress = (ProgressBar) viewHolder.getView(R.id.pb_sending);
        unreadIcon = (ImageView) viewHolder.getView(R.id.iv_unread_voice);
        timestampText = (TextView) viewHolder.getView(R.id.timestamp);
        userIdText = (TextView) viewHolder.getView(R.id.tv_userid);
        avatar = (RoundImageView) viewHolder.getView(R.id.iv_userhead);

        showTimestamp(list, position);
        bindUser();
        setupVoiceView(position);
    }

    private void setupVoiceView(final int position) {
        VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
        // The length is shown as seconds followed by a double quote, for example 12 becomes 12".
        // Zero or less hides the text but keeps its space.
        if (voiceBody.getLength() > 0) {
            lengthText.setText(voiceBody.getLength() + "\"");
            lengthText.setVisibility(View.VISIBLE);
        } else {
            lengthText.setVisibility(View.INVISIBLE);
        }
        String mPlayMsgId;
        // The id of the message now playing is read from the host once per bind, and the click
        // listener receives this snapshot.
        if (fragment == null) {
            mPlayMsgId = ((ChatActivity) activity).mPlayMsgId;
        } else {
            mPlayMsgId = fragment.playMsgId;
        }

        voiceIcon.setOnClickListener(new VoicePlayClickListener(message, voiceIcon, unreadIcon, adapter, activity, mPlayMsgId));
        // Activity-hosted rows use request code 3 and fragment-hosted rows use 4, so the result
        // returns to the host that opened the menu; both carry the position and the VOICE type
        // ordinal.
        voiceIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (fragment == null) {
                    activity.startActivityForResult(
                            (new Intent(activity, ContextMenu.class)).putExtra("position", position).putExtra("type",
                                    EMMessage.Type.VOICE.ordinal()), 3);
                } else {
                    fragment.startActivityForResult(
                            (new Intent(activity, ContextMenu.class)).putExtra("position", position).putExtra("type",
                                    EMMessage.Type.VOICE.ordinal()), 4);
                }
                return true;
            }
        });

        // The animated icon is used only when the id matches and the shared static sIsPlaying flag
        // is set. voice_from_icon must be an AnimationDrawable for the cast to succeed.
        if (mPlayMsgId != null && mPlayMsgId.equals(message.getMsgId()) && VoicePlayClickListener.sIsPlaying) {
            voiceIcon.setImageResource(R.drawable.voice_from_icon);
            AnimationDrawable drawable = (AnimationDrawable) voiceIcon.getDrawable();
            drawable.start();
        } else {
            voiceIcon.setImageResource(R.drawable.chatfrom_voice_playing);
        }

        // isListened decides the unread mark on every bind, so recycled rows never keep another
        // message's mark.
        if (message.isListened()) {
            // 隐藏语音未听标志
            unreadIcon.setVisibility(View.INVISIBLE);
        } else {
            unreadIcon.setVisibility(View.VISIBLE);
        }
        EMLog.d("msg", "it is receive msg");
        // While the message is INPROGRESS, a download callback hides the spinner when the download
        // ends. Success also refreshes the adapter so the row is redrawn, while an error only
        // hides the spinner.
        if (message.status == EMMessage.Status.INPROGRESS) {
            sendingProgress.setVisibility(View.VISIBLE);
            EMLog.d("msg", "!!!! back receive");
            ((FileMessageBody) message.getBody()).setDownloadCallback(new EMCallBack() {

                @Override
                public void onSuccess() {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            sendingProgress.setVisibility(View.INVISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onError(int code, String message1) {
                    // Posted to the UI thread like the success case, so the visibility change
                    // happens on the main thread.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            sendingProgress.setVisibility(View.INVISIBLE);
                        }
                    });

                }

                @Override
                public void onProgress(int progress, String status) {
                }

            });
        } else {
            sendingProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same choice as in the video delegate: the first fixed id wins over a user object, a user
     * object wins over the second fixed id, and a null user with any other id changes nothing.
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
        // The first row always shows its time; later rows compare their time with the one before.
        if (position == 0) {
            timestampText.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            timestampText.setVisibility(View.VISIBLE);
        } else {
            // 两条消息时间离得如果稍长，显示时间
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
