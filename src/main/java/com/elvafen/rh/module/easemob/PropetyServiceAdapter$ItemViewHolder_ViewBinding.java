/*
 * ButterKnife binding for a property-service row holder. It fills the holder's icon and name
 * fields from the row view, and unbind clears them so the holder no longer refers to the views.
 */
package com.elvafen.rh.module.easemob;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class PropetyServiceAdapter$ItemViewHolder_ViewBinding<T extends PropetyServiceAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public PropetyServiceAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has the wrong type. The quoted text
    // names the field in that error.
    target.serviceIcon = Utils.findRequiredViewAsType(source, R.id.iv_serviceIcon, "field 'serviceIcon'", ImageView.class);
    target.serviceName = Utils.findRequiredViewAsType(source, R.id.tv_serviceName, "field 'serviceName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding works only once, because the target is nulled below and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.serviceIcon = null;
    target.serviceName = null;

    this.target = null;
  }
}
