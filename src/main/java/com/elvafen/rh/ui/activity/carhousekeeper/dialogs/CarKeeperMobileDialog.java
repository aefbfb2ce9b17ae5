/*
 * Lists car keeper phone numbers in a dialog and dials the one that is tapped. The numbers arrive
 * as CarKeeperMobileBean entries in the fragment arguments and are shown through
 * CarKeeperMobileAdapter. A row tap builds an ACTION_CALL intent with a tel: URI for that entry,
 * then closes the dialog; cancel just closes it.
 */
package com.elvafen.rh.ui.activity.carhousekeeper.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CarKeeperMobileBean;
import com.elvafen.rh.ui.activity.carhousekeeper.adapters.CarKeeperMobileAdapter;

import java.util.ArrayList;

/**
 * Description:车管家手机列表对话框
 */

public class CarKeeperMobileDialog extends DialogFragment{

    private ListView mobileListView;
    private TextView cancelView;
    private CarKeeperMobileAdapter adapter;

    public static CarKeeperMobileDialog newInstance(ArrayList<CarKeeperMobileBean> mobiles){
        CarKeeperMobileDialog dialog = new CarKeeperMobileDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("car_mobile_list",mobiles);
        dialog.setArguments(bundle);
        return dialog;
    }
    private ArrayList<CarKeeperMobileBean> getMobiles(){
        return getArguments().getParcelableArrayList("car_mobile_list");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_mobile_layout);
        // Touches outside the window do not close it; only a call or cancel does.
        dialog.setCanceledOnTouchOutside(false);
        mobileListView = (ListView) dialog.findViewById(R.id.car_keeper_lv);
        cancelView = (TextView) dialog.findViewById(R.id.car_mobile_cancel_btn);
        adapter = new CarKeeperMobileAdapter(getActivity(),getMobiles());
        mobileListView.setAdapter(adapter);
        bindListeners();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp= dialogWindow.getAttributes();
        lp.gravity= Gravity.CENTER;
        lp.width=(int) (getActivity().getResources().getDisplayMetrics().widthPixels * 0.7);
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    private void bindListeners(){
        mobileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_CALL dials directly instead of opening the dialer. It needs the
                // CALL_PHONE permission, and without it startActivity throws SecurityException.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                // The number is read from the arguments list at the tapped row's index, which
                // matches the adapter's rows because both read the same key. For example, 5551234
                // becomes tel:5551234.
                String mobileStr = "tel:"+getMobiles().get(position).getMobile();
                intent.setData(Uri.parse(mobileStr));
                startActivity(intent);
                // The dialog is dismissed after the call is launched, so it is gone when the user
                // returns.
                getDialog().dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes; nothing is reported back.
                getDialog().dismiss();
            }
        });
    }

}
