/*
 * Builds a dialog listing TransferUser entries under a title, with optional confirm and cancel
 * buttons, sized as a share of the owner activity's display. Callers construct
 * UserInfoDialogBuilder with an Activity, call the setters, then create(), and read the choice
 * with getSelectedUserInfo() only after create() has made the adapter. The owner activity and the
 * inflated layout live in static fields shared by every builder and dialog, so the activity from
 * the latest builder is the one dismiss() updates.
 */
package com.elvafen.rh.ui.activity.opendoors;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;

import java.util.List;

public class TransferUserInfoDialog extends Dialog {

	/**
	 * Set by each UserInfoDialogBuilder constructor; the setters resolve string resources through
	 * it, and dismiss() changes its transBut image.
	 */
	private static Activity ownerActivity;
	static LinearLayout ll_transfer_dialog;

	public TransferUserInfoDialog(Context context, int theme) {
		super(context, theme);
	}

	public TransferUserInfoDialog(Context context) {
		super(context);
	}

	@Override
	public void dismiss() {
		// After the dialog closes, the owner's transBut button image is reset, if an owner has
		// been set.
		super.dismiss();
		if (ownerActivity != null) {
			((ImageView) ownerActivity.findViewById(R.id.transBut))
					.setImageResource(R.drawable.call_btn_hujiao_xuanzhong);
		}

	}

	public static class UserInfoDialogBuilder {
		private String title;
		private String confirmText;
		private String cancelText;
		private DialogInterface.OnClickListener confirmListener;
		private DialogInterface.OnClickListener cancelListener;
		private List<TransferUser> userInfos;

		private ListView lv_userInfo;
		TransferUserAdapter adapter;

		public UserInfoDialogBuilder setUserInfos(List<TransferUser> userinfos) {
			this.userInfos = userinfos;
			return this;
		}

		public UserInfoDialogBuilder(Activity ownerActivity) {
			// Stores the activity statically, so the setters below read their text from this
			// activity and must be called after the constructor.
			TransferUserInfoDialog.ownerActivity = ownerActivity;
		}

		public TransferUser getSelectedUserInfo() {
			// adapter is only assigned in create(); before that there is no adapter to read.
			return adapter.getSelectedItem();
		}

		public UserInfoDialogBuilder setTitle(int title) {
			this.title = (String) ownerActivity.getText(title);
			return this;
		}

		public UserInfoDialogBuilder setConfirmButton(int confirmText,
													  DialogInterface.OnClickListener confirmListener) {
			this.confirmText = (String) ownerActivity.getText(confirmText);
			this.confirmListener = confirmListener;
			return this;
		}

		public UserInfoDialogBuilder setCancelButton(int cancelText,
													 DialogInterface.OnClickListener cancelListener) {
			this.cancelText = (String) ownerActivity.getText(cancelText);
			this.cancelListener = cancelListener;
			return this;
		}

		public TransferUserInfoDialog create() {
			LayoutInflater layoutInflater = LayoutInflater.from(ownerActivity);
			// UserInfoDialog内部dialog
			final TransferUserInfoDialog userinfoDialog = new TransferUserInfoDialog(
					ownerActivity, R.style.transfer_dialog);

			// Inflated with no parent; a null result makes create() log and return null instead of
			// a dialog.
			ll_transfer_dialog = (LinearLayout) layoutInflater.inflate(
					R.layout.talkback_layout_transfer_dialog, null);

			if (ll_transfer_dialog == null) {
				Log.i("cgj", "ll_transfer_dialog in NULL!!!!");
				return null;
			}

			((TextView) ll_transfer_dialog.findViewById(R.id.tv_dialog_title))
					.setText(title);
			userinfoDialog.addContentView(ll_transfer_dialog,
					new ActionBar.LayoutParams(
							ActionBar.LayoutParams.MATCH_PARENT,
							ActionBar.LayoutParams.WRAP_CONTENT));
			// A null label hides the button; a label with no listener shows a button that does
			// nothing. A click tints the label green (0xff73b12c) and passes BUTTON_POSITIVE to
			// the listener, which decides whether to dismiss.
			if (confirmText != null) {
				((TextView) ll_transfer_dialog
						.findViewById(R.id.tv_transfer_dialog_affirm))
						.setText(confirmText);
				if (confirmListener != null) {
					((TextView) ll_transfer_dialog
							.findViewById(R.id.tv_transfer_dialog_affirm))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									((TextView) ll_transfer_dialog
											.findViewById(R.id.tv_transfer_dialog_affirm))
											.setTextColor(0xff73b12c);
									confirmListener.onClick(userinfoDialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				ll_transfer_dialog.findViewById(
						R.id.tv_transfer_dialog_affirm).setVisibility(
						View.GONE);
			}

			// Same rules as the confirm button, passing BUTTON_NEGATIVE.
			if (cancelText != null) {
				((TextView) ll_transfer_dialog
						.findViewById(R.id.tv_transfer_dialog_cancel))
						.setText(cancelText);
				if (cancelListener != null) {
					((TextView) ll_transfer_dialog
							.findViewById(R.id.tv_transfer_dialog_cancel))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									((TextView) ll_transfer_dialog
											.findViewById(R.id.tv_transfer_dialog_cancel))
											.setTextColor(0xff73b12c);
									cancelListener
											.onClick(userinfoDialog,
													DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				ll_transfer_dialog
						.findViewById(R.id.tv_transfer_dialog_cancel)
						.setVisibility(View.GONE);
			}

			// userInfos stays null if setUserInfos was never called and is handed to the adapter
			// as it is.
			adapter = new TransferUserAdapter(ownerActivity, userInfos);
			lv_userInfo = (ListView) ll_transfer_dialog
					.findViewById(R.id.lv_transfer_userInfo);
			lv_userInfo.setAdapter(adapter);
			lv_userInfo.setVisibility(View.VISIBLE);

			userinfoDialog.setContentView(ll_transfer_dialog);
			Display d = ownerActivity.getWindowManager().getDefaultDisplay();
			Window window = userinfoDialog.getWindow();
			WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
			// For a 1080 × 1920 display the height is (int)(1920 × 0.38) = 729 and the width
			// (int)(1080 × 0.85) = 918.
			p.height = (int) (d.getHeight() * 0.38);   //高度设置为屏幕的0.38
			p.width = (int) (d.getWidth() * 0.85);    //宽度设置为屏幕的0.85
			window.setAttributes(p);

			return userinfoDialog;
		}

	}
}
