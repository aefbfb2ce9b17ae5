/*
 * Binds text messages sent by the current user. The avatar is the logged-in user's photo, the
 * timestamp follows the same spacing rule as the other delegates, and the status selects a
 * spinner, a retry icon or an immediate resend. Content is built from the text body plus an
 * optional xml string stored in the message_body attribute, parsed by RichTextParser and
 * SmileUtils, and made link-clickable. The retry icon opens a confirmation dialog and a long press
 * opens ContextMenu. resend sends again through EMChatManager, shows a toast on failure and then
 * refreshes through callback or chatHost.
 */
package com.elvafen.rh.module.recyclerview.adapter;

import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.activity.AlertDialog;
import com.easemob.chatui.activity.ContextMenu;
import com.easemob.chatui.utils.DateUtils;
import com.easemob.chatui.utils.SmileUtils;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.module.easemob.ChatMessageAdapter;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.richtext.RichTextParser;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SentTextItemDelegate implements ItemViewDelegate<EMMessage> {
    private BaseActivity activity;
    /**
     * Preferred refresh path after a send finishes; when it is null, chatHost.refreshAndScroll is
     * used instead.
     */
    private ChatRowCallback callback;
    /**
     * When null, dialogs and menus are started from activity with request codes 5 and 3; otherwise
     * they are started from chatHost's fragment with codes 9 and 4.
     */
    private ChatMessageAdapter chatHost;
    private TextView timestampText;

    private ImageView statusIcon;
    private ProgressBar sendingProgress;
    private TextView contentText;

    public SentTextItemDelegate(BaseActivity activity, ChatRowCallback callback, ChatMessageAdapter chatHost) {
        this.activity = activity;
        this.callback = callback;
        this.chatHost = chatHost;
    }

    @Override
    public int getLayoutId() {
        return R.layout.row_sent_message;

    }

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        return item.getType() == EMMessage.Type.TXT && item.direct == EMMessage.Direct.SEND;
    }

    @Override
    public void convert(ViewHolder viewHolder, List<EMMessage> list, final int position) {
        final EMMessage message = list.get(position);
        timestampText = (TextView) viewHolder.getView(R.id.timestamp);
        statusIcon = (ImageView) viewHolder.getView(R.id.msg_status);
        contentText = (TextView) viewHolder.getView(R.id.tv_chatcontent);
        sendingProgress = (ProgressBar) viewHolder.getView(R.id.pb_sending);
        // 发送方头像取当前登录用户的头像
        RoundImageView headAvatar = (RoundImageView) viewHolder.getView(R.id.iv_userhead);
        LoginJsonBean bean = ZJHApplication.getInstance().getLoginInfo();
        // With no login info the photo url is empty, so the placeholder image is shown.
        String userPhoto = bean == null ? "" : bean.userPhoto;
        ImageLoaderUtils.displayImageWithPlaceholder(userPhoto, headAvatar, R.drawable.icon_morentouxiang_40pt);

        showTimestamp(list, position);
        // Status is applied before the content is set; a status with no case in updateStatus
        // already starts a resend here.
        updateStatus(message);
        setContent(message);
        setClickListeners(position);

    }

    private void setClickListeners(final int position) {
        statusIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AlertDialog.class);
                intent.putExtra("msg", activity.getString(R.string.confirm_resend));
                intent.putExtra("title", activity.getString(R.string.resend));
                intent.putExtra("cancel", true);
                // The position tells the result handler which message to resend once the user
                // confirms.
                intent.putExtra("position", position);
                if (chatHost == null) {
                    activity.startActivityForResult(intent, 5);
                } else {
                    chatHost.getFragment().startActivityForResult(intent, 9);
                }
            }
        });

        contentText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (chatHost == null) {
                    activity.startActivityForResult(
                            (new Intent(activity, ContextMenu.class)).putExtra("position", position).putExtra("type",
                                    EMMessage.Type.TXT.ordinal()), 3);
                } else {
                    chatHost.getFragment().startActivityForResult(
                            (new Intent(activity, ContextMenu.class)).putExtra("position", position).putExtra("type",
                                    EMMessage.Type.TXT.ordinal()), 4);
                }
                return true;
            }
        });
    }

    /**
     * SUCCESS hides both indicators, FAIL shows the retry icon, INPROGRESS shows the spinner, and
     * any other status value sends the message again while the row is being bound.
     */
    private void updateStatus(final EMMessage message) {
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
                resend(message);
        }
    }

    private void showTimestamp(List<EMMessage> list, int position) {
        EMMessage message = list.get(position);
        if (position == 0) {
            timestampText.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            timestampText.setVisibility(View.VISIBLE);
        } else {
            // 两条消息时间离得如果稍长，显示时间
            EMMessage prevMessage = list.get(position - 1);
            // A null previous entry counts as far apart, so the time is shown.
            if (prevMessage == null || !DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                timestampText.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                timestampText.setVisibility(View.VISIBLE);
            } else {
                timestampText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * load text message
     */
    public void setContent(EMMessage message) {
        String bodyXml = getBodyXml(message);

        // Html.fromHtml followed by toString keeps only the plain text, for example "<b>hi</b>"
        // becomes "hi", so formatting comes solely from RichTextParser and SmileUtils.
        Spanned spanned = Html.fromHtml(((TextMessageBody) message.getBody()).getMessage());

        // The xml string is appended after the text, and both pass through RichTextParser before
        // emoticons are replaced.
        Spannable span = SmileUtils.getSmiledText(activity,new RichTextParser(activity,spanned.toString() + bodyXml).parse());
        contentText.setText(span, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod lets link spans in the parsed text respond to taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns the xml field of the JSON stored in message_body; for example, {"xml":"<x/>"} gives
     * "<x/>". A missing or empty attribute, invalid JSON, or an object without xml all give an
     * empty string.
     */
    private String getBodyXml(EMMessage message) {
        String bodyXmls = message.getStringAttribute("message_body", "");
        if (!TextUtils.isEmpty(bodyXmls)) {
            try {
                JSONObject jsonObject = new JSONObject(bodyXmls);
                if (jsonObject.has("xml")) {
                    return jsonObject.optString("xml", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return "";
    }

    public void resend(final EMMessage message) {
        // The retry icon is hidden and the spinner shown at once, before the send result is known.
        statusIcon.setVisibility(View.GONE);
        sendingProgress.setVisibility(View.VISIBLE);

        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                onSendFinished(message);

            }

            @Override
            public void onError(int code, String error) {
                // Success and error take the same path; onSendFinished reads message.status to
                // tell them apart.
                onSendFinished(message);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        // Only messages addressed to the first fixed id also notify chatHost's listener, and this
        // happens right after the send starts rather than when it ends.
        if ("ojzh-guanjia1".equals(message.getTo())) {
            if (chatHost != null && chatHost.getListener() != null) {
                chatHost.getListener().onMessageChanged();
            }
        }
    }

    /**
     * The failure toast runs on the UI thread, but the refresh after that block runs on the thread
     * that delivered the send callback.
     */
    private void onSendFinished(final EMMessage message) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (message.status == EMMessage.Status.FAIL) {
                    // Two specific error codes each get their own message string; any other
                    // failure code falls back to the connection-failure text.
                    if (message.getError() == -2001) {
                        Toast.makeText(activity,
                                activity.getString(R.string.send_fail) + activity.getString(R.string.error_send_invalid_content),
                                Toast.LENGTH_SHORT).show();
                    } else if (message.getError() == -2000) {
                        Toast.makeText(activity,
                                activity.getString(R.string.send_fail) + activity.getString(R.string.error_send_not_in_the_group),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity,
                                activity.getString(R.string.send_fail) + activity.getString(R.string.connect_fail_toast),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // callback takes priority; chatHost is used only when no callback was given.
        if (callback == null) {
            chatHost.refreshAndScroll();
        } else {
            callback.onMessageChanged();
        }

    }
}
