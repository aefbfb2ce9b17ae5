/*
 * Binds a location message sent by the current user: the timestamp, the user's own avatar, the
 * address text with map and context-menu actions, and a send-status area. convert looks up the
 * views, then binds the avatar, timestamp, location and resend button; bindLocation reads the
 * message field set at the start of convert. For any status other than SUCCESS, FAIL or
 * INPROGRESS, binding calls resend at once. resend sends the stored message and routes both
 * outcomes to onSendFinished, which shows a toast on failure and then refreshes the list through
 * the controller, or through the row callback when there is no controller.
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
import com.easemob.chat.LocationMessageBody;
import com.easemob.chatui.activity.AlertDialog;
import com.easemob.chatui.activity.ContextMenu;
import com.easemob.chatui.utils.DateUtils;
import com.easemob.util.EMLog;
import com.easemob.util.LatLng;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.module.easemob.ChatMessageAdapter;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.user.MapActivity;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.util.Date;
import java.util.List;

/**
 * Item delegate for location messages sent by the current user. It keeps the last bound message
 * and views in fields, so resend acts on the row bound most recently; its send callback keeps the
 * message it sent.
 */
public class SentLocationHolder implements ItemViewDelegate<EMMessage> {

    private EMMessage message;
    private TextView timestampView;
    private TextView locationView;
    private ProgressBar sendingProgress;
    private ImageView statusView;
    private BaseActivity activity;
    /**
     * When chatController is null, results go to the activity and refreshes go to callback
     * instead.
     */
    private ChatMessageAdapter chatController;
    private ChatRowCallback callback;


    public SentLocationHolder(BaseActivity activity, ChatRowCallback callback,ChatMessageAdapter chatController) {
        this.activity = activity;
        this.callback = callback;
        this.chatController = chatController;
    }

    @Override
    public boolean isForViewType(EMMessage message, int position) {
        // Matches only LOCATION messages in the SEND direction.
        return message.getType() == EMMessage.Type.LOCATION && message.direct == EMMessage.Direct.SEND;
    }

    @Override
    public void convert(ViewHolder holder, List<EMMessage> emMessages, int position) {
        message = emMessages.get(position);
        timestampView = (TextView) holder
                .getView(R.id.timestamp);
        locationView = (TextView) holder.getView(R.id.tv_location);
        sendingProgress = (ProgressBar) holder.getView(R.id.pb_sending);
        statusView = (ImageView) holder.getView(R.id.msg_status);

        bindAvatar(holder);
        bindTimestamp(emMessages, position);
        bindLocation(position);
        bindResendButton(position);
    }

    /**
     * The position extra lets the result handler find the message to resend; request code 18 goes
     * to the controller's fragment and code 8 to the activity.
     */
    private void bindResendButton(int position) {
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AlertDialog.class);
                intent.putExtra("msg",activity.getString(R.string.confirm_resend));
                intent.putExtra("title",activity.getString(R.string.resend));
                intent.putExtra("cancel", true);
                intent.putExtra("position", position);
                if (chatController == null)
                    activity.startActivityForResult(intent,8);
                else {
                    chatController.getFragment().startActivityForResult(intent, 18);
                }
            }
        });
    }

    private void bindAvatar(ViewHolder holder) {
        RoundImageView mImageView = (RoundImageView) holder.getView(R.id.iv_userhead);
        LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
        // With no login info an empty string is passed in place of the photo URL, leaving the
        // placeholder drawable as the fallback.
        ImageLoaderUtils.displayImageWithPlaceholder((loginJsonBean==null?"":loginJsonBean.userPhoto),mImageView, R.drawable.icon_morentouxiang_40pt);
    }

    private void bindLocation(final int position) {
        final LocationMessageBody locationBody = (LocationMessageBody) message.getBody();
        locationView.setText(locationBody.getAddress());
        // The coordinates are held in a final LatLng so the click opens the map at this message's
        // point and not at the one bound last.
        LatLng loc = new LatLng(locationBody.getLatitude(), locationBody.getLongitude());
        final LatLng latLng = loc;
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MapActivity.class);
                // The map screen gets view_mode 0 together with the stored coordinates and
                // address.
                intent.putExtra("view_mode", 0);
                intent.putExtra("extra_latitude", latLng.latitude);
                intent.putExtra("extra_longitude", latLng.longitude);
                intent.putExtra("extra_address", locationBody.getAddress());
                activity.startActivity(intent);
            }
        });
        locationView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // Uses the same routing as the resend dialog but with codes 3 for the activity and
                // 4 for the fragment; the type extra carries the ordinal of LOCATION.
                if (chatController == null)
                    activity.startActivityForResult(
                            (new Intent(activity, ContextMenu.class)).putExtra(
                                    "position", position).putExtra("type",
                                    EMMessage.Type.LOCATION.ordinal()), 3);
                else
                    chatController.getFragment().startActivityForResult(
                            (new Intent(activity, ContextMenu.class)).putExtra(
                                    "position", position).putExtra("type",
                                    EMMessage.Type.LOCATION.ordinal()), 4);
                // Returning true consumes the long click, so a plain click does not fire
                // afterwards.
                return true;
            }
        });
        // 发送状态
        switch (message.status) {
            // SUCCESS hides both views, FAIL swaps the spinner for the tappable status icon, and
            // INPROGRESS only shows the spinner, leaving the icon as it was.
            case SUCCESS:
                sendingProgress.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                break;
            case FAIL:
                sendingProgress.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                sendingProgress.setVisibility(View.VISIBLE);
                break;
            default:
                // Any other status starts a send from inside the bind, through resend.
                resend();
        }
    }

    /**
     * Needs convert to have run first, because it reads statusView, sendingProgress and message,
     * which are the views and message of the row bound last.
     */
    public void resend() {
        statusView.setVisibility(View.GONE);
        sendingProgress.setVisibility(View.VISIBLE);
        // Captured so the callbacks report on this message even if the field changes before the
        // send completes.
        final EMMessage sent = message;
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                onSendFinished(sent);
            }

            @Override
            public void onError(int code, String error) {
                onSendFinished(sent);
            }

            @Override
            public void onProgress(int progress, String status) {
            }

        });
        // Sending to the housekeeper id also notifies the controller's listener, right after
        // sendMessage returns rather than when the send completes.
        if("ojzh-guanjia1".equals(message.getTo())){
            if(chatController!=null&&chatController.getListener()!=null)
                chatController.getListener().onMessageSent();
        }

    }

    /**
     * Runs on the UI thread and reads the status set on the message. On FAIL, the error code picks
     * the toast suffix: -2001 adds the invalid-content text, -2000 adds the not-in-group text, and
     * any other code adds the connection-failure text. In every case the list is then refreshed
     * and scrolled.
     */
    private void onSendFinished(final EMMessage message) {
        // 重新发送消息后，刷新ui
        activity.runOnUiThread(new Runnable() {
            public void run() {
                com.easemob.util.EMLog.d("msg", "message status : "
                        + message.status);
                if (message.status == EMMessage.Status.FAIL) {
                    if (message.getError() == -2001) {
                        // 消息包含敏感词语，服务器端发送失败
                        Toast.makeText(activity,
                                activity.getString(R.string.send_fail) +
                                        activity.getString(R.string.error_send_invalid_content),
                                Toast.LENGTH_SHORT).show();
                    } else if (message.getError() == -2000) {
                        // 不在群组中
                        Toast.makeText(activity,
                                activity.getString(R.string.send_fail) +
                                        activity.getString(R.string.error_send_not_in_the_group),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他情况
                        Toast.makeText(activity,
                                activity.getString(R.string.send_fail) +
                                        activity.getString(R.string.connect_fail_toast),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // Without a controller, the row callback must be set for this refresh to run.
                if(chatController == null)
                    callback.refreshAndScroll();
                else{
                    chatController.refreshAndScroll();
                }
            }
        });
    }


    /**
     * The first row always shows its time; a later row hides it when the previous message is close
     * enough in time.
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

    @Override
    public int getLayoutId() {
        // The view ids used in convert must exist in this layout.
        return R.layout.row_sent_location;
    }
}
