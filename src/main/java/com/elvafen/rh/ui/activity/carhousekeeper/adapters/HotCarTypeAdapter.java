/*
 * Fills the hot-brand grid: each cell shows the brand name and the brand picture, loaded from
 * brand_pic through ImageLoaderUtils. getItem returns the CarTypeBean itself, so a click handler
 * can cast it.
 */
package com.elvafen.rh.ui.activity.carhousekeeper.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CarTypeBean;
import com.elvafen.rh.ui.view.CommonViewHolder;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.util.List;

public class HotCarTypeAdapter extends BaseAdapter {
    private List<CarTypeBean> brands = null;
    private Context context;

    public HotCarTypeAdapter(Context context, List<CarTypeBean> brands) {
        this.context = context;
        this.brands = brands;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid, but getItem and getView would still throw on it.
        return brands != null ? brands.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent, R.layout.car_hot_tpe_item_layout, position);

        TextView nameTv = (TextView) holder.findViewById(R.id.car_hot_type_name_tv);
        ImageView iconIv = (ImageView) holder.findViewById(R.id.car_hot_type_icon_iv);

        nameTv.setText(brands.get(position).getBrand_name());

        ImageLoaderUtils.displayImage(brands.get(position).getBrand_pic(), iconIv);

        return holder.getConvertView();
    }
}
