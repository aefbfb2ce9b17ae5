/*
 * Feeds CarKeeperVillageBean entries to a list view, one row per village. Each row's single text
 * view shows the village name directly followed by its position value. Row views come from
 * ListItemHolder, with the convert view passed in for reuse.
 */
package com.elvafen.rh.ui.activity.carhousekeeper.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CarKeeperVillageBean;
import com.elvafen.rh.ui.widgets.imageselect.ListItemHolder;

import java.util.ArrayList;

/**
 * Description:车管家小区列表适配器
 */

public class CarKeeperVillageAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<CarKeeperVillageBean> villages;
    public CarKeeperVillageAdapter(Context context, ArrayList<CarKeeperVillageBean> villages){
        this.villages = villages;
        this.context = context;
    }
    @Override
    public int getCount() {
        // A null list yields zero rows; this keeps getItem and getView from being called on it.
        return villages != null?villages.size():0;
    }

    @Override
    public Object getItem(int position) {
        return villages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = ListItemHolder.get(context,convertView,parent, R.layout.dialog_village_item,position);
        // The name and the position are concatenated with no separator between them, so any
        // spacing has to come from the data itself.
        holder.setText(R.id.dialog_village_name_tv,villages.get(position).getName()+villages.get(position).getPosition());
        return holder.getConvertView();
    }
}
