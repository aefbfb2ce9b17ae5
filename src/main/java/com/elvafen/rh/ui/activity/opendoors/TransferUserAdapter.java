/*
 * Backs a list of transfer users and records one selected position. Tapping a row stores its
 * position and redraws all rows so only that row's radio stays checked, and getSelectedItem reads
 * the choice back.
 */
package com.elvafen.rh.ui.activity.opendoors;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvafen.rh.R;

import java.util.List;

/**
 * Rows of the transfer dialog, one per user; tapping a row selects it (one at a time).
 */
public class TransferUserAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<TransferUser> users;
    /**
     * Starts at -1, meaning no row is chosen.
     */
    private int selected = -1;

    public TransferUserAdapter(Activity activity, List<TransferUser> users) {
        this.activity = activity;
        this.users = users;
    }

    /** The selected user, or null when none is selected. */
    public TransferUser getSelectedItem() {
        // Also returns null if the list has shrunk below the stored position.
        return selected >= 0 && users != null && selected < users.size() ? users.get(selected) : null;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return users == null ? 0 : users.size();
    }

    @Override
    public TransferUser getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field below is set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.talkback_listitem_transfer_user, parent, false);
        }
        TransferUser user = users.get(position);
        ((TextView) convertView.findViewById(R.id.tv_transfer_user_name)).setText(user.getName());
        ((TextView) convertView.findViewById(R.id.tv_transfer_user_number)).setText(user.getNumber());
        RadioButton check = (RadioButton) convertView.findViewById(R.id.rb_transfer_user);
        // Set on every bind, because a recycled row may still show another position's check.
        check.setChecked(position == selected);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on each bind, so it always holds the row's current
                // position.
                selected = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
