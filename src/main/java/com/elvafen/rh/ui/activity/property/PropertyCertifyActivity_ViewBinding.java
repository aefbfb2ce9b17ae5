/*
 * Binds PropertyCertifyActivity's recycler view and loading layout from a root view and clears
 * both on unbind. Each lookup fails if the id is missing or the type is wrong. A second unbind
 * throws because target is already null.
 */
package com.elvafen.rh.ui.activity.property;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.LoadingLayout;
import com.elvafen.rh.ui.view.recyclerview.CommonRecyclerView;

public class PropertyCertifyActivity_ViewBinding<T extends PropertyCertifyActivity> implements Unbinder {
    protected T target;

    public PropertyCertifyActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", CommonRecyclerView.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.recyclerView = null;
        target.loadingLayout = null;

        this.target = null;
    }
}
