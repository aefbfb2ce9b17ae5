/*
 * Shows commodity summary rows through the AbstractRecyclerViewAdapter base class.
 * createDataViewHolder inflates a row and strikes through its market price. convert then fills the
 * name, image, current price and market price from mData at the given position. Tapping a row's
 * image opens CommodityDetailWebActivity for that goods id, passing its collect flag. That
 * activity is started for a result from the hosting BaseActivity.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CommodityListBean;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.recyclerview.AbstractRecyclerViewAdapter;
import com.elvafen.rh.ui.view.recyclerview.SimpleViewHolder;
import com.elvafen.rh.utils.ImageLoaderUtils;

/**
 * Adapter for the commodity summary list; it starts with no data, so rows appear only once the
 * base class's mData is filled.
 */
public class CourtyardListAdapter extends AbstractRecyclerViewAdapter<CommodityListBean.RowsBean> {

    /**
     * The context must be a BaseActivity, because the image click handler casts the inflater's
     * context to one when it starts the detail screen.
     */
    public CourtyardListAdapter(Context context) {
        super(null);
        inflater = LayoutInflater.from(context);
    }

    private LayoutInflater inflater;

    private int selectedPosition = 0;

    @Override
    public SimpleViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listitem_commodity_summary,
                parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        // The flag is set once, when the holder is created, so recycled holders keep the
        // strike-through and convert never needs to set it again.
        holder.mMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线

        return holder;
    }


    @Override
    public void convert(SimpleViewHolder holder, final int position, final CommodityListBean.RowsBean rowsBean) {

        if (holder instanceof ItemViewHolder) {

            // The row is read from mData by position, while the click handler below uses the
            // rowsBean parameter; both must refer to the same row.
            final CommodityListBean.RowsBean bean = mData.get(position);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.mSummary.setText(bean.getGoods_name());

            ImageLoaderUtils.displayImageWithPlaceholder(bean.getGoods_image(), viewHolder.mCommodityImg, R.drawable.bg_default_good);
            // Each bind replaces the listener, so a recycled holder always opens the goods id of
            // the row it shows now.
            viewHolder.mCommodityImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(inflater.getContext(), CommodityDetailWebActivity.class);
                    intent.putExtra("extra_url",
                            "https://h5.shop.example/wuye/store/storeInfo/" + rowsBean.getGoods_id());

                    intent.putExtra("is_collect", rowsBean.getIs_collect());
                    ((BaseActivity) inflater.getContext()).startActivityForResult(intent, 152);
                }
            });

            // The current price is shown as the bare string form of the value, with no template.
            // The market price below is formatted through the market_price string resource
            // instead.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(bean.getGoods_now_price());
            viewHolder.mCurrentPrice.setText(String.valueOf(stringBuilder));

            viewHolder.mMarketPrice.setText(inflater.getContext().getString(R.string.market_price, bean.getGoods_unit_price()));

            // Tags the row view with its adapter position, so code holding only the view can read
            // back which row it shows.
            holder.itemView.setTag(position);
        }

    }


    /**
     * Holds the four row views; ButterKnife.bind fills the annotated fields from itemView, so they
     * are usable once the constructor returns.
     */
    static class ItemViewHolder extends SimpleViewHolder {
        @BindView(R.id.commodity_img)
        ImageView mCommodityImg;
        @BindView(R.id.summary)
        TextView mSummary;
        @BindView(R.id.current_price)
        TextView mCurrentPrice;
        @BindView(R.id.market_price)
        TextView mMarketPrice;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
