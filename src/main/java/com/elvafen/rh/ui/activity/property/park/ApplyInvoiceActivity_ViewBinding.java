/*
 * Looks up the thirteen invoice-form views in the source view by resource id, casts each to its
 * declared widget type and assigns it to the matching ApplyInvoiceActivity field. unbind later
 * nulls the same fields, which leaves the activity without view references.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class ApplyInvoiceActivity_ViewBinding<T extends ApplyInvoiceActivity> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required. A missing id or a view of a different type throws during
   * construction, naming the field, so the layout must provide all thirteen ids.
   */
  public ApplyInvoiceActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvPersonal = Utils.findRequiredViewAsType(source, R.id.tv_personal, "field 'mTvPersonal'", TextView.class);
    target.mTvEnterprise = Utils.findRequiredViewAsType(source, R.id.tv_enterprise, "field 'mTvEnterprise'", TextView.class);
    // The title is bound twice: the text view is shown for a personal invoice and the edit text
    // for an enterprise one.
    target.mTvInvoiceTop = Utils.findRequiredViewAsType(source, R.id.tv_invoice_top, "field 'mTvInvoiceTop'", TextView.class);
    target.mEtInvoiceTop = Utils.findRequiredViewAsType(source, R.id.et_invoice_top, "field 'mEtInvoiceTop'", EditText.class);
    target.mEtInvoicePhone = Utils.findRequiredViewAsType(source, R.id.et_invoice_phone, "field 'mEtInvoicePhone'", EditText.class);
    target.mEtInvoiceNumber = Utils.findRequiredViewAsType(source, R.id.et_invoice_number, "field 'mEtInvoiceNumber'", EditText.class);
    target.mEtInvoiceBank = Utils.findRequiredViewAsType(source, R.id.et_invoice_bank, "field 'mEtInvoiceBank'", EditText.class);
    target.mEtInvoiceBankNumber = Utils.findRequiredViewAsType(source, R.id.et_invoice_bank_number, "field 'mEtInvoiceBankNumber'", EditText.class);
    target.mEtInvoiceAddress = Utils.findRequiredViewAsType(source, R.id.et_invoice_address, "field 'mEtInvoiceAddress'", EditText.class);
    target.mEtInvoiceCompanyPhone = Utils.findRequiredViewAsType(source, R.id.et_invoice_company_phone, "field 'mEtInvoiceCompanyPhone'", EditText.class);
    // The company fields inside this container are bound one by one as well, so hiding the
    // container does not remove them from the binding.
    target.mLlCompanyContanier = Utils.findRequiredViewAsType(source, R.id.ll_company_contanier, "field 'mLlCompanyContanier'", LinearLayout.class);
    target.mEtInvoiceGoodsList = Utils.findRequiredViewAsType(source, R.id.et_invoice_goods_list, "field 'mEtInvoiceGoodsList'", EditText.class);
    // The commit control is a TextView, not a Button. The activity sets its click listener
    // directly.
    target.mTvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'mTvCommit'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing the target before nulling the fields makes any second unbind throw
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPersonal = null;
    target.mTvEnterprise = null;
    target.mTvInvoiceTop = null;
    target.mEtInvoiceTop = null;
    target.mEtInvoicePhone = null;
    target.mEtInvoiceNumber = null;
    target.mEtInvoiceBank = null;
    target.mEtInvoiceBankNumber = null;
    target.mEtInvoiceAddress = null;
    target.mEtInvoiceCompanyPhone = null;
    target.mLlCompanyContanier = null;
    target.mEtInvoiceGoodsList = null;
    target.mTvCommit = null;
  }
}
