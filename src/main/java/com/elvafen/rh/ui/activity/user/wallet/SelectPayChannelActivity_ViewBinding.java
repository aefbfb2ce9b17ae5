/*
 * Binds and clears the two view fields of SelectPayChannelActivity. The constructor finds each
 * view in source by id and assigns it, failing if the view is absent or of the wrong type. unbind
 * nulls both fields and the target.
 */
package com.elvafen.rh.ui.activity.user.wallet;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.AggregatePayView;

public class SelectPayChannelActivity_ViewBinding<T extends SelectPayChannelActivity> implements Unbinder {
    protected T target;

    public SelectPayChannelActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mAggregatePayView = Utils.findRequiredViewAsType(source, R.id.charge_aggregate_pay, "field 'mAggregatePayView'", AggregatePayView.class);
        target.mPayConfirm = Utils.findRequiredViewAsType(source, R.id.btn_pay_confirm, "field 'mPayConfirm'", Button.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because the first one nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mAggregatePayView = null;
        target.mPayConfirm = null;

        this.target = null;
    }
}
