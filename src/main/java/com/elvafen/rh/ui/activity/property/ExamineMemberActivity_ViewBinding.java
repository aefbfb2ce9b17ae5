/*
 * Connects ExamineMemberActivity's two view fields to views in a layout and releases them again.
 */
package com.elvafen.rh.ui.activity.property;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class ExamineMemberActivity_ViewBinding<T extends ExamineMemberActivity> implements Unbinder {
    protected T target;

    public ExamineMemberActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup requires a view with that id and type; the quoted field name is used in
        // ButterKnife's error message.
        target.mUserList = Utils.findRequiredViewAsType(source, R.id.list_examine_member, "field 'mUserList'", ListView.class);
        target.mRlNone = Utils.findRequiredViewAsType(source, R.id.rl_none, "field 'mRlNone'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mUserList = null;
        target.mRlNone = null;

        this.target = null;
    }
}
