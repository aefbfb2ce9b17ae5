/*
 * Collects invoice details, lets the user switch between a personal and an enterprise invoice, and
 * checks the required fields on commit. When the checks pass, it opens ApplyInvoiceSuccessActivity
 * and closes itself. onCreate binds the views and then routes three clicks to this activity's
 * onClick, which dispatches by view id to selectInvoiceType or submit. selectInvoiceType writes
 * isPersonal, and validateInput reads it to decide whether the tax number and title are required.
 * The entered values are not stored or sent by this code; they only gate the navigation.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.ToastUtils;

public class ApplyInvoiceActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_personal)
    TextView mTvPersonal;
    @BindView(R.id.tv_enterprise)
    TextView mTvEnterprise;
    @BindView(R.id.tv_invoice_top)
    TextView mTvInvoiceTop;
    @BindView(R.id.et_invoice_top)
    EditText mEtInvoiceTop;
    @BindView(R.id.et_invoice_phone)
    EditText mEtInvoicePhone;
    @BindView(R.id.et_invoice_number)
    EditText mEtInvoiceNumber;
    @BindView(R.id.et_invoice_bank)
    EditText mEtInvoiceBank;
    @BindView(R.id.et_invoice_bank_number)
    EditText mEtInvoiceBankNumber;
    @BindView(R.id.et_invoice_address)
    EditText mEtInvoiceAddress;
    @BindView(R.id.et_invoice_company_phone)
    EditText mEtInvoiceCompanyPhone;
    @BindView(R.id.ll_company_contanier)
    LinearLayout mLlCompanyContanier;
    @BindView(R.id.et_invoice_goods_list)
    EditText mEtInvoiceGoodsList;
    @BindView(R.id.tv_commit)
    TextView mTvCommit;

    /**
     * Defaults to false, so until the personal option is tapped the form is validated as an
     * enterprise invoice, and the tax number and title are required.
     */
    private boolean isPersonal;

    @Override
    protected int getContentRes() {
        return R.layout.activity_apply_invoice;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.title_apply_invoice);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before bindClickListeners, because the view fields are null until
        // ButterKnife fills them.
        ButterKnife.bind(this);
        bindClickListeners();
    }

    private void bindClickListeners() {
        mTvPersonal.setOnClickListener(this);
        mTvEnterprise.setOnClickListener(this);
        mTvCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three wired ids are handled. Any other id falls through the switch and does
        // nothing.
        switch (v.getId()) {
            case R.id.tv_personal:
                selectInvoiceType(true);
                break;
            case R.id.tv_enterprise:
                selectInvoiceType(false);
                break;
            case R.id.tv_commit:
                submit();
                break;
        }
    }

    /**
     * Navigation happens only when validation returns true. Otherwise validateInput has already
     * shown the toast, and the user stays on the form.
     */
    private void submit() {
        if (validateInput()) {
            goToSuccess();
        }
    }

    private void goToSuccess() {
        startActivity(new Intent(ApplyInvoiceActivity.this, ApplyInvoiceSuccessActivity.class));
        // Finishing here removes the filled form from the back stack, so going back from the
        // success page does not return to it.
        finish();
    }

    /**
     * Checks run in the order phone, tax number, title and stop at the first empty one, so at most
     * one toast shows. Tax number and title, hidden for a personal invoice, are checked only for
     * an enterprise one. Text is trimmed, so whitespace-only input counts as empty. Bank, address
     * and goods-list fields are not checked.
     */
    private boolean validateInput() {
        String invoicePhone = mEtInvoicePhone.getText().toString().trim();
        if(TextUtils.isEmpty(invoicePhone)) {
            ToastUtils.show(this, "手机号码不能为空！");
            return false;
        }
        String taxNumber = mEtInvoiceNumber.getText().toString().trim();
        if (!isPersonal && TextUtils.isEmpty(taxNumber)) {
            ToastUtils.show(this, "税号不能为空！");
            return false;
        }
        String invoiceTop = mEtInvoiceTop.getText().toString().trim();
        if (!isPersonal && TextUtils.isEmpty(invoiceTop)) {
            ToastUtils.show(this, "发票抬头不能为空！");
            return false;
        }
        return true;
    }

    /**
     * Sets the shared isPersonal flag and then restyles both options: the chosen one gets blue
     * text and a blue stroke, the other main text colour and a grey stroke. Personal hides the
     * company container and the title input and shows the title text view, and enterprise reverses
     * this.
     */
    private void selectInvoiceType(boolean isPersonal) {
        this.isPersonal = isPersonal;
        if (isPersonal) {
            mTvPersonal.setTextColor(ContextCompat.getColor(this, R.color.main_blue));
            mTvPersonal.setBackgroundResource(R.drawable.shape_bg_white_stroke_blue);
            mTvEnterprise.setTextColor(ContextCompat.getColor(this, R.color.text_main));
            mTvEnterprise.setBackgroundResource(R.drawable.shape_bg_white_stroke_grey);
            // Company fields are only hidden, not cleared. Whatever was typed in them stays in
            // place, although validateInput never reads them.
            mLlCompanyContanier.setVisibility(View.GONE);
            mEtInvoiceTop.setVisibility(View.GONE);
            mTvInvoiceTop.setVisibility(View.VISIBLE);
        } else {
            mTvPersonal.setTextColor(ContextCompat.getColor(this, R.color.text_main));
            mTvPersonal.setBackgroundResource(R.drawable.shape_bg_white_stroke_grey);
            mTvEnterprise.setTextColor(ContextCompat.getColor(this, R.color.main_blue));
            mTvEnterprise.setBackgroundResource(R.drawable.shape_bg_white_stroke_blue);
            mLlCompanyContanier.setVisibility(View.VISIBLE);
            mEtInvoiceTop.setVisibility(View.VISIBLE);
            // Each switch to enterprise focuses the title input and empties it, so tapping
            // enterprise a second time discards a title already typed.
            mEtInvoiceTop.requestFocus();
            mEtInvoiceTop.setText("");
            mTvInvoiceTop.setVisibility(View.GONE);
        }
    }
}
