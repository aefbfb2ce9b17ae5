/*
 * Tells the user that a car call failed and offers to place an order instead. newInstance copies
 * the car id, name, mobile and address from a map into the fragment arguments. When the order
 * button is tapped, onClick rebuilds a map with the same four keys and passes it to the host
 * activity through CarKeeperCallback.onCallFailOrder. Either button closes the dialog.
 */
package com.elvafen.rh.ui.activity.carhousekeeper.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.carhousekeeper.callback.CarKeeperCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:呼叫车辆失败时对话框
 */

public class CallFailDialog extends DialogFragment implements View.OnClickListener{
    private TextView closeView;
    private TextView orderView;
    private CarKeeperCallback callback;
    public static CallFailDialog newInstance(Map<String,Object> params){
        CallFailDialog dialog = new CallFailDialog();
        Bundle bundle = new Bundle();
        // The map must hold an Integer under user_car_id, because a missing value fails with
        // NullPointerException when unboxed. The other three values must be Strings or null.
        bundle.putInt("user_car_id", (Integer) params.get("user_car_id"));
        bundle.putString("truename", (String) params.get("truename"));
        bundle.putString("mobile", (String) params.get("mobile"));
        bundle.putString("address", (String) params.get("address"));
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement CarKeeperCallback, or this cast throws
        // ClassCastException on attach.
        callback = (CarKeeperCallback) activity;
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_call_fail_layout);
        closeView = (TextView) dialog.findViewById(R.id.call_car_close_tv);
        orderView = (TextView) dialog.findViewById(R.id.call_car_order_tv);
        closeView.setOnClickListener(this);
        orderView.setOnClickListener(this);
        Window dialogWindow= dialog.getWindow();
        WindowManager.LayoutParams lp= dialogWindow.getAttributes();
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        lp.gravity= Gravity.CENTER;
        // The width is 90% of the screen, so a 1080 px wide display gives 972 px.
        lp.width=(int) (dm.widthPixels * 0.9);
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            // Close does nothing here apart from the shared dismiss after the switch.
            case R.id.call_car_close_tv:
                break;
            case R.id.call_car_order_tv:
                // Values are read back from the arguments, so they are still there after the
                // fragment is recreated. They leave under the same keys they came in with.
                Map<String,Object> params = new HashMap<>();
                params.put("user_car_id",getArguments().get("user_car_id"));
                params.put("truename",getArguments().get("truename"));
                params.put("mobile",getArguments().get("mobile"));
                params.put("address",getArguments().get("address"));
                callback.onCallFailOrder(params);
                break;
        }
        // This runs after every click, so both buttons close the dialog.
        getDialog().dismiss();
    }
}
