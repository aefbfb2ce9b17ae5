/*
 * Fills the sent-file row by first fetching its own two text views, then letting
 * SentMessageDelegate bind the shared parts, then showing the local file's name and size. Last,
 * updateStatus sets the send state. The order matters: updateStatus uses views that bindSentRow
 * stores. A tap anywhere on the row opens the file through an ACTION_VIEW intent, and this is
 * checked again when the tap happens.
 */
package com.elvafen.rh.module.recyclerview.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.elvafen.rh.R;
import com.elvafen.rh.module.easemob.ChatCallback;
import com.elvafen.rh.module.easemob.ChatFragment;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.ui.activity.BaseActivity;

import java.io.File;
import java.util.List;

/**
 * Renders sent file messages: name, size, the send state, resend after a failure, and opening
 * the local file on tap. View fields are replaced on every bind.
 */
public class SentFileDelegate extends SentMessageDelegate {

    /**
     * Overwritten on each convert, so they refer to the row bound last.
     */
    private TextView fileNameText;
    private TextView fileSizeText;

    public SentFileDelegate(BaseActivity activity, MultiItemTypeAdapter adapter, ChatFragment fragment, ChatCallback callback) {
        super(activity, adapter, fragment, callback, EMMessage.Type.FILE, R.layout.row_sent_file);
    }

    @Override
    public void convert(ViewHolder viewHolder, List<EMMessage> list, final int position) {
        final EMMessage message = list.get(position);
        fileNameText = (TextView) viewHolder.getView(R.id.tv_file_name);
        fileSizeText = (TextView) viewHolder.getView(R.id.tv_file_size);
        // Must run before updateStatus, which uses the progress and status views this call stores.
        bindSentRow(viewHolder, list, position);

        // The name and size shown are those of the local file that was sent.
        final String localPath = ((FileMessageBody) message.getBody()).getLocalUrl();
        // A null local path leaves both name and size blank instead of failing.
        File file = localPath == null ? null : new File(localPath);
        fileNameText.setText(file == null ? "" : file.getName());
        fileSizeText.setText(file == null ? "" : Formatter.formatFileSize(activity, file.length()));
        // The row's own click listener is replaced on each bind and keeps this message's path.
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFile(localPath);
            }
        });

        // 8 and 18 are the request codes for the resend dialog: 8 when started from the activity,
        // 18 from the fragment.
        updateStatus(message, position, 8, 18);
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
}
