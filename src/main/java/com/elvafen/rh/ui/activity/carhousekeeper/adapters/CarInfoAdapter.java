/*
 * Lists the cars a user has already added. Each row shows the brand followed by the company, or by
 * the car name when the company is empty, then the colour name looked up by index and the plate
 * split into its first character and the rest.
 */
package com.elvafen.rh.ui.activity.carhousekeeper.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.UserCarBean;
import com.elvafen.rh.ui.view.CommonViewHolder;
import com.elvafen.rh.utils.CarColorUtils;

import java.util.List;

/**
 * 显示用户已经添加的车信息
 */
public class CarInfoAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference, so changes made to it by the owner appear on the next redraw.
     */
    private List<UserCarBean> userCars;

    public CarInfoAdapter(Context context, List<UserCarBean> userCars) {
        this.context = context;
        this.userCars = userCars;
    }

    @Override
    public int getCount() {
        return userCars.size();
    }

    @Override
    public Object getItem(int position) {
        return userCars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent, R.layout.car_list_item_layout, position);

        TextView carNumTv = (TextView) holder.findViewById(R.id.car_num_tv);
        TextView carProvinceTv = (TextView) holder.findViewById(R.id.car_province_tv);
        TextView userCarNameTv = (TextView) holder.findViewById(R.id.user_car_name_tv);
        TextView carColorTv = (TextView) holder.findViewById(R.id.car_color_tv);

        String brandName = userCars.get(position).getBrand_name();
        String company_name = userCars.get(position).getCompany_name();
        String carName = userCars.get(position).getCar_name();

        // For example, brand "B", company "" and car "C" gives "B C", while company "D" gives "B
        // D".
        userCarNameTv.setText(TextUtils.isEmpty(company_name) ? brandName + " " + carName : brandName + " " + userCars.get(position).getCompany_name());
        // getColor is used as an index into the colour names, so it must lie within that array.
        carColorTv.setText(CarColorUtils.getCarColors(context)[userCars.get(position).getColor()]);
        // car_id must be non-empty; "A12345" shows "A" in the province field and "12345" in the
        // number field.
        carProvinceTv.setText(userCars.get(position).getCar_id().substring(0, 1));
        carNumTv.setText(userCars.get(position).getCar_id().substring(1));

        return holder.getConvertView();
    }
}
