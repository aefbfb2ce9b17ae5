/*
 * Fills the dialog's bound view fields from a source view and clears them again. The constructor
 * looks up each id with a required lookup, which throws when a view is missing or of another type,
 * so all nine fields are set once it returns. unbind() nulls the same fields and drops the target,
 * so a binding can be cleared only once.
 */
package com.elvafen.rh.ui.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.RoundCornerImageView;

public class ScanQrCodeDialog_ViewBinding<T extends ScanQrCodeDialog> implements Unbinder {
	protected T target;

	public ScanQrCodeDialog_ViewBinding(T target, View source) {
		this.target = target;

		target.mQrCodeGuide = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'mQrCodeGuide'", RoundCornerImageView.class);
		target.mBuildingIdTxt = Utils.findRequiredViewAsType(source, R.id.default_building, "field 'mBuildingIdTxt'", TextView.class);
		target.mQrCodeImg = Utils.findRequiredViewAsType(source, R.id.qr_code_img, "field 'mQrCodeImg'", ImageView.class);
		target.mLlTips = Utils.findRequiredViewAsType(source, R.id.ll_tips, "field 'mLlTips'", LinearLayout.class);
		target.note_txt = Utils.findRequiredViewAsType(source, R.id.note_txt, "field 'note_txt'", TextView.class);
		target.mTvBtnKeylist = Utils.findRequiredViewAsType(source, R.id.tv_btn_keylist, "field 'mTvBtnKeylist'", TextView.class);
		target.mTvBtnBluedoor = Utils.findRequiredViewAsType(source, R.id.tv_btn_bluedoor, "field 'mTvBtnBluedoor'", TextView.class);
		target.mLlQrBtn = Utils.findRequiredViewAsType(source, R.id.ll_qr_btn, "field 'mLlQrBtn'", LinearLayout.class);
		target.mCloseImg = Utils.findRequiredViewAsType(source, R.id.close, "field 'mCloseImg'", ImageView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind() finds target already null and throws instead of doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mQrCodeGuide = null;
		target.mBuildingIdTxt = null;
		target.mQrCodeImg = null;
		target.mLlTips = null;
		target.note_txt = null;
		target.mTvBtnKeylist = null;
		target.mTvBtnBluedoor = null;
		target.mLlQrBtn = null;
		target.mCloseImg = null;

		this.target = null;
	}
}
