/*
 * Gives the bill screen its recycler view and loading layout, found by id in the root view, and
 * clears both on unbind. Each lookup throws if the id is missing or the view has a different type.
 */
package com.elvafen.rh.ui.activity.property.payment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.LoadingLayout;
import com.elvafen.rh.ui.view.recyclerview.CommonRecyclerView;

public class PropertyBillActivity_ViewBinding<T extends PropertyBillActivity> implements Unbinder {
    protected T target;

    public PropertyBillActivity_ViewBinding(T target, View view) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", CommonRecyclerView.class);
        target.loadingLayout = Utils.findRequiredViewAsType(view, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind sets the target to null last, so calling it a second time throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.loadingLayout = null;

        this.target = null;
    }
}
