package com.elvafen.rh.module.recyclerview.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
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

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Renders sent file messages: name, size, the send state, resend after a failure, and opening
 * the local file on tap. View fields are replaced on every bind.
 */
public class SentFileDelegate implements ItemViewDelegate<EMMessage> {

    private BaseActivity activity;
    private MultiItemTypeAdapter adapter;
    private ChatFragment fragment;
    private ChatCallback callback;

    private TextView timestampText;
    private TextView fileNameText;
    private TextView fileSizeText;
    private ProgressBar sendingProgress;
    private ImageView statusIcon;

    public SentFileDelegate(BaseActivity activity, MultiItemTypeAdapter adapter, ChatFragment fragment, ChatCallback callback) {
        this.activity = activity;
        this.adapter = adapter;
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.row_sent_file;
    }

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        return item.getType() == EMMessage.Type.FILE && item.direct == EMMessage.Direct.SEND;
    }

    @Override
    public void convert(ViewHolder viewHolder, List<EMMessage> list, final int position) {
        final EMMessage message = list.get(position);
        timestampText = (TextView) viewHolder.getView(R.id.timestamp);
        fileNameText = (TextView) viewHolder.getView(R.id.tv_file_name);
        fileSizeText = (TextView) viewHolder.getView(R.id.tv_file_size);
        sendingProgress = (ProgressBar) viewHolder.getView(R.id.pb_sending);
        statusIcon = (ImageView) viewHolder.getView(R.id.msg_status);
        RoundImageView avatar = (RoundImageView) viewHolder.getView(R.id.iv_userhead);

        LoginJsonBean bean = ZJHApplication.getInstance().getLoginInfo();
        ImageLoaderUtils.displayImageWithPlaceholder(bean == null ? "" : bean.userPhoto, avatar, R.drawable.icon_morentouxiang_40pt);

        showTimestamp(list, position);

        // The name and size shown are those of the local file that was sent.
        final String localPath = ((FileMessageBody) message.getBody()).getLocalUrl();
        File file = localPath == null ? null : new File(localPath);
        fileNameText.setText(file == null ? "" : file.getName());
        fileSizeText.setText(file == null ? "" : Formatter.formatFileSize(activity, file.length()));
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFile(localPath);
            }
        });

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
                    activity.startActivityForResult(intent, 8);
                } else {
                    fragment.startActivityForResult(intent, 18);
                }
            }
        });
    }

    private void openFile(String localPath) {
        if (localPath == null || !new File(localPath).exists()) {
            Toast.makeText(activity, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(localPath)), "*/*");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.file_cannot_open, Toast.LENGTH_SHORT).show();
        }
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
