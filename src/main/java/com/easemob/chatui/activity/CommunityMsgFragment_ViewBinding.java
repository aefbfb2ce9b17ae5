/*
 * Binds the fragment's tab layout and view pager by id when constructed, and nulls both on unbind.
 */
package com.easemob.chatui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class CommunityMsgFragment_ViewBinding<T extends CommunityMsgFragment> implements Unbinder {
    protected T target;

    public CommunityMsgFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.mTable = Utils.findRequiredViewAsType(source, R.id.table, "field 'mTable'", TabLayout.class);
        target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mTable = null;
        target.mViewpager = null;
        this.target = null;
    }
}
