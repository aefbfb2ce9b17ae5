/*
 * Binds QrCodeForPosActivity's three view fields to their layout ids and clears them again. The
 * constructor fills each field with Utils.findRequiredViewAsType from the given root view; unbind
 * sets them to null and drops the target, so a second unbind throws IllegalStateException.
 */
package com.elvafen.rh.ui.activity.property;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class QrCodeForPosActivity_ViewBinding<T extends QrCodeForPosActivity> implements Unbinder {
    protected T target;

    public QrCodeForPosActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup passes a description naming its field, which goes into the error raised when
        // the view is missing or of another type.
        target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
        target.mTvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'mTvOrderNo'", TextView.class);
        target.mIvQrCodeImagePos = Utils.findRequiredViewAsType(source, R.id.iv_qr_code_image_pos, "field 'mIvQrCodeImagePos'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvMoney = null;
        target.mTvOrderNo = null;
        target.mIvQrCodeImagePos = null;

        this.target = null;
    }
}
