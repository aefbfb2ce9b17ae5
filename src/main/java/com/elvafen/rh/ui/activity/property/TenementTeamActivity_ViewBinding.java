/*
 * Finds the tab strip and the pager by id under the given root view and assigns them to the
 * activity's fields. Unbind clears both fields, and unbinding twice fails with an
 * IllegalStateException.
 */
package com.elvafen.rh.ui.activity.property;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class TenementTeamActivity_ViewBinding<T extends TenementTeamActivity> implements Unbinder {
    protected T target;

    /**
     * The activity's fields must be assigned here before the activity reads them in onCreate.
     */
    public TenementTeamActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tabTenement = Utils.findRequiredViewAsType(source, R.id.tab_tenement, "field 'tabTenement'", TabLayout.class);
        target.viewpagerTenement = Utils.findRequiredViewAsType(source, R.id.viewpager_tenement, "field 'viewpagerTenement'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tabTenement = null;
        target.viewpagerTenement = null;

        this.target = null;
    }
}
