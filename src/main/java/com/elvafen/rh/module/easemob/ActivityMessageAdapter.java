/*
 * Shows a list of activity message items in an Android list view, one text row per item with its
 * option name. The list passed to the constructor or to setItems is kept by reference, and getView
 * recycles rows through a holder stored in each row's tag, so a row inflates the layout only when
 * no recycled view is available.
 */
package com.elvafen.rh.module.easemob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.ActivityMessageBean.ActivityMessageItemBean;

import java.util.ArrayList;
import java.util.List;

public class ActivityMessageAdapter extends BaseAdapter {
	
    private LayoutInflater inflater;
    private List<ActivityMessageItemBean> items = new ArrayList<ActivityMessageItemBean>();

    public ActivityMessageAdapter(Context context, List<ActivityMessageItemBean> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A null argument keeps the current list, but the list view is still told to refresh.
     */
    public void setItems(List<ActivityMessageItemBean> item) {
        if (item != null) {
            items = item;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The constructor may receive null, so a null list is shown as empty instead of throwing.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * There is no bounds check, so a position outside 0 to size-1 throws from List.get.
     */
    public ActivityMessageItemBean getItemAt(int p) {
        return items.get(p);
    }
	
	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
        View view = convertView;

        // A null convertView means there is no row to reuse: inflate one and store its holder in
        // the tag. Otherwise reuse the tag, which works because every row is built by this branch.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.simple_list_item, parent, false);
            viewHolder.optionText = (TextView)view.findViewById(R.id.list_view_child);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final ActivityMessageItemBean item = getItemAt(position);
        viewHolder.optionText.setText(item.getOption_name());
		return view;
	}

    private static class ViewHolder {
        TextView optionText;
    }
}
