/*
 * Click handler for one voice message row. It plays the row's audio with a MediaPlayer and stops
 * it on a second click. Two static fields track a single active listener across all rows, so a
 * click on any row first stops whatever is playing. While audio plays, the message id is written
 * to the hosting ChatActivity and to any ChatFragment so the list can draw the playing state.
 * Every stop clears that id and refreshes the adapter.
 */
package com.easemob.chatui.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatui.activity.ChatActivity;
import com.easemob.util.EMLog;
import com.elvafen.rh.R;
import com.elvafen.rh.module.easemob.ChatFragment;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;

import java.io.File;

/**
 * 点击语音消息：播放（再点一次停止）。同一时刻只播放一条，正在播放的消息 id 记在聊天页上，
 * 列表据此显示播放动画；收到的语音播放后标为已听并回执已读。
 */
public class VoicePlayClickListener implements View.OnClickListener {
    private static final String TAG = "VoicePlayClickListener";

    /**
     * Shared by all instances; true from a successful start until stopPlayVoice clears it.
     */
    public static boolean sIsPlaying = false;
    /**
     * The instance that last started playing. stopPlayVoice does not clear it, so onClick trusts
     * it only together with sIsPlaying.
     */
    public static VoicePlayClickListener sCurrentPlayListener = null;

    private final EMMessage message;
    private final VoiceMessageBody voiceBody;
    private final ImageView voiceIconView;
    private final ImageView iv_read_status;
    private final MultiItemTypeAdapter adapter;
    private final Activity activity;
    private AnimationDrawable voiceAnimation = null;
    /**
     * Created per playback and set back to null on stop, so a second stopPlayVoice call skips the
     * release.
     */
    private MediaPlayer mediaPlayer = null;

    public VoicePlayClickListener(EMMessage message, ImageView v, ImageView iv_read_status,
                                  MultiItemTypeAdapter adapter, Activity activity, String username) {
        this.message = message;
        this.voiceBody = (VoiceMessageBody) message.getBody();
        this.iv_read_status = iv_read_status;
        this.adapter = adapter;
        this.voiceIconView = v;
        this.activity = activity;
    }

    public void stopPlayVoice() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        // Puts back the direction's still icon in place of the animated one set by showAnimation.
        if (message.direct == EMMessage.Direct.RECEIVE) {
            voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing);
        } else {
            voiceIconView.setImageResource(R.drawable.chatto_voice_playing);
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        sIsPlaying = false;
        // Clearing the id and notifying the adapter lets rows drop the playing state.
        setPlayMsgId(null);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** 记下正在播放的消息 id：独立聊天页记在页面上，嵌在页面里的会话记在会话 fragment 上 */
    private void setPlayMsgId(String msgId) {
        // When the activity is both a ChatActivity and a FragmentActivity, both the page field and
        // the fragment field are set.
        if (activity instanceof ChatActivity) {
            ((ChatActivity) activity).mPlayMsgId = msgId;
        }
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ChatFragment) {
                    ((ChatFragment) fragment).playMsgId = msgId;
                }
            }
        }
    }

    public void playVoice(String filePath) {
        // A missing file returns silently: no playback, no state change and no message.
        if (!(new File(filePath).exists())) {
            return;
        }
        // Set before preparing, so a failure below reaches stopPlayVoice, which clears it again.
        setPlayMsgId(message.getMsgId());
        AudioManager audioManager = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // Audio goes to the speaker on the ring stream.
        audioManager.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            // The natural end of playback runs the same cleanup as a manual stop.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            // The shared flags are set only after prepare succeeded, so a bad file never leaves
            // sIsPlaying true.
            sIsPlaying = true;
            sCurrentPlayListener = this;
            mediaPlayer.start();
            showAnimation();

            // 收到的语音：标为已听，单聊时回执已读
            if (message.direct == EMMessage.Direct.RECEIVE) {
                // Acknowledged at most once, and only in one-to-one chats.
                if (!message.isAcked && message.getChatType() == EMMessage.ChatType.Chat) {
                    // Marked before sending so a repeat play does not ack twice, and reset when
                    // the ack throws so a later play retries.
                    message.isAcked = true;
                    try {
                        EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                    } catch (Exception e) {
                        message.isAcked = false;
                    }
                }
                // Hides the unread marker only while it is visible.
                if (!message.isListened() && iv_read_status != null
                        && iv_read_status.getVisibility() == View.VISIBLE) {
                    iv_read_status.setVisibility(View.INVISIBLE);
                }
                message.setListened(true);
            }
        } catch (Exception e) {
            // A failure in setDataSource, prepare or start is logged, and stopPlayVoice then
            // resets the icon and the shared state.
            EMLog.e(TAG, "play voice failed: " + e.getMessage());
            stopPlayVoice();
        }
    }

    private void showAnimation() {
        if (message.direct == EMMessage.Direct.RECEIVE) {
            voiceIconView.setImageResource(R.drawable.voice_from_icon);
        } else {
            voiceIconView.setImageResource(R.drawable.voice_to_icon);
        }
        if (voiceIconView.getDrawable() instanceof AnimationDrawable) {
            voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
            voiceAnimation.start();
        }
    }

    @Override
    public void onClick(View v) {
        // A second click on the playing row only stops it; a click on another row stops the old
        // audio and then starts this one.
        if (sIsPlaying && sCurrentPlayListener != null) {
            // Compared before stopping, because the id is read from sCurrentPlayListener.
            boolean same = message.getMsgId().equals(sCurrentPlayMsgId());
            sCurrentPlayListener.stopPlayVoice();
            if (same) {
                return;
            }
        }
        String localUrl = voiceBody.getLocalUrl();
        // Sent messages play straight from their local file; playVoice returns quietly if that
        // file is gone.
        if (message.direct == EMMessage.Direct.SEND) {
            playVoice(localUrl);
            return;
        }
        // A received voice plays only when its status is SUCCESS and the file exists. INPROGRESS
        // shows a downloading toast, and any other state shows a not-downloaded toast.
        if (message.status == EMMessage.Status.SUCCESS && localUrl != null && new File(localUrl).exists()) {
            playVoice(localUrl);
        } else if (message.status == EMMessage.Status.INPROGRESS) {
            Toast.makeText(activity, R.string.voice_downloading, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.voice_not_downloaded, Toast.LENGTH_SHORT).show();
        }
    }

    private static String sCurrentPlayMsgId() {
        // Null when no listener has played yet, so the equals check in onClick is then false.
        return sCurrentPlayListener == null ? null : sCurrentPlayListener.message.getMsgId();
    }
}
