/*
 * Adapts a list of CarKeeperMobileBean entries for a list view, with one row per entry. Each row
 * shows the owner, inserted into the car_keeper_name_format string resource, and the mobile number
 * as text. Rows come from ListItemHolder, which is given the convert view so that row views can be
 * reused.
 */
package com.elvafen.rh.ui.activity.carhousekeeper.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CarKeeperMobileBean;
import com.elvafen.rh.ui.widgets.imageselect.ListItemHolder;

import java.util.ArrayList;

/**
 * Description:车管家手机列表适配器
 */

public class CarKeeperMobileAdapter extends BaseAdapter{
    private Context context;
    ArrayList<CarKeeperMobileBean> mobiles;

    public CarKeeperMobileAdapter(Context context, ArrayList<CarKeeperMobileBean> mobiles){
        this.context = context;
        this.mobiles = mobiles;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown. getItem and getView index the list
        // directly and are only asked for positions below this count.
        return mobiles!=null?mobiles.size():0;
    }

    @Override
    public Object getItem(int position) {
        return mobiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       ListItemHolder holder = ListItemHolder.get(context,convertView,parent, R.layout.dialog_mobile_item_layout,position);
        // The owner value fills the placeholder of the format string. String.valueOf on the next
        // line turns whatever getMobile returns into text for the phone view.
        String name = String.format(context.getString(R.string.car_keeper_name_format),mobiles.get(position).getOwner());
        holder.setText(R.id.car_keeper_name_tv,name);
        holder.setText(R.id.car_keeper_phone_tv,String.valueOf(mobiles.get(position).getMobile()));
        return holder.getConvertView();
    }
}
