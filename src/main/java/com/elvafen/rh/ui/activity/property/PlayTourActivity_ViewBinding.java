/*
 * Binds PlayTourActivity's fields to views in a given root and wires three click views to its
 * onViewClicked. The constructor performs every lookup and listener setup, while unbind reverses
 * them and may be called only once. Each lookup uses ButterKnife's required-view helpers, which
 * fail if an id is missing or the view has the wrong type. The description strings name the field
 * and, for clickable views, the method, so a failure points to the right member.
 */
package com.elvafen.rh.ui.activity.property;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.RoundImageView;

public class PlayTourActivity_ViewBinding<T extends PlayTourActivity> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. A null value means the bindings have already
     * been released.
     */
    protected T target;

    /**
     * The three clickable views are kept separately from the target's fields so unbind can detach
     * their listeners after the fields are nulled.
     */
    private View viewIvMinus;
    private View viewIvAdd;
    private View viewBtnPayConfirm;

    /**
     * target is final because the anonymous listeners capture it to forward clicks.
     */
    public PlayTourActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.ivHeadImage = Utils.findRequiredViewAsType(source, R.id.iv_head_image, "field 'ivHeadImage'", RoundImageView.class);
        target.itemTxtName = Utils.findRequiredViewAsType(source, R.id.item_txt_name, "field 'itemTxtName'", TextView.class);
        target.itemTxtPosition = Utils.findRequiredViewAsType(source, R.id.item_txt_position, "field 'itemTxtPosition'", TextView.class);
        // Looked up as a plain View first so the same reference can carry the listener. castView
        // then checks it is an ImageView.
        viewIvMinus = Utils.findRequiredView(source, R.id.iv_minus, "field 'ivMinus' and method 'onViewClicked'");
        target.ivMinus = Utils.castView(viewIvMinus, R.id.iv_minus, "field 'ivMinus'", ImageView.class);
        // The debouncing listener drops a repeated click that arrives too soon after the last one,
        // then forwards the click to onViewClicked, which switches on the view id.
        viewIvMinus.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedClickView) {
                target.onViewClicked(clickedClickView);
            }
        });
        target.txtPayNumber = Utils.findRequiredViewAsType(source, R.id.txt_pay_number, "field 'txtPayNumber'", TextView.class);
        viewIvAdd = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onViewClicked'");
        target.ivAdd = Utils.castView(viewIvAdd, R.id.iv_add, "field 'ivAdd'", ImageView.class);
        viewIvAdd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedClickView) {
                target.onViewClicked(clickedClickView);
            }
        });
        target.editEncourage = Utils.findRequiredViewAsType(source, R.id.edit_encourage, "field 'editEncourage'", EditText.class);
        target.txtEditNumber = Utils.findRequiredViewAsType(source, R.id.txt_edit_number, "field 'txtEditNumber'", TextView.class);
        target.txtPay = Utils.findRequiredViewAsType(source, R.id.txt_pay, "field 'txtPay'", TextView.class);
        target.txtPayHint = Utils.findRequiredViewAsType(source, R.id.txt_pay_hint, "field 'txtPayHint'", TextView.class);
        target.rgPay = Utils.findRequiredViewAsType(source, R.id.rg_pay, "field 'rgPay'", RadioGroup.class);
        viewBtnPayConfirm = Utils.findRequiredView(source, R.id.btn_pay_confirm, "field 'btnPayConfirm' and method 'onViewClicked'");
        // The confirm button is bound both as a field, so the activity can toggle clickability,
        // and as a click source for submitPayment.
        target.btnPayConfirm = Utils.castView(viewBtnPayConfirm, R.id.btn_pay_confirm, "field 'btnPayConfirm'", Button.class);
        viewBtnPayConfirm.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedClickView) {
                target.onViewClicked(clickedClickView);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            // A second unbind fails loudly instead of silently touching views that have already
            // been released.
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.ivHeadImage = null;
        target.itemTxtName = null;
        target.itemTxtPosition = null;
        target.ivMinus = null;
        target.txtPayNumber = null;
        target.ivAdd = null;
        target.editEncourage = null;
        target.txtEditNumber = null;
        target.txtPay = null;
        target.txtPayHint = null;
        target.rgPay = null;
        target.btnPayConfirm = null;

        // Removing the listeners drops the anonymous classes' references to target, which is the
        // reason the click views were stored.
        viewIvMinus.setOnClickListener(null);
        viewIvMinus = null;
        viewIvAdd.setOnClickListener(null);
        viewIvAdd = null;
        viewBtnPayConfirm.setOnClickListener(null);
        viewBtnPayConfirm = null;

        this.target = null;
    }
}
