/*
 * Binds PosPaySuccessActivity's money and confirm text views from a root view and clears them on
 * unbind. Each lookup fails if the id is missing or the type is wrong, and a second unbind throws.
 */
package com.elvafen.rh.ui.activity.property;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class PosPaySuccessActivity_ViewBinding<T extends PosPaySuccessActivity> implements Unbinder {
    protected T target;

    public PosPaySuccessActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
        target.mTvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mTvMoney = null;
        target.mTvConfirm = null;

        this.target = null;
    }
}
