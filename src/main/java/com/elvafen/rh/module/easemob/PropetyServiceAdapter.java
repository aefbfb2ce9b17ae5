/*
 * Shows Property entries in a RecyclerView, each row with an icon resource and a title.
 * createDataViewHolder inflates a row and wraps it in ItemViewHolder, whose constructor binds the
 * two views with ButterKnife. convert then fills those views for one item.
 */
package com.elvafen.rh.module.easemob;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.Property;
import com.elvafen.rh.ui.view.recyclerview.AbstractRecyclerViewAdapter;
import com.elvafen.rh.ui.view.recyclerview.SimpleViewHolder;

public class PropetyServiceAdapter extends AbstractRecyclerViewAdapter<Property> {

    private LayoutInflater inflater;

    @Override
    public SimpleViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // The inflater is made lazily from the first parent's context and reused for every later
        // row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.listitem_property_service, parent, false);
        SimpleViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void convert(SimpleViewHolder holder, int position, Property item) {
        // The cast holds because createDataViewHolder only creates ItemViewHolder instances.
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.serviceIcon.setImageResource(item.getIcon());
        viewHolder.serviceName.setText(item.getTitle());
    }

    static class ItemViewHolder extends SimpleViewHolder {
        @BindView(R.id.iv_serviceIcon)
        ImageView serviceIcon;
        @BindView(R.id.tv_serviceName)
        TextView serviceName;

        ItemViewHolder(View itemView) {
            super(itemView);
            // Binding fills serviceIcon and serviceName, which convert reads later, so it must run
            // in the constructor.
            ButterKnife.bind(this, itemView);
        }
    }
}
