/*
 * Keeps its own list of items and one selected index. refreshData replaces both from outside, and
 * setSelectedIndex lets SpinerPopWindow move the mark when a row is tapped. getView shows each
 * item as text and sets the selected state on the row whose position matches the index.
 */
package com.elvafen.rh.ui.view.spannerpopwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvafen.rh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a SpinerPopWindow: one line of text per item, from the item's toString, with the
 * selected row marked.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    private final Context context;
    /**
     * Filled by copying, so later changes to the list passed to refreshData do not reach the
     * adapter.
     */
    private final List<T> items = new ArrayList<>();
    private int selectedIndex = -1;

    public AbstractSpinerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the items and marks the one at selIndex as selected (-1 for none).
     */
    public void refreshData(List<T> items, int selIndex) {
        this.items.clear();
        // A null list leaves the adapter empty rather than failing.
        if (items != null) {
            this.items.addAll(items);
        }
        selectedIndex = selIndex;
        notifyDataSetChanged();
    }

    /**
     * Package-private, so only SpinerPopWindow's row click sets it.
     */
    void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row and inflates a new one only when none is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spiner_text, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_spiner_item);
        T item = getItem(position);
        textView.setText(item == null ? "" : item.toString());
        // Sets or clears the mark on every bind, because a recycled row may still carry it from
        // another position; with index -1 no row is marked.
        textView.setSelected(position == selectedIndex);
        return convertView;
    }

    public interface OnItemSelectListener {
        void onItemClick(int pos);
    }
}
