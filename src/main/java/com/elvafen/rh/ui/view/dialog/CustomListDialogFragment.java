/*
 * Dialog listing strings under a title. Tapping a row reports its text and position to a listener
 * and closes the dialog. show packs the title and items into the arguments, and configureBuilder
 * reads them back when filling the builder.
 */
package com.elvafen.rh.ui.view.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.elvafen.rh.R;

public class CustomListDialogFragment extends BaseDialogFragment {
    /**
     * Static, so every instance shares it and each show call replaces it; the latest caller
     * receives all selections.
     */
    private static OnListItemSelectedListener listener;

    public static void show(FragmentActivity fragmentActivity, String title, String[] items, OnListItemSelectedListener listener) {
        CustomListDialogFragment.listener = listener;
        CustomListDialogFragment fragment = new CustomListDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putStringArray("items", items);
        // Set to true here, while the list-with-button variant sets it to false.
        bundle.putBoolean("cancelable_oto", true);
        fragment.setArguments(bundle);
        fragment.show(fragmentActivity.getSupportFragmentManager(), "list");
    }

    @Override
    public DialogBuilder configureBuilder(DialogBuilder builder) {
        builder.setTitle(getTitle());
        builder.setList(new ArrayAdapter<>(getActivity(), R.layout.listitem_center_blue_dlg, R.id.list_item_text, getItems()), 0, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onListItemSelected(getItems()[position], position);
                }
                // The dialog closes on every tap, whether or not a listener is set.
                CustomListDialogFragment.this.dismiss();
            }
        });
        return builder;
    }

    private String getTitle() {
        return getArguments().getString("title");
    }

    private String[] getItems() {
        return getArguments().getStringArray("items");
    }
}
