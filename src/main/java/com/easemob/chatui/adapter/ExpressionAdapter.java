/*
 * Grid adapter for an expression panel that maps each string item to the drawable with the same
 * name, reusing recycled row views.
 */
package com.easemob.chatui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.elvafen.rh.R;

import java.util.List;

/**
 * 表情网格：每格按表情名（如 "ee_1"、"delete_expression"）显示同名的图片。
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.row_expression, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
        String filename = getItem(position);
        // The drawable is looked up by name at run time, e.g. "ee_1" resolves to R.drawable.ee_1.
        // getIdentifier returns 0 when no drawable has that name.
        int resId = getContext().getResources().getIdentifier(filename, "drawable", getContext().getPackageName());
        imageView.setImageResource(resId);
        return convertView;
    }
}
