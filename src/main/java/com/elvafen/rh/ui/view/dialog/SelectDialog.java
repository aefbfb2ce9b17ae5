/*
 * Shows a cancellable list of strings in a dialog; callers fill it with setItems() and react to
 * taps through setOnItemClickListener().
 */
package com.elvafen.rh.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvafen.rh.R;

import java.util.ArrayList;
import java.util.List;

public class SelectDialog extends Dialog {

    /**
     * The adapter holds this exact list, so it is only cleared and refilled, never reassigned.
     */
    private List<String> items = new ArrayList<String>();
    private ArrayAdapter<String> adapter;


    private ListView listView;


    public SelectDialog(Activity context) {
        super(context, R.style.select_dialog_style);
        init();
    }

    private void init() {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(R.layout.dialog_select);
        listView = (ListView) findViewById(R.id.listview);

        adapter = new ArrayAdapter<>(
                getContext(), R.layout.simple_list_item_1, R.id.text1, items);
        listView.setAdapter(adapter);
    }

    public void setItems(List<String> items) {
        this.items.clear();

        // A null argument leaves the list empty; notifyDataSetChanged() then redraws it.
        if (items != null) {
            this.items.addAll(items);
        }

        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        listView.setOnItemClickListener(l);
    }

}
