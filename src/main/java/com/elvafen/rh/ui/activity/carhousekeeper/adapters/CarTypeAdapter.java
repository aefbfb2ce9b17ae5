/*
 * Lists car brands for selection; each row shows the brand name and a logo loaded by
 * ImageLoaderUtils. A header letter appears only on the first row of each letter group. getView
 * asks getSectionForPosition for the row's first character, then asks getPositionForSection for
 * the first row with that character, and shows the header when the two match. Groups only appear
 * contiguous when the list arrives sorted by that letter. setCarTypes swaps the list and refreshes
 * the view.
 */
package com.elvafen.rh.ui.activity.carhousekeeper.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CarTypeBean;
import com.elvafen.rh.ui.view.CommonViewHolder;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.util.List;

/**
 * Description:选择车辆型号适配器
 */

public class CarTypeAdapter extends BaseAdapter implements SectionIndexer{

    private Context context;
    private List<CarTypeBean> carTypes = null;

    public CarTypeAdapter(Context context,List<CarTypeBean> carTypes){
        this.context = context;
        this.carTypes = carTypes;
    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged so the attached list view redraws.
     * Passing null makes getCount return zero.
     */
    public void setCarTypes(List<CarTypeBean> carTypes){
        this.carTypes = carTypes;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return carTypes!=null?carTypes.size():0;
    }

    @Override
    public Object getItem(int position) {
        return getCarType(position);
    }

    public CarTypeBean getCarType(int position){
        return carTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(context,convertView,parent, R.layout.car_type_list_item_layout,position);
        TextView firstView = (TextView) holder.getView(R.id.car_type_first_charter_tv);
        TextView nameView = (TextView) holder.getView(R.id.car_brand_name_tv);
        ImageView iconView = (ImageView) holder.getView(R.id.car_brand_icon_iv);
        // Example: for rows whose first letters are A, A, B, rows 0 and 2 are the first for their
        // letter and show the header. Row 1 hides its header with GONE, so it takes no space.
        int section = getSectionForPosition(position);
        if(position == getPositionForSection(section)){
            firstView.setVisibility(View.VISIBLE);
            firstView.setText(carTypes.get(position).getFirst_charter());
        }else{
            firstView.setVisibility(View.GONE);
        }
        nameView.setText(carTypes.get(position).getBrand_name());
        ImageLoaderUtils.displayImage(carTypes.get(position).getBrand_pic(),iconView);
        return holder.getConvertView();
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans from the top and returns the first row whose first_charter, upper-cased, starts
        // with the character whose code is sectionIndex. It returns -1 when no row matches. Each
        // getView call repeats this linear pass up to the current row.
        for(int i=0;i<getCount();i++){
            String sortStr = carTypes.get(i).getFirst_charter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the first character, so 'B' gives 66. first_charter must
        // be non-empty, or charAt(0) throws StringIndexOutOfBoundsException.
        return carTypes.get(position).getFirst_charter().charAt(0);
    }
}
