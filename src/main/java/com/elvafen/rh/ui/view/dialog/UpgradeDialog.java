/*
 * Offers an app update taken from the application-wide update info. onCreate binds the layout and
 * shows the description, and an upgrade value of 2 leaves the upgrade button as the only way out;
 * hideIgnore separately hides the ignore button. The upgrade button dismisses and hands the
 * download to an ApkDownloadProgressDialog driving an ApkDownloadTask, while ignore cancels and
 * records the offered version code. Cancelling can also start a silent background download when
 * autoDownload is set.
 */
package com.elvafen.rh.ui.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.UpdateJsonBean;
import com.elvafen.rh.http.okhttp.callback.FileDownloadCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.module.download.ApkDownloadTask;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.SPUtils;

import java.io.File;

import okhttp3.Request;

public class UpgradeDialog extends Dialog {
	/**
	 * Static, so it is shared by every instance and blocks a second background download in the
	 * process until the first succeeds or fails.
	 */
	private static boolean downloading;
	public static final String TAG = UpgradeDialog.class.getSimpleName();
	@BindView(R.id.tips)
	TextView mTips;
	@BindView(R.id.upgrade)
	Button mUpgrade;
	@BindView(R.id.close)
	ImageView mClose;
	@BindView(R.id.btn_ignore)
	TextView mBtnIgnore;
	private BaseActivity activity;
	private UpdateJsonBean updateInfo;
	private boolean autoDownload;
	private boolean hideIgnore;

	public UpgradeDialog(BaseActivity activity) {
		super(activity, R.style.select_dialog_style);
		this.activity = activity;
	}

	public UpgradeDialog(BaseActivity activity, boolean hideIgnore) {
		super(activity, R.style.select_dialog_style);
		this.activity = activity;
		this.hideIgnore = hideIgnore;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_upgrade);
		ButterKnife.bind(this);

		updateInfo = ZJHApplication.getInstance().getUpdateInfo();
		if (updateInfo != null && updateInfo.upgrade == 2) {
			setCancelable(false);
			setCanceledOnTouchOutside(false);
			mClose.setVisibility(View.GONE);
			mBtnIgnore.setVisibility(View.GONE);
		}
		if (hideIgnore) {
			mBtnIgnore.setVisibility(View.GONE);
		}
		// The description is shown only when update info is present.
		if (updateInfo != null) {
			mTips.setText(updateInfo.getDescription());
		}

		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Logger.logDebug(TAG, Logger.getCallerThreadAndMethod());
				// A download starts only if autoDownload is set, none is already running and the
				// network is connected.
				if (!autoDownload || downloading || !NetworkUtils.isNetworkConnected(activity)) {
					// do nothing
				} else {
					// Set before the request is posted so a second cancel while it runs cannot
					// start another.
					downloading = true;
                    // Saved as rh.apk in the app's apk directory.
                    String apkName = "rh.apk";
					PortBusinessApi.getInstance()
							.post(updateInfo.url,
									new FileDownloadCallback(AppConstants.StoragePaths.apkDir, apkName) {

										@Override
										public void onProgress(float progress) {
											Logger.logDebug(TAG, Logger.getCallerThreadAndMethod() + progress);
										}

										@Override
										public void onFailure(Request response, Exception e) {
											Logger.logDebug(TAG,
													Logger.getCallerThreadAndMethod() + " exception: " + e.getMessage());
											e.printStackTrace();
											downloading = false;
										}

										@Override
										public void onSuccess(File file) {
											Logger.logDebug(TAG,
													Logger.getCallerThreadAndMethod() + " file: " + file.getName());
											// Records the downloaded file's length in preferences,
											// then clears the flag so a later cancel may download
											// again.
											SPUtils.getInstance().putInt("upgrade_apk_file_length",
													(int) file.length());
											downloading = false;
										}
									});
				}
			}
		});

		SPUtils.getInstance().getInt("upgrade_apk_file_length", 0);

		File file = new File(AppConstants.StoragePaths.apkFile);
		PackageManager pm = getContext().getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(AppConstants.StoragePaths.apkFile, PackageManager.GET_ACTIVITIES);

		int versionCode = 0;
		if (info != null) {
			versionCode = info.versionCode;
		}

	}

	@OnClick({R.id.upgrade, R.id.close, R.id.btn_ignore})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.upgrade:
				// dismiss, unlike cancel, does not fire the cancel listener, so the background
				// download is not started alongside this one.
				dismiss();
				startDownload();
				break;
			case R.id.close:
				// For a forced update the close tap does nothing; otherwise cancel runs the cancel
				// listener.
				if (updateInfo != null && updateInfo.upgrade == 2) {
					//强制更新
				} else {
					cancel();
				}
				break;
			case R.id.btn_ignore:
				cancel();
				if (updateInfo != null) {
					// Stores the offered version code under version_code_ignore; with no update
					// info nothing is stored.
					SPUtils.getInstance().putInt("version_code_ignore", updateInfo.getVersionCode());
				}
				break;
		}

	}

	public void startDownload() {
		// Re-reads the update info rather than using updateInfo; with none there is nothing to
		// download.
		UpdateJsonBean bean = ZJHApplication.getInstance().getUpdateInfo();
		if (bean == null) {
			return;
		}

		ApkDownloadProgressDialog.Builder builder = new ApkDownloadProgressDialog.Builder(activity, activity.getSupportFragmentManager(),
				ApkDownloadProgressDialog.class);
		// The progress dialog cannot be closed by back or an outside touch.
		builder.setCancelable(false);
		builder.setCanceledOnTouchOutside(false);

		ApkDownloadProgressDialog progressDialog = (ApkDownloadProgressDialog) builder.show();

		ApkDownloadTask downloadTask = new ApkDownloadTask(progressDialog, bean.url);
		// Task and dialog reference each other, and bean.upgrade == 2 tells the dialog the update
		// is forced.
		progressDialog.setDownloadTask(downloadTask);
		progressDialog.setForceUpdate(bean.upgrade == 2);
		downloadTask.execute();

	}
}
