/*
 * Connects IdentityAuthenticationActivity's button and skip-link fields to views in a layout. The
 * constructor looks each view up by ID and assigns it, failing with that field's name if the view
 * is missing or has the wrong type. unbind clears both fields and may run only once.
 */
package com.elvafen.rh.ui.activity.property.identity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class IdentityAuthenticationActivity_ViewBinding<T extends IdentityAuthenticationActivity> implements Unbinder {
    protected T target;

    public IdentityAuthenticationActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mBtnIdentityAuthenty = Utils.findRequiredViewAsType(source, R.id.btn_identity_authenty, "field 'mBtnIdentityAuthenty'", Button.class);
        target.mTvJump = Utils.findRequiredViewAsType(source, R.id.tv_jump, "field 'mTvJump'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is cleared at the end of unbind, so a second call is detected here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mBtnIdentityAuthenty = null;
        target.mTvJump = null;

        this.target = null;
    }
}
