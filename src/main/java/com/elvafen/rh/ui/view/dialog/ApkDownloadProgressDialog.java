/*
 * Shows APK download progress in a dialog and reacts to the download's callbacks. The total size
 * sets the bar's maximum, each progress report moves the bar and the byte label, and completion
 * dismisses the dialog and starts installing the downloaded file. An error dismisses the dialog
 * and toasts its message. A Cancel button is offered unless a forced update was set; it dismisses
 * the dialog and then cancels the attached task.
 */
package com.elvafen.rh.ui.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvafen.rh.R;
import com.elvafen.rh.module.download.ApkDownloadTask;
import com.elvafen.rh.module.download.DownloadProgressCallback;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.text.DecimalFormat;

public class ApkDownloadProgressDialog extends SimpleDialogFragment implements DownloadProgressCallback {

    private ProgressBar progressBar;
    private TextView totalText;
    private TextView progressText;
    private boolean cancelDisabled;

    /**
     * Task cancelled by the Cancel button. It is read at click time, so it may be set after the
     * dialog is shown.
     */
    private ApkDownloadTask cancelListener;

    /**
     * Must be called before the dialog's view is built, because configureBuilder reads the flag
     * only then; true leaves the Cancel button out.
     */
    public void setForceUpdate(boolean cancelDisabled) {
        this.cancelDisabled = cancelDisabled;
    }

    public void setDownloadTask(ApkDownloadTask task) {
        cancelListener = task;
    }

    @Override
    public DialogBuilder configureBuilder(DialogBuilder builder) {

        // The three views are null until this runs, so onTotalSize and onProgress must not arrive
        // earlier.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.softupdate_progress, null);
        progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
        totalText = (TextView) view.findViewById(R.id.tv_total);
        progressText = (TextView) view.findViewById(R.id.tv_progress);

        builder.setTitle(R.string.soft_updating);
        builder.setCustomView(view);
        if (!cancelDisabled) {
            builder.setNegativeButton(R.string.cancel, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    if (cancelListener != null) {
                        cancelListener.cancel();
                    }
                }
            });
        }
        return builder;
    }

    private DecimalFormat sizeFormat = new DecimalFormat();

    /**
     * Uses steps of 1000, not 1024: 512 gives 512.0B and 1536000 gives 1.54MB. Grouping and
     * decimal separators follow the default locale of the DecimalFormat.
     */
    private String formatSize(int bytes) {
        if (bytes < 1e3) {
            return formatNumber(bytes, 1) + "B";
        } else if (bytes < 1e6) {
            return formatNumber(bytes / 1e3, 2) + "KB";
        } else if (bytes < 1e9) {
            return formatNumber(bytes / 1e6, 2) + "MB";
        } else {
            return formatNumber(bytes / 1e9, 2) + "GB";
        }
    }

    /**
     * Minimum and maximum fraction digits are both set, so trailing zeros are kept: 2.5 with two
     * decimals gives 2.50. The shared format is changed again on each call.
     */
    private String formatNumber(double number, int decimals) {
        sizeFormat.setMaximumFractionDigits(decimals);
        sizeFormat.setMinimumFractionDigits(decimals);
        return sizeFormat.format(number);
    }

    @Override
    public void onTotalSize(int totalBytes) {
        totalText.setText(formatSize(totalBytes));
        // The maximum is in bytes, so onProgress must report bytes received so far, not a
        // percentage.
        progressBar.setMax(totalBytes);
    }

    @Override
    public void onComplete() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Installs from the fixed APK path after the dialog has been dismissed.
        DensityUtils.installApk(getActivity(), AppConstants.StoragePaths.apkFile);
    }

    @Override
    public void onError(int code, String content) {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or null message closes the dialog without a toast.
        if (!TextUtils.isEmpty(content)) {
            ToastUtils.show(getActivity(), content, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onProgress(int progress) {
        progressBar.setProgress(progress);
        progressText.setText(formatSize(progress));
    }

    /**
     * Builder for this dialog. self returns the builder itself so that chained calls keep its
     * type, and no arguments bundle is created.
     */
    public static class ProgressDialogBuilder extends com.elvafen.rh.ui.view.dialog.DialogBuilder {

        public ProgressDialogBuilder(Context context, FragmentManager fragmentManager, Class cls) {
            super(context, fragmentManager, cls);
        }

        @Override
        public DialogFragment show() {
            return super.show();
        }

        @Override
        protected com.elvafen.rh.ui.view.dialog.DialogBuilder self() {
            return progressSelf();
        }

        protected ProgressDialogBuilder progressSelf() {
            return this;
        }

        @Override
        protected Bundle createArguments() {
            return null;
        }
    }

}
