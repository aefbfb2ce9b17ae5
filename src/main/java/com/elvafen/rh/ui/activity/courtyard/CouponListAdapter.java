/*
 * Fills coupon rows for a RecyclerView from CouponsListBean.AbleUseInfoBean items.
 * createDataViewHolder inflates one row layout and binds its views into an ItemViewHolder, and
 * convert then writes the icon, price, scope label, title and explanation into it. The mode given
 * at construction switches the row style: with mode 0 the extra image is hidden and the checkbox
 * shows the state kept in checkedStates, and with mode 1 the checkbox is hidden and the image
 * shown. getCheckedStates hands out that same map, so the owning screen can read and rewrite the
 * selection.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CouponsListBean;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.ui.view.SmoothCheckBox;
import com.elvafen.rh.ui.view.recyclerview.AbstractRecyclerViewAdapter;
import com.elvafen.rh.ui.view.recyclerview.SimpleViewHolder;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.math.BigDecimal;
import java.util.HashMap;

public class CouponListAdapter extends AbstractRecyclerViewAdapter<CouponsListBean.AbleUseInfoBean> {
    private LayoutInflater inflater;

    /**
     * Maps a bound position to whether its checkbox is ticked; a position with no entry reads as
     * unticked.
     */
    private HashMap<Integer,Boolean> checkedStates=new HashMap<>();
    /**
     * 0 selects the checkbox style; 1 hides the checkbox and shows the extra image.
     */
    private int mode;
    private static final String TAG = "CouponListAdapter";
    public CouponListAdapter(Context context,int mode) {
        // Starts with no items; CouponListFragment supplies them later through setData.
        super(null);
        inflater = LayoutInflater.from(context);
        this.mode=mode;
    }

    public HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    @Override
    public SimpleViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listitem_coupon_list_nouse, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void convert(SimpleViewHolder viewHolder, int i, CouponsListBean.AbleUseInfoBean data) {
        if (viewHolder instanceof ItemViewHolder) {
            CouponsListBean.AbleUseInfoBean able = mData.get(i);
            String icon = able.getThumb_pic();
            ImageLoaderUtils.displayImageWithPlaceholder(icon,((ItemViewHolder)viewHolder).icon,R.drawable.ic_logo_moren);
            // Type 3 shows the discount value; every other type shows the amount as a price.
            int coupon_type=data.getType();
            boolean isChecked=false;
            if (coupon_type == 3){
                ((ItemViewHolder)viewHolder).price.setText(inflater.getContext().getString(R.string.discount,able.getDiscount()));
            }else {
                float amount = able.getAmount();
                BigDecimal b   = new BigDecimal(amount);
                // Rounds half-up to two places before formatting, so an amount of 3.456 is shown
                // as 3.46.
                float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                ((ItemViewHolder)viewHolder).price.setText(inflater.getContext().getString(R.string.express_price,f1));
            }
            ((ItemViewHolder)viewHolder).imageView.setVisibility(mode==0?View.GONE:View.VISIBLE);
            // Stays 0 when use_type is neither 1 nor 2 or the scope is outside 0 to 3, which
            // leaves the label empty; for example, use_type 2 with scope 1 picks the offline
            // specified-commodity string.
            int type=0;
            if (data.getUse_type() == 1) {
                switch (data.getUseable_scope()) {
                    case 0:
                        type=R.string.all_commodity;
                        break;
                    case 1:
                        type=R.string.specified_commodity;
                        break;
                    case 2:
                        type=R.string.all_service;
                        break;
                    case 3:
                        type= R.string.specified_service;
                        break;
                }
            } else if (data.getUse_type() == 2) {
                switch (data.getUseable_scope()) {
                    case 0:
                        type=R.string.all_commodity_offline;
                        break;
                    case 1:
                        type=R.string.specified_commodity_offline;
                        break;
                    case 2:
                        type=R.string.all_service_offline;
                        break;
                    case 3:
                        type=R.string.specified_service_offline;
                        break;
                }
            }
            ((ItemViewHolder)viewHolder).type.setText(type == 0 ? "" : inflater.getContext().getString(type));
            ((ItemViewHolder)viewHolder).name.setText(String.valueOf(able.getTitle()));
            ((ItemViewHolder)viewHolder).exchangeExplain.setText(able.getExchange_explain());
            viewHolder.itemView.setTag(i);
            // Rows are reused, so the state falls back to false when the map has no entry for this
            // position instead of keeping the previous row's tick.
            if (mode == 0) {
                Boolean aBoolean = checkedStates.get(i);
                if (aBoolean != null)isChecked=aBoolean;
                ((ItemViewHolder)viewHolder).checkBox.setChecked(isChecked);
            }else if (mode==1){
                ((ItemViewHolder)viewHolder).checkBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the row views that convert writes into; ButterKnife fills the fields from the ids in
     * the annotations when the holder is created.
     */
    public static class ItemViewHolder extends SimpleViewHolder {
        @BindView(R.id.icon)
        RoundImageView icon;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.type)
        TextView type;
        @BindView(R.id.exchange_explain)
        TextView exchangeExplain;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.coupon_unuser_img)
        ImageView imageView;
        @BindView(R.id.checkbox)
        SmoothCheckBox checkBox;
        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
