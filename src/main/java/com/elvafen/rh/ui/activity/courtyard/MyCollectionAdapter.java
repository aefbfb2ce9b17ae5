/*
 * Binds collected commodity rows to list item views and keeps the goods ids the user has selected.
 * The activity reads and changes selectedIds and calls setEditable; convert uses both on every
 * bind to set each row's checkbox state and visibility. Each row also shows an image, a name, a
 * formatted price and a status marker chosen from the goods status.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CommodityListBean;
import com.elvafen.rh.ui.view.SmoothCheckBox;
import com.elvafen.rh.ui.view.recyclerview.AbstractRecyclerViewAdapter;
import com.elvafen.rh.ui.view.recyclerview.SimpleViewHolder;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.Logger;

import java.util.LinkedList;
import java.util.List;

public class MyCollectionAdapter extends AbstractRecyclerViewAdapter<CommodityListBean.RowsBean> {

    private LayoutInflater inflater;
    public static final String TAG = "MyCollectionAdapter";

    /**
     * The activity adds to, removes from and clears this same list; it is never replaced after
     * construction.
     */
    private List<Integer> selectedIds; //保存商品id 的集合
    /**
     * Only read in convert, so the caller must notify the adapter after changing it.
     */
    private boolean editable;

    public MyCollectionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        selectedIds = new LinkedList<>();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public List<Integer> getSelectedIds() {
        return selectedIds;
    }


    @SuppressWarnings({"ResourceType", "deprecation"})
    @Override
    public SimpleViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // The parent is used for layout parameters only; the item view is not attached here.
        View view = inflater.inflate(R.layout.listitem_my_collection, parent, false);
        return new ItemViewHolder(view);
    }

    @SuppressWarnings({"ResourceType", "deprecation"})
    @Override
    public void convert(SimpleViewHolder holder, int position, CommodityListBean.RowsBean data) {
        Logger.logDebug(TAG, Logger.getCallerMethodName() + " position = " + position + " goods id = "
                + data.getGoods_id());
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Holders are recycled, so the checked state is set from selectedIds on every bind; the
        // goods id is boxed for the contains check.
        if (selectedIds.contains(data.getGoods_id())) {
            itemViewHolder.mCheckbox.setChecked(true);
        } else {
            itemViewHolder.mCheckbox.setChecked(false);
        }
        ImageLoaderUtils.displayImageWithPlaceholder(data.getGoods_image(), itemViewHolder.mCommodityImg,
                R.drawable.ic_the_default_nor);
        itemViewHolder.mTvName.setText(data.getGoods_name());
        // The price is passed as a Double to the price_with_sign format string.
        itemViewHolder.mTvPrice.setText(inflater.getContext().getString(R.string.price_with_sign, Double.valueOf(data.getGoods_now_price())));
        // Status 2 shows the status label on a grey background; every other status hides the label
        // and sets a white background. Both branches are needed because a recycled holder may keep
        // the previous row's state.
        if (data.getGoods_status() == 2) {
            itemViewHolder.mTvStatus.setVisibility(View.VISIBLE);
            itemViewHolder.mItemLayout.setBackgroundColor(Color.parseColor("#e5e5e5"));
        } else {
            itemViewHolder.mTvStatus.setVisibility(View.GONE);
            itemViewHolder.mItemLayout.setBackgroundColor(inflater.getContext().getResources().getColor(R.color.white));
        }
        // The checkbox is visible only in edit mode.
        itemViewHolder.mCheckbox.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    static class ItemViewHolder extends SimpleViewHolder {

        @BindView(R.id.list_item_layout)
        RelativeLayout mItemLayout;
        @BindView(R.id.checkbox)
        SmoothCheckBox mCheckbox;
        @BindView(R.id.commodity_info_layout)
        RelativeLayout mCommodityInfoLayout;
        @BindView(R.id.commodity_img)
        ImageView mCommodityImg;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_price)
        TextView mTvPrice;
        @BindView(R.id.tv_status)
        TextView mTvStatus;


        /**
         * Binding in the constructor means every field is set before convert first uses this
         * holder.
         */
        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
