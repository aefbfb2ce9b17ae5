/*
 * Fills a grid with car colours; the names and values both come from CarColorUtils. Each cell
 * shows a solid swatch of its value, or the icon for the entry whose value is -5. The constructor
 * decodes that icon only to learn its density-scaled size, so that plain swatches are drawn at the
 * same size.
 */
package com.elvafen.rh.ui.activity.carhousekeeper.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.CommonViewHolder;
import com.elvafen.rh.utils.CarColorUtils;

public class CarColorsAdapter extends BaseAdapter {

    private Context context;
    private String[] colorNames;
    /**
     * Must be at least as long as colorNames, because getCount uses the names while getView
     * indexes both arrays.
     */
    private int[] colorValues;

    private int imageHeight;
    private int imageWidth;

    public CarColorsAdapter(Context context) {
        this.context = context;
        this.colorNames = CarColorUtils.getCarColors(context);
        this.colorValues = CarColorUtils.getCarColorValues(context);

        Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_qitayanse_nor);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // getScaledWidth and getScaledHeight convert the bitmap's pixel size for the screen
        // density.
        this.imageWidth = bitmap.getScaledWidth(dm);
        this.imageHeight = bitmap.getScaledHeight(dm);
    }

    @Override
    public int getCount() {
        return colorNames.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object is kept; callers identify a colour by its position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent, R.layout.car_colors_gird_item_layout, position);

        ImageView colorIm = (ImageView) holder.findViewById(R.id.car_color_iv);
        TextView colorName = (TextView) holder.findViewById(R.id.car_color_name_tv);

        // Any value other than -5 draws a swatch with a minimum size equal to the icon's; -5 shows
        // the icon itself instead.
        if (colorValues[position] != -5) {
            colorIm.setMinimumHeight(imageHeight);
            colorIm.setMinimumWidth(imageWidth);
            colorIm.setBackgroundColor(colorValues[position]);
        } else if (colorValues[position] == -5) {
            colorIm.setImageResource(R.drawable.ic_qitayanse_nor);
        }
        colorName.setText(colorNames[position]);

        return holder.getConvertView();
    }
}
