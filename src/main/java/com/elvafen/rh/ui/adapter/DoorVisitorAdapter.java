/*
 * Renders each visitor pass in a list row: the address split into two lines at '#', the pass
 * password, the pass date as yyyy-MM-dd, and the current time slot derived from the pass's hour
 * span. Rows are recycled through a ViewHolder stored as the view tag. Any exception while binding
 * is logged, and the row keeps whatever was set before the failure.
 */
package com.elvafen.rh.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.accesscontrol.api.bean.DoorVisitor;
import com.elvafen.rh.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 访客通行证
 */
public class DoorVisitorAdapter extends ArrayAdapter<DoorVisitor> {

    public DoorVisitorAdapter(Context context, final List<DoorVisitor> objects) {
        // The -1 layout id is never inflated by ArrayAdapter, because getView below builds every
        // row from item_visitor_pass itself.
        super(context, -1, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(getContext(), R.layout.item_visitor_pass, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Recycled views still hold the previous item's text. Clearing them first means a null
        // item, or an exception part way through binding, shows blanks rather than stale data.
        holder.locationText.setText("");
        holder.secondLocationText.setText("");
        holder.passText.setText("");
        holder.dateText.setText("");
        holder.divText.setText("");
        try {
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            final DoorVisitor item = getItem(position);
            if (item != null) {
                String str = item.getAddress();
                // The address must contain '#': the text before it fills the first line and the
                // text after fills the second. Without '#', indexOf returns -1, substring throws,
                // and the catch leaves the row with the fields cleared above.
                int index = str.indexOf("#");
                holder.locationText.setText(item.getAddress().substring(0, index));
                holder.secondLocationText.setText(item.getAddress().substring(index + 1));
                holder.passText.setText(item.getPassword());
                holder.dateText.setText(format.format(item.getDate()));
                // Round the current hour down to the start of its validity slot
                Date date = new Date();
                // Integer division truncates: with an hour span of 4 at 14:xx, 14 / 4 = 3 and 3 *
                // 4 = 12, so the slot reads 12:00~16:00. An hour span of 0 throws
                // ArithmeticException here, which leaves divText empty while the fields above keep
                // their values.
                int hour = date.getHours() / item.getHourSpan();
                hour = hour * item.getHourSpan();
                holder.divText.setText(hour + ":00~" + (hour + item.getHourSpan()) + ":00");
            }
        } catch (Exception e) {
            Log.w("DoorVisitorAdapter", "Failed to bind visitor row", e);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView passText;
        TextView locationText;
        TextView secondLocationText;
        RelativeLayout shareLayout;
        TextView dateText;
        TextView divText;

        ViewHolder(View v) {
            locationText = (TextView) v.findViewById(R.id.tv_visitor_loca);
            secondLocationText = (TextView) v.findViewById(R.id.tv_visitor_loca_sec);
            shareLayout = (RelativeLayout) v.findViewById(R.id.iv_visitor_share);
            passText = (TextView) v.findViewById(R.id.tv_visitor_pass);
            dateText = (TextView) v.findViewById(R.id.tv_visitor_date);
            divText = (TextView) v.findViewById(R.id.tv_visitor_div);
        }
    }
}
