/*
 * Fills the payment record row holder's three text fields by id from the row view, and sets them
 * to null on unbind. Each lookup needs the id to exist in the row layout as a TextView.
 */
package com.elvafen.rh.ui.activity.property.payment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class PaymentRecordAdapter$ItemViewHolder_ViewBinding<T extends PaymentRecordAdapter.ItemViewHolder> implements Unbinder {
    protected T target;

    public PaymentRecordAdapter$ItemViewHolder_ViewBinding(T target, View view) {
        this.target = target;

        target.roomAdress = Utils.findRequiredViewAsType(view, R.id.room_address, "field 'roomAdress'", TextView.class);
        target.time = Utils.findRequiredViewAsType(view, R.id.time, "field 'time'", TextView.class);
        target.tv_bill_fee = Utils.findRequiredViewAsType(view, R.id.tv_bill_fee, "field 'tv_bill_fee'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.roomAdress = null;
        target.time = null;
        target.tv_bill_fee = null;

        this.target = null;
    }
}
