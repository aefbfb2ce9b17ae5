/*
 * Adapter behind the coupon goods grid. createDataViewHolder inflates one cell and strikes through
 * its market price. convert fills the cell at a position with the name, image and prices, and adds
 * a tap handler that opens the product's web detail page. The activity given to the constructor
 * serves as the inflater's context and as the screen the detail page is started from.
 */
package com.elvafen.rh.ui.activity.courtyard;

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
import com.elvafen.rh.bridge.CouponGoodsList;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.recyclerview.AbstractRecyclerViewAdapter;
import com.elvafen.rh.ui.view.recyclerview.SimpleViewHolder;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.ScreenUtils2;

/**
 * 优惠商品列表适配器
 */
public class CouponGoodsListAdapter extends AbstractRecyclerViewAdapter<CouponGoodsList.GoodsInfoBean> {

  private int position = 0;

  private LayoutInflater inflater;

  private BaseActivity activity;

  public CouponGoodsListAdapter(BaseActivity activity) {
    // Starts with no data; CouponGoodsActivity supplies the list later through setData.
    super(null);
    inflater = LayoutInflater.from(activity);
    this.activity = activity;
  }

  @Override
  public SimpleViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.listitem_commodity_summary, parent, false);
    ItemViewHolder holder = new ItemViewHolder(view);
    // Set once per holder at creation, since recycled holders keep the paint flag.
    holder.mMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    return holder;
  }


  @Override
  public void convert(SimpleViewHolder holder, int position,final CouponGoodsList.GoodsInfoBean item) {
    if (holder instanceof ItemViewHolder) {

      // Reads the bound row from mData by position. The click handler below uses the item
      // parameter instead.
      CouponGoodsList.GoodsInfoBean mGoodsInfoBean = mData.get(position);
      ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
      itemViewHolder.mSummary.setText(mGoodsInfoBean.getGoods_name());

      ViewGroup.LayoutParams params = itemViewHolder.mCommodityImg.getLayoutParams();
      // 减去屏幕两侧间距
      int padding = DensityUtils.dip2px(activity, 15.0F);
      // The image height is half of the screen width minus the side padding, divided by 1.07. With
      // a 1080px screen and 45px of padding, (1080 - 45) / 2 is 517 by integer division, and 517 /
      // 1.07 truncates to 483.
      params.height =
          (int) ((double) ((ScreenUtils2.getScreenWidth(activity) - padding) / 2) / 1.07);
      itemViewHolder.mCommodityImg.setLayoutParams(params);
      ImageLoaderUtils.displayImageWithPlaceholder(mGoodsInfoBean.getGoods_image(), itemViewHolder.mCommodityImg,
          R.drawable.bg_default_good);
      // Opens the product's detail page, with the goods id appended to the store address and the
      // collect flag passed along. The inflater was made from the constructor's activity, so the
      // cast gets that activity.
      itemViewHolder.mCommodityImg.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(inflater.getContext(),
              CommodityDetailWebActivity.class);
          intent.putExtra("extra_url",
              "https://h5.shop-portal.example/wuye/store/storeInfo//" + item.getGoods_id());
          intent.putExtra("is_collect",item.getIs_collect());
          ((BaseActivity)inflater.getContext()).startActivityForResult(intent,152);
        }
      });
      // The prices are placed into the money_number and market_price format strings.
      itemViewHolder.mCurrentPrice.setText(inflater.getContext().getString(R.string.money_number,mGoodsInfoBean.getGoods_now_price()));
      itemViewHolder.mMarketPrice.setText(inflater.getContext().getString(R.string.market_price,mGoodsInfoBean.getGoods_unit_price()));

      holder.itemView.setTag(position);
    }
  }

 static class ItemViewHolder extends SimpleViewHolder {
    @BindView(R.id.commodity_img) ImageView mCommodityImg;
    @BindView(R.id.summary) TextView mSummary;
    @BindView(R.id.current_price) TextView mCurrentPrice;
    @BindView(R.id.market_price) TextView mMarketPrice;

    ItemViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
