/*
 * Looks up the three views of a bill row by id in the given source view and assigns them to the
 * matching ItemViewHolder fields. unbind then nulls those fields and the stored target, so a
 * second call finds nothing to clear.
 */
package com.elvafen.rh.ui.activity.property.payment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

// Generated code from Butter Knife. Do not modify!
public class UserHouseAdapter$ItemViewHolder_ViewBinding<T extends UserHouseAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public UserHouseAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when the id is absent from
    // source or the view found is of another class.
    target.roomAddress = Utils.findRequiredViewAsType(source, R.id.room_address, "field 'roomAddress'", TextView.class);
    target.tv_bill_fee = Utils.findRequiredViewAsType(source, R.id.tv_bill_fee, "field 'tv_bill_fee'", TextView.class);
    target.rl_property_bill = Utils.findRequiredViewAsType(source, R.id.rl_property_bill, "field 'rl_property_bill'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.roomAddress = null;
    target.tv_bill_fee = null;
    target.rl_property_bill = null;

    this.target = null;
  }
}
