/*
 * Shows a summary of the user's car with editable name and phone fields and a fixed address, then
 * reports the confirmed details to the host activity. newInstance packs the car bean, address,
 * mobile and name into the arguments, and the private getters read them back each time they are
 * needed. onCreateDialog fills the views from those arguments. onClick checks the edited name and
 * phone before passing a parameter map to CarHouseKeeperView.onCarSaved. The host activity must
 * implement CarHouseKeeperView because onAttach casts it.
 */
package com.elvafen.rh.ui.activity.carhousekeeper.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.UserCarBean;
import com.elvafen.rh.ui.activity.carhousekeeper.presenter.CarHouseKeeperView;
import com.elvafen.rh.utils.CarColorUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 用户车辆信息汇总界面
 */
public class ConfirmInfoDialog extends DialogFragment implements View.OnClickListener{
    private CarHouseKeeperView listener;

    @Override
    public void onAttach(Activity activity) {
        listener = (CarHouseKeeperView) activity;
        super.onAttach(activity);
    }

    public static ConfirmInfoDialog newInstance(UserCarBean userCarBean,String address,String mobile,String userName){
       ConfirmInfoDialog dialogFragment = new ConfirmInfoDialog();
       Bundle args = new Bundle();
       args.putParcelable("user_car",userCarBean);
       args.putString("user_car_address",address);
       args.putString("user_car_mobile",mobile);
       args.putString("user_car_name",userName);
       dialogFragment.setArguments(args);
       return dialogFragment;
    }

    private String getAddress(){
        return getArguments().getString("user_car_address");
    }

    private String getMobile(){
        return getArguments().getString("user_car_mobile");
    }

    private UserCarBean getUserCar(){
        return (UserCarBean) getArguments().getParcelable("user_car");
    }

    private String getUserName(){
        return getArguments().getString("user_car_name");
    }

    /**
     * These view references are assigned in onCreateDialog, and onClick reads the two edit fields.
     * Clicks can only arrive after that method has run, because it is also where the click
     * listeners are set.
     */
    TextView cancelView;
    TextView doneView;
    TextView carNameView;
    TextView carColorView;
    TextView carNumView;
    EditText phoneEdit;
    EditText nameEdit;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm_info_layout);
        TextView addressView = (TextView) dialog.findViewById(R.id.confirm_address_tv);
        phoneEdit            = (EditText) dialog.findViewById(R.id.confirm_phone_tv);
        nameEdit             = (EditText) dialog.findViewById(R.id.confirm_user_name_tv);
        cancelView           = (TextView) dialog.findViewById(R.id.confirm_cancel_tv);
        doneView             = (TextView) dialog.findViewById(R.id.confirm_done_tv);
        carNameView          = (TextView) dialog.findViewById(R.id.confirm_car_name_tv);
        carColorView         = (TextView) dialog.findViewById(R.id.confirm_car_color_tv);
        carNumView           = (TextView) dialog.findViewById(R.id.confirm_car_num_tv);

        carNameView.setText(getCarTitle());
        // The car's color value is used directly as an index into the array returned by
        // CarColorUtils.getCarColors, so it must fall within that array's bounds.
        carColorView.setText(CarColorUtils.getCarColors(getActivity())[getUserCar().getColor()]);
        carNumView.setText(getUserCar().getCar_id());

        cancelView.setOnClickListener(this);
        doneView.setOnClickListener(this);

        addressView.setText(getAddress());
        phoneEdit.setText(getMobile());
        nameEdit.setText(getUserName());

        Window window = dialog.getWindow();
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = dm.widthPixels;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Builds the title as the brand, two spaces, then the company name, falling back to the car
     * name when the company name is null or empty. For brand "A", an empty company and car name
     * "B", the result is "A  B".
     */
    private String getCarTitle() {
        String brand = getUserCar().getBrand_name();
        String category = getUserCar().getCompany_name();
        if(TextUtils.isEmpty(category)){
            return brand + "  " + getUserCar().getCar_name();
        }
            return brand + "  " + category;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.confirm_done_tv:
                String userName = nameEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                // Both inputs are trimmed first, so a name made only of spaces counts as empty and
                // is rejected with a toast.
                if(TextUtils.isEmpty(userName)){
                    ToastUtils.show(getActivity(),"请输入真实姓名");
                    return;
                }
                // The phone must be non-empty and at least 11 characters long. A 10-character
                // entry is rejected, while 11 or more characters pass with no further checks.
                if(TextUtils.isEmpty(phone) | (phone.length()< 11)){
                    ToastUtils.show(getActivity(),"请输入正确的手机号码");
                    return;
                }
                Map<String,Object> params = new HashMap<>();
                params.put("user_car_id",getUserCar().getUser_car_id());
                params.put("truename",userName);
                params.put("mobile",phone);
                // The address comes from the arguments, not from the screen, because it is shown
                // in a plain TextView the user cannot edit.
                params.put("address",getAddress());
                listener.onCarSaved(params);
                getDialog().dismiss();
                break;
            case R.id.confirm_cancel_tv:
                getDialog().dismiss();
                break;
        }
    }


}
