/*
 * Adapts UserHouseBean items to rows of a recycler list. createDataViewHolder inflates the bill
 * row layout and wraps it in an ItemViewHolder, whose fields Butter Knife fills. convert then
 * styles that holder for one bean: every row gets the same background and a hidden fee text, and
 * shows the bean's village name joined to its position.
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
import com.elvafen.rh.bridge.UserHouseBean;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.recyclerview.AbstractRecyclerViewAdapter;
import com.elvafen.rh.ui.view.recyclerview.SimpleViewHolder;

public class UserHouseAdapter extends AbstractRecyclerViewAdapter<UserHouseBean> {

    private BaseActivity activity;
    private LayoutInflater inflater;

    public UserHouseAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // The cast throws ClassCastException for any Context that is not a BaseActivity.
        activity = (BaseActivity) context;
    }

    @Override
    public SimpleViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so parent only supplies layout params and the recycler attaches
        // the row itself.
        View view = inflater.inflate(R.layout.listitem_property_bill, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void convert(SimpleViewHolder holder, int position, UserHouseBean bean) {
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.rl_property_bill.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.pic_cell_light1));
        // Hidden on every bind, so no row in this list shows a fee.
        viewHolder.tv_bill_fee.setVisibility(View.GONE);
        // The two strings are joined with no separator, e.g. "Park" and "3-101" give "Park3-101".
        viewHolder.roomAddress.setText(bean.getVillage_name()+bean.getPosition());
    }

    static
    class ItemViewHolder extends SimpleViewHolder {
        @BindView(R.id.room_address)
        TextView roomAddress;
        @BindView(R.id.tv_bill_fee)
        TextView tv_bill_fee;
        @BindView(R.id.rl_property_bill)
        RelativeLayout rl_property_bill;

        ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
