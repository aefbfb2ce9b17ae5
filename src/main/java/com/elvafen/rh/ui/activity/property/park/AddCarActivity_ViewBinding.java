/*
 * Looks up the six add-car views in the source view by resource id, casts each to its widget type
 * and stores it in the matching field of an AddCarActivity. The target is kept so that unbind can
 * later null those same fields, and unbind clears it so that a second call fails.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class AddCarActivity_ViewBinding<T extends AddCarActivity> implements Unbinder {
  protected T target;

  public AddCarActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required. If the layout lacks the id or holds another widget type, binding
    // throws, and the quoted field name appears in the message.
    target.mTvVillageName = Utils.findRequiredViewAsType(source, R.id.tv_village_name, "field 'mTvVillageName'", TextView.class);
    target.mIvselectVillage = Utils.findRequiredViewAsType(source, R.id.iv_select_village, "field 'mIvselectVillage'", ImageView.class);
    // The province and number views are bound as EditText, so the target must declare those fields
    // as EditText or a supertype.
    target.mTvProvince = Utils.findRequiredViewAsType(source, R.id.tv_province, "field 'mTvProvince'", EditText.class);
    target.mTvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'mTvNumber'", EditText.class);
    target.mCarIdContainer = Utils.findRequiredViewAsType(source, R.id.car_id_container, "field 'mCarIdContainer'", LinearLayout.class);
    target.mButAddCar = Utils.findRequiredViewAsType(source, R.id.but_add_car, "field 'mButAddCar'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Reading and clearing the target first makes a repeated unbind throw instead of silently
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvVillageName = null;
    target.mIvselectVillage = null;
    target.mTvProvince = null;
    target.mTvNumber = null;
    target.mCarIdContainer = null;
    target.mButAddCar = null;
  }
}
