/*
 * Fills the sent-voice row by first fetching the voice icon and length text, then letting
 * SentMessageDelegate bind the shared parts. It then sets up playback and the context menu, and
 * last the send state. Playback is handled by VoicePlayClickListener. Which message is playing is
 * read from the fragment's playMsgId together with the static VoicePlayClickListener.sIsPlaying
 * flag, so binding a row again shows the running animation on the message that is playing.
 */
package com.elvafen.rh.module.recyclerview.adapter;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatui.activity.ContextMenu;
import com.easemob.chatui.adapter.VoicePlayClickListener;
import com.elvafen.rh.R;
import com.elvafen.rh.module.easemob.ChatCallback;
import com.elvafen.rh.module.easemob.ChatFragment;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.ui.activity.BaseActivity;

import java.util.List;

/**
 * Renders sent voice messages: length, play on tap, the send state, and resend after a failure.
 * View fields are replaced on every bind, so callbacks act on the last bound row.
 */
public class SentVoiceDelegate extends SentMessageDelegate {

    /**
     * Overwritten on each convert, so they refer to the row bound last.
     */
    private ImageView voiceIcon;
    private TextView lengthText;

    public SentVoiceDelegate(BaseActivity activity, MultiItemTypeAdapter adapter, ChatFragment fragment, ChatCallback callback) {
        super(activity, adapter, fragment, callback, EMMessage.Type.VOICE, R.layout.row_sent_voice);
    }

    @Override
    public void convert(ViewHolder viewHolder, List<EMMessage> list, final int position) {
        EMMessage message = list.get(position);
        voiceIcon = (ImageView) viewHolder.getView(R.id.iv_voice);
        lengthText = (TextView) viewHolder.getView(R.id.tv_length);
        // Must run before updateStatus, which uses the views this call stores.
        bindSentRow(viewHolder, list, position);
        setupVoiceView(message, position);
        // 6 and 16 are the resend request codes for the activity and fragment paths.
        updateStatus(message, position, 6, 16);
    }

    private void setupVoiceView(EMMessage message, final int position) {
        VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
        // A positive length shows as seconds with a trailing quote, e.g. 5 gives 5". Otherwise the
        // label is made INVISIBLE, which keeps its space in the layout.
        if (voiceBody.getLength() > 0) {
            lengthText.setText(voiceBody.getLength() + "\"");
            lengthText.setVisibility(View.VISIBLE);
        } else {
            lengthText.setVisibility(View.INVISIBLE);
        }
        // Without a fragment there is no playing id, so the row always shows the idle icon.
        String playMsgId = fragment == null ? null : fragment.playMsgId;
        // A new listener per bind, holding this row's message and icon.
        voiceIcon.setOnClickListener(new VoicePlayClickListener(message, voiceIcon, null, adapter, activity, playMsgId));
        voiceIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The ContextMenu activity gets the row position and the VOICE ordinal. Its
                // request code is 3 from the activity and 4 from the fragment.
                Intent intent = new Intent(activity, ContextMenu.class).putExtra("position", position)
                        .putExtra("type", EMMessage.Type.VOICE.ordinal());
                if (fragment == null) {
                    activity.startActivityForResult(intent, 3);
                } else {
                    fragment.startActivityForResult(intent, 4);
                }
                // Returning true consumes the long press, so no click (and no playback) follows
                // it.
                return true;
            }
        });
        // The animated drawable runs only if this message is the one playing and playback is on.
        // In every other case the static icon is set again, which also stops a stale animation on
        // a recycled row.
        if (playMsgId != null && playMsgId.equals(message.getMsgId()) && VoicePlayClickListener.sIsPlaying) {
            voiceIcon.setImageResource(R.drawable.voice_to_icon);
            ((AnimationDrawable) voiceIcon.getDrawable()).start();
        } else {
            voiceIcon.setImageResource(R.drawable.chatto_voice_playing);
        }
    }
}
