/*
 * Wires CreateBuuOrderActivity's @BindView fields for ButterKnife.bind: the constructor looks up
 * each view by its id and casts it to the field's type. unbind sets those fields back to null and
 * clears target, so a second unbind throws. The ids and types here must match the fields declared
 * in the activity.
 */
package com.elvafen.rh.ui.activity.buu;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.ClearEditText;
import com.elvafen.rh.ui.view.PhotoSelectView;

public class CreateBuuOrderActivity_ViewBinding<T extends CreateBuuOrderActivity> implements Unbinder {
  protected T target;

  public CreateBuuOrderActivity_ViewBinding(T target, View view) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name is used in its error message.
    target.ib_back = Utils.findRequiredViewAsType(view, R.id.ib_back, "field 'ib_back'", TextView.class);
    target.mOwnerAddressTv = Utils.findRequiredViewAsType(view, R.id.owner_address_tv, "field 'mOwnerAddressTv'", TextView.class);
    target.mContactInfoTv = Utils.findRequiredViewAsType(view, R.id.contact_info_tv, "field 'mContactInfoTv'", EditText.class);
    target.mQuestionDescEt = Utils.findRequiredViewAsType(view, R.id.question_desc_et, "field 'mQuestionDescEt'", ClearEditText.class);
    target.mPsView = Utils.findRequiredViewAsType(view, R.id.ps_view, "field 'mPsView'", PhotoSelectView.class);
    target.mHomeServiceTimeTv = Utils.findRequiredViewAsType(view, R.id.home_service_time_tv, "field 'mHomeServiceTimeTv'", TextView.class);
    target.mBtnSubmitRepaire = Utils.findRequiredViewAsType(view, R.id.btn_submit_repaire, "field 'mBtnSubmitRepaire'", Button.class);
    target.mScrollView = Utils.findRequiredViewAsType(view, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, which makes a second call fail instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ib_back = null;
    target.mOwnerAddressTv = null;
    target.mContactInfoTv = null;
    target.mQuestionDescEt = null;
    target.mPsView = null;
    target.mHomeServiceTimeTv = null;
    target.mBtnSubmitRepaire = null;
    target.mScrollView = null;

    this.target = null;
  }
}
