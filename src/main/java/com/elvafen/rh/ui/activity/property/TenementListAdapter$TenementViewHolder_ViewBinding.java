/*
 * Connects a list row holder to its row views and later lets them go. The constructor looks up
 * each of the six views by id inside the row view, checks its type and stores it in the holder's
 * field; unbind clears those fields and drops the holder reference.
 */
package com.elvafen.rh.ui.activity.property;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.RoundImageView;

public class TenementListAdapter$TenementViewHolder_ViewBinding<T extends TenementListAdapter.TenementViewHolder>
        implements Unbinder {
    protected T target;

    public TenementListAdapter$TenementViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // The required lookup fails with an error naming the field when the id is missing from the
        // row layout, so a layout change shows up when the row is bound.
        target.ivHeadImage = Utils.findRequiredViewAsType(source, R.id.iv_head_image, "field 'ivHeadImage'", RoundImageView.class);
        target.txtName = Utils.findRequiredViewAsType(source, R.id.item_txt_name, "field 'txtName'", TextView.class);
        target.txtPosition = Utils.findRequiredViewAsType(source, R.id.item_txt_position, "field 'txtPosition'", TextView.class);
        target.txtCompany = Utils.findRequiredViewAsType(source, R.id.item_txt_company, "field 'txtCompany'", TextView.class);
        target.imgPlayRour = Utils.findRequiredViewAsType(source, R.id.img_play_rour, "field 'imgPlayRour'", ImageView.class);
        target.txtRemark = Utils.findRequiredViewAsType(source, R.id.item_txt_remark, "field 'txtRemark'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind, or one after the target was cleared, fails here instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivHeadImage = null;
        target.txtName = null;
        target.txtPosition = null;
        target.txtCompany = null;
        target.imgPlayRour = null;
        target.txtRemark = null;

        this.target = null;
    }
}
