/*
 * Update prompt with cancel and update buttons. Tapping update opens a non-cancelable download
 * progress dialog fragment, hands it a download task for the URL in the application's stored
 * update info, and starts the task before closing this prompt.
 */
package com.elvafen.rh.ui.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.UpdateJsonBean;
import com.elvafen.rh.module.download.ApkDownloadTask;
import com.elvafen.rh.ui.activity.BaseActivity;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private BaseActivity activity;
    private UpdateJsonBean updateInfo;

    public UpdateDialog(BaseActivity activity) {
        this(activity, R.style.dialog_slide_in_from_bottom_style);
    }

    private UpdateDialog(BaseActivity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_abnormal_dialog_layout);
        TextView cancel = (TextView) findViewById(R.id.show_abnormal_dialog_layout_cancel);
        TextView update = (TextView) findViewById(R.id.show_abnormal_dialog_layout_update);
        cancel.setOnClickListener(this);
        update.setOnClickListener(this);

        // Update info is read when the dialog is created, so startUpdate uses the values present
        // at that moment.
        updateInfo = ZJHApplication.getInstance().getUpdateInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_abnormal_dialog_layout_cancel:
                dismiss();
                break;
            case R.id.show_abnormal_dialog_layout_update:
                startUpdate();
                dismiss();
                break;
        }
    }

    private void startUpdate() {
        ApkDownloadProgressDialog.ProgressDialogBuilder dialogBuilder = new ApkDownloadProgressDialog.ProgressDialogBuilder(activity, activity.getSupportFragmentManager(), ApkDownloadProgressDialog.class);

        // Passing false to setCanceledOnTouchOutside does not turn cancelable back on, so the
        // progress dialog stays non-cancelable.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setCanceledOnTouchOutside(false);

        ApkDownloadProgressDialog progressDialog = (ApkDownloadProgressDialog) dialogBuilder.show();

        // The task and the progress dialog each hold a reference to the other.
        ApkDownloadTask downloadTask = new ApkDownloadTask(progressDialog, updateInfo.url);
        progressDialog.setDownloadTask(downloadTask);
        // An upgrade value of 2 marks the progress dialog as a forced update.
        progressDialog.setForceUpdate(updateInfo.upgrade == 2);

        downloadTask.execute(new Void[0]);
    }
}
