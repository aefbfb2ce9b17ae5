/*
 * Binds the bill row holder's address and fee text views and its RelativeLayout container by id,
 * and sets them to null on unbind. Each id must be present in the row layout with the matching
 * view type.
 */
package com.elvafen.rh.ui.activity.property.payment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class PropertyBillAdapter$ItemViewHolder_ViewBinding<T extends PropertyBillAdapter.ItemViewHolder> implements Unbinder {
    protected T target;

    public PropertyBillAdapter$ItemViewHolder_ViewBinding(T target, View view) {
        this.target = target;

        target.roomAddress = Utils.findRequiredViewAsType(view, R.id.room_address, "field 'roomAddress'", TextView.class);
        target.tv_bill_fee = Utils.findRequiredViewAsType(view, R.id.tv_bill_fee, "field 'tv_bill_fee'", TextView.class);
        target.rl_property_bill = Utils.findRequiredViewAsType(view, R.id.rl_property_bill, "field 'rl_property_bill'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Throws on a second unbind, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.roomAddress = null;
        target.tv_bill_fee = null;
        target.rl_property_bill = null;

        this.target = null;
    }
}
