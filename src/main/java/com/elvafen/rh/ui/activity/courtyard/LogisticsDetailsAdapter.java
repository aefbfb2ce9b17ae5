/*
 * Draws a shipment's tracking steps as a vertical timeline, one row per step, from the list handed
 * to the constructor. The first row hides its top connector. The last row hides its bottom
 * connector and is drawn with the blue 13dp circle and blue text, while the other rows use the
 * grey 11dp circle and grey text. For three rows, row 0 has no top line, row 2 has no bottom line
 * and is blue, and row 1 shows both lines in grey. A single row gets both treatments.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.LogisticsDetailsBean;
import com.elvafen.rh.ui.view.recyclerview.AbstractRecyclerViewAdapter;
import com.elvafen.rh.ui.view.recyclerview.SimpleViewHolder;

import java.util.List;

public class LogisticsDetailsAdapter extends AbstractRecyclerViewAdapter<LogisticsDetailsBean.RowsBean> {
    private LayoutInflater inflater;

    public LogisticsDetailsAdapter(Context context, List<LogisticsDetailsBean.RowsBean> rowsBeanList) {
        super(rowsBeanList);
        inflater = LayoutInflater.from(context);
        // mData holds the caller's list itself, so convert and the size check read exactly the
        // rows that were passed in.
        mData = rowsBeanList;
    }

    @Override
    public SimpleViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listitem_logistics_details, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void convert(SimpleViewHolder holder, int position, LogisticsDetailsBean.RowsBean rowsBean) {

        final LogisticsDetailsBean.RowsBean bean = mData.get(position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // Both branches set visibility because holders are recycled; a holder last used for row 0
        // would otherwise keep its top line hidden.
        if (position == 0) {
            viewHolder.mViewTop.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mViewTop.setVisibility(View.VISIBLE);
        }

        // Colours and the circle are reset in the else branch for the same reason, so only the row
        // at the last index is blue.
        if (position == mData.size() - 1) {
            viewHolder.mViewBottom.setVisibility(View.GONE);
            viewHolder.mImgItemNowCircle.setImageResource(R.drawable.shape_round_blue_13dp);
            viewHolder.mTvItemProgress.setTextColor(inflater.getContext().getResources().getColor(R.color.blue));
            viewHolder.mTvItemTime.setTextColor(inflater.getContext().getResources().getColor(R.color.blue));
        } else {
            viewHolder.mViewBottom.setVisibility(View.VISIBLE);
            viewHolder.mImgItemNowCircle.setImageResource(R.drawable.shape_round_grey_11dp);
            viewHolder.mTvItemProgress.setTextColor(Color.parseColor("#333333"));
            viewHolder.mTvItemTime.setTextColor(Color.parseColor("#666666"));
        }

        viewHolder.mTvItemProgress.setText(bean.getAcceptStation());
        viewHolder.mTvItemTime.setText(bean.getAcceptTime());
    }


    /**
     * ButterKnife.bind fills the annotated fields from itemView in the constructor, so convert can
     * use them right away.
     */
    static class ItemViewHolder extends SimpleViewHolder {

        @BindView(R.id.view_top)
        View mViewTop;
        @BindView(R.id.img_item_now_circle)
        ImageView mImgItemNowCircle;
        @BindView(R.id.layout_view)
        LinearLayout mLayoutView;
        @BindView(R.id.view_bottom)
        View mViewBottom;
        @BindView(R.id.tv_item_progress)
        TextView mTvItemProgress;
        @BindView(R.id.tv_item_time)
        TextView mTvItemTime;
        @BindView(R.id.relative)
        RelativeLayout mRelative;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
