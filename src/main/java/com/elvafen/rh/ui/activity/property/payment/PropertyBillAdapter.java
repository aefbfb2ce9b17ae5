/*
 * Renders property bill rows with the room address. Paid bills get a gray background and no fee,
 * and unpaid bills get a light background with the fee shown. Taps are handled by the activity
 * through the recycler view, not here.
 */
package com.elvafen.rh.ui.activity.property.payment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.PropertyBillBean;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.recyclerview.AbstractRecyclerViewAdapter;
import com.elvafen.rh.ui.view.recyclerview.SimpleViewHolder;

public class PropertyBillAdapter extends AbstractRecyclerViewAdapter<PropertyBillBean> {


    private LayoutInflater inflater;
    private BaseActivity activity;

    public PropertyBillAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        // The context must be a BaseActivity; convert uses it to load the background drawables.
        activity = (BaseActivity) context;
    }

    @Override
    public SimpleViewHolder createDataViewHolder(ViewGroup parent, int itemType) {
        View v = inflater.inflate(R.layout.listitem_property_bill, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void convert(SimpleViewHolder holder, int position, PropertyBillBean data) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.roomAddress.setText(data.getRoom_address());
        // Only the value 1 counts as paid; any other value, for example 0, is drawn as unpaid.
        if(data.getBill_ispaid() == 1) {  //已缴费
            itemViewHolder.rl_property_bill.setBackgroundDrawable(ContextCompat.getDrawable(activity,R.drawable.pic_cell_gray));
            // Both branches set the background and the fee visibility, since a recycled holder
            // would otherwise keep the previous row's state.
            itemViewHolder.tv_bill_fee.setVisibility(View.GONE);
        } else {
            itemViewHolder.rl_property_bill.setBackgroundDrawable(ContextCompat.getDrawable(activity,R.drawable.pic_cell_light));
            // The fee text is shown as given, with no currency prefix, unlike the payment record
            // rows.
            itemViewHolder.tv_bill_fee.setText(data.getBill_fee());
            itemViewHolder.tv_bill_fee.setVisibility(View.VISIBLE);
        }
    }


    static class ItemViewHolder extends SimpleViewHolder {
        @BindView(R.id.room_address)
        TextView roomAddress;

        @BindView(R.id.tv_bill_fee)
        TextView tv_bill_fee;

        @BindView(R.id.rl_property_bill)
        RelativeLayout rl_property_bill;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
