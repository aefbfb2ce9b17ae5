/*
 * Shows a centered, screen-wide list dialog of villages and hands the tapped one back to the host
 * activity. newInstance stores the list in the arguments under "car_village_list", and
 * onCreateDialog reads it back through getVillageList to fill the adapter. The item listener then
 * passes the chosen bean to CarHouseKeeperView.showVillage before dismissing. The host activity
 * must implement CarHouseKeeperView, since onAttach casts it.
 */
package com.elvafen.rh.ui.activity.carhousekeeper.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CarKeeperVillageBean;
import com.elvafen.rh.ui.activity.carhousekeeper.presenter.CarHouseKeeperView;
import com.elvafen.rh.ui.activity.carhousekeeper.adapters.CarKeeperVillageAdapter;

import java.util.ArrayList;

/**
 * 小区选择
 */
public class CarVillageDialogFragment extends DialogFragment {
    private CarHouseKeeperView                listener;
    private ListView                          listView;
    private CarKeeperVillageAdapter           adapter;

    public static CarVillageDialogFragment newInstance(ArrayList<CarKeeperVillageBean> villages) {
        CarVillageDialogFragment fragment = new CarVillageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("car_village_list",villages);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the hosting activity does not implement
        // CarHouseKeeperView; this stored reference is what item clicks report to.
        this.listener = (CarHouseKeeperView) activity;
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.car_village_dialig_layout);
        dialog.setCanceledOnTouchOutside(true);
        listView = (ListView) dialog.findViewById(R.id.car_village_dialog_lv);
        adapter = new CarKeeperVillageAdapter(getActivity(),getVillageList());
        listView.setAdapter(adapter);
        // The listener is attached only after the adapter is set, because the click handler reads
        // items back from that same adapter by position.
        setupItemClick();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Width is the full display width in pixels, so the dialog spans the screen horizontally
        // while staying vertically centered.
        lp.width = getActivity().getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(lp);
        return dialog;
    }

    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CarKeeperVillageBean villageBean = (CarKeeperVillageBean) adapter.getItem(position);
                listener.showVillage(villageBean);
                getDialog().dismiss();
            }
        });
    }

    private ArrayList<CarKeeperVillageBean> getVillageList(){
        return getArguments().getParcelableArrayList("car_village_list");
    }
}
