/*
 * Shared list dialog with an optional extra button. showWithButtons stores the listener and button
 * settings in static fields, writes the title and items into the shared instance's arguments, and
 * shows it. configureBuilder then builds a ListView from those items and adds the button only when
 * a button listener was given.
 */
package com.elvafen.rh.ui.view.dialog;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvafen.rh.R;

public class CustomListDialogFragmentWithBtn extends BaseDialogFragment {

	private static OnListItemSelectedListener listener;
	private static int buttonTextRes;
	private static ColorStateList buttonColor;
	private static View.OnClickListener buttonListener;
	/**
	 * One instance is reused for every call; getInstance creates it on first use.
	 */
	private static CustomListDialogFragmentWithBtn instance;

	public static CustomListDialogFragmentWithBtn getInstance() {
		if (instance == null) {
			instance = new CustomListDialogFragmentWithBtn();
		}
		return instance;
	}

	public static void showWithButtons(FragmentActivity activity,
			String title, String[] items, OnListItemSelectedListener l, int buttonTextRes,
			ColorStateList buttonColor, View.OnClickListener buttonListener) {
		CustomListDialogFragmentWithBtn f = getInstance();
		// While the shared instance is shown, a second call returns early and keeps the first
		// call's title, items and listeners.
		if (f.isAdded()) {
			return;
		}

		listener = l;
		CustomListDialogFragmentWithBtn.buttonListener = buttonListener;
		CustomListDialogFragmentWithBtn.buttonTextRes = buttonTextRes;
		CustomListDialogFragmentWithBtn.buttonColor = buttonColor;

		// The existing bundle is reused and its keys are overwritten, so values from an earlier
		// show are replaced.
		Bundle bundle = f.getArguments();
		if (bundle == null) {
			bundle = new Bundle();
			f.setArguments(bundle);
		}

		bundle.putString("title", title);
		bundle.putStringArray("items", items);
		bundle.putBoolean("cancelable_oto", false);
		f.show(activity.getSupportFragmentManager(), "list");
	}

	@SuppressLint("InflateParams")
	@Override
	public DialogBuilder configureBuilder(DialogBuilder builder) {
		builder.setTitle(getTitle());

			// Inflated with no parent because the builder attaches it as its custom view.
			ListView listView = (ListView) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_part_list, null);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(), R.layout.listitem_center_blue_dlg,
					R.id.list_item_text, getItems());

			builder.setCustomView(listView);

			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (listener != null) {
						listener.onListItemSelected(getItems()[position],
								position);
						// Dismisses only inside the listener check, so with a null listener a tap
						// leaves the dialog open.
						dismiss();
					}
				}
			});

		
		// Without a button listener no button is added, and buttonTextRes and buttonColor go
		// unused.
		if (buttonListener != null) {
			builder.setNegativeButtonWithColors(buttonTextRes, buttonColor, buttonListener);
		}

		return builder;
	}

	private String getTitle() {
		return getArguments().getString("title");
	}

	private String[] getItems() {
		return getArguments().getStringArray("items");
	}
}
