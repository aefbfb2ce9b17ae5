/*
 * Shows the user's cars as a single-choice list. Each row shows the brand with the company, or
 * with the car name when the company is empty, then the colour name and a spaced plate number. One
 * row, selectedPosition, shows the selected icon, and every other row shows the unselected one.
 */
package com.elvafen.rh.ui.activity.carhousekeeper.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.UserCarBean;
import com.elvafen.rh.ui.view.CommonViewHolder;
import com.elvafen.rh.utils.CarColorUtils;

import java.util.ArrayList;

public class UserCarAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<UserCarBean> userCars;
    /**
     * -1 means no row is selected, since it never equals a valid position.
     */
    private int selectedPosition = -1;

    public UserCarAdapter(Context context, ArrayList<UserCarBean> userCars) {
        this.context = context;
        this.userCars = userCars;
    }

    /**
     * The new selection appears only after the list redraws, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int selected) {
        this.selectedPosition = selected;
    }

    @Override
    public int getCount() {
        return userCars != null ? userCars.size() : 0;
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
        CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent, R.layout.call_list_car_item_layout, position);

        TextView carNumTv = (TextView) holder.findViewById(R.id.call_car_num_tv);
        TextView carNameTv = (TextView) holder.findViewById(R.id.call_car_name_tv);
        TextView carColorTv = (TextView) holder.findViewById(R.id.call_car_color_tv);
        ImageView callCarSelectIv = (ImageView) holder.findViewById(R.id.call_car_select_iv);

        if (!TextUtils.isEmpty(userCars.get(position).getCompany_name())) {
            carNameTv.setText(userCars.get(position).getBrand_name() + " " + userCars.get(position).getCompany_name());
        } else {
            carNameTv.setText(userCars.get(position).getBrand_name() + " " + userCars.get(position).getCar_name());
        }
        // getColor must be a valid index into the colour names from CarColorUtils.
        carColorTv.setText(CarColorUtils.getCarColors(context)[userCars.get(position).getColor()]);
        String carId = userCars.get(position).getCar_id();
        // For example, carId "A12345" is shown as "  A   12345"; carId must be non-empty.
        carNumTv.setText("  " + carId.substring(0, 1) + "   " + carId.substring(1));

        // Each row sets its icon both ways, so recycled views never keep a stale selection mark.
        if (selectedPosition == position) {
            callCarSelectIv.setImageResource(R.drawable.ic_choose_selected);
        } else {
            callCarSelectIv.setImageResource(R.drawable.ic_choose_unselected);
        }

        return holder.getConvertView();
    }
}
