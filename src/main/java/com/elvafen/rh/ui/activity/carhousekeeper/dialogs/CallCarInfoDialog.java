/*
 * Shows the user's cars in a list dialog so that one can be picked for a call, then reports the
 * choice to the hosting activity. The car list travels in the fragment arguments and is read back
 * in onCreateDialog to build a UserCarAdapter. Tapping a row records that car and highlights it.
 * Confirm hands the selected car to CarKeeperCallback.onCarConfirmed, add-other calls
 * onAddOtherCar, and cancel only closes. Confirm and add-other close the dialog after calling
 * back.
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
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.UserCarBean;
import com.elvafen.rh.ui.activity.carhousekeeper.adapters.UserCarAdapter;
import com.elvafen.rh.ui.activity.carhousekeeper.callback.CarKeeperCallback;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Description:车管家呼叫车辆时
 */

public class CallCarInfoDialog extends DialogFragment {
    private ListView carListView;
    private TextView cancelView;
    private TextView addOtherView;
    private TextView confirmView;
    private CarKeeperCallback callback;
    private UserCarAdapter carAdapter;
    /**
     * Stays 0 until a row is tapped; the confirm handler treats 0 as nothing selected.
     */
    private int selectedCarId;
    UserCarBean selectedCar;
    /**
     * Stores the list under the "car_village_list" key, which getCarList reads back; both places
     * must use the same key.
     */
    public static CallCarInfoDialog newInstance(ArrayList<UserCarBean> userCarList){
        CallCarInfoDialog carInfoDialog = new CallCarInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("car_village_list",userCarList);
        carInfoDialog.setArguments(bundle);
        return carInfoDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement CarKeeperCallback, or this cast throws
        // ClassCastException when the dialog is attached.
        callback = (CarKeeperCallback) activity;
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_call_car_layout);
        dialog.setCanceledOnTouchOutside(true);
        carListView = (ListView) dialog.findViewById(R.id.call_cars_info_lv);
        cancelView = (TextView) dialog.findViewById(R.id.call_car_cancle_tv);
        addOtherView = (TextView) dialog.findViewById(R.id.add_other_car_tv);
        confirmView= (TextView) dialog.findViewById(R.id.call_car_don_tv);
        carAdapter = new UserCarAdapter(getActivity(),getCarList());
        // Listeners are wired after the adapter is created because the row click handler reads
        // items and sets the selection through carAdapter.
        initListeners();
        carListView.setAdapter(carAdapter);
        Window dialogWindow= dialog.getWindow();
        WindowManager.LayoutParams lp= dialogWindow.getAttributes();
        lp.gravity=Gravity.CENTER;
        // The window is centered and as wide as the full screen.
        lp.width= getActivity().getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setAttributes(lp);
        return dialog;
    }
    private void initListeners(){
        carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps both the bean, which is passed on at confirm, and its id, which is used to
                // check whether anything was picked.
                selectedCar = (UserCarBean) carAdapter.getItem(position);
                selectedCarId = selectedCar.getUser_car_id();
                // Tells the adapter which row is selected, then redraws so that the highlight
                // moves to the tapped row.
                carAdapter.setSelectedPosition(position);
                carAdapter.notifyDataSetChanged();
            }
        });
        cancelView.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
        addOtherView.setOnClickListener(clickListener);
    }

    private ArrayList<UserCarBean> getCarList(){
        return getArguments().getParcelableArrayList("car_village_list");
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.call_car_cancle_tv:
                    getDialog().dismiss();
                    break;
                case R.id.call_car_don_tv:
                    // With no row picked, a toast is shown and the dialog stays open.
                    if(selectedCarId == 0){
                        ToastUtils.show(getActivity(),getString(R.string.confirm_error_tip_str));
                        break;
                    }
                    callback.onCarConfirmed(selectedCar);
                    getDialog().dismiss();
                    break;
                case R.id.add_other_car_tv:
                    // Add-other skips the selection check, so it works whether or not a car was
                    // picked.
                    callback.onAddOtherCar();
                    getDialog().dismiss();
                    break;
            }
        }
    };
}
