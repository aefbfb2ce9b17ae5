/*
 * Bottom-anchored dialog showing a wheel picker for province, city and district. On confirm it
 * reads the picker's three current values and hands them to the listener set through
 * setOnCitySelectedListener, if there is one. It then closes; with no listener it only closes.
 */
package com.elvafen.rh.ui.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CityBean;
import com.elvafen.rh.bridge.DistrictBean;
import com.elvafen.rh.bridge.ProvinceBean;
import com.elvafen.rh.module.wheelpicker.widgets.CityPicker;

public class CitySelectDialog extends DialogFragment implements View.OnClickListener {
    private CityPicker cityPicker;
    private OnCitySelectedListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(),
                R.style.dialog_slide_in_from_bottom_style);
        Window w = dialog.getWindow();
        // getWindow can return null, so the gravity is set only when a window exists.
        if (null != w) {
            w.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_city_select_wheel, container, false);
        RelativeLayout rlLayout = (RelativeLayout) view.findViewById(R.id.rl_province_city_select_title);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The title row is widened to the full display width by editing its layout params before
        // the view is attached.
        rlLayout.getLayoutParams().width = dm.widthPixels;

        cityPicker = (CityPicker) view.findViewById(R.id.cp_dialog_province_city_picker);
        TextView confirm = (TextView) view.findViewById(R.id.tv_dialog_province_city_confirm);
        confirm.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_province_city_confirm:
                // Reports whatever the wheels show at the moment of the tap.
                ProvinceBean pb = cityPicker.getCurrentProvince();
                CityBean cb = cityPicker.getCurrentCity();
                DistrictBean db = cityPicker.getCurrentDistrict();
                if (listener != null) {
                    listener.onCitySelected(pb, cb, db);
                }
                dismiss();
                break;
        }
    }

    /**
     * Stored only in a field. A dialog created without this call closes on confirm without
     * reporting anything.
     */
    public void setOnCitySelectedListener(OnCitySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the three picker values in province, city, district order.
     */
    public interface OnCitySelectedListener {
        void onCitySelected(ProvinceBean selectedProvinceBean, CityBean selectedCityBean, DistrictBean selectedDistrictBean);
    }
}
