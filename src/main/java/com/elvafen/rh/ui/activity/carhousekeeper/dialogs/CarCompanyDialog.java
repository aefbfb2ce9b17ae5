/*
 * Shows the companies and car models of one brand in an expandable list, headed by the brand's
 * logo and name. newInstance packs the brand name, icon and company list into the arguments.
 * onCreateDialog reads them back, fills a CompanyExpandableAdapter, expands every group and binds
 * the child click handler. Tapping a model calls UserCarInfoListener.onInfoConfirmed with the
 * model name, company name and brand name. The dialog itself is not dismissed by that tap.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CarTypeBean;
import com.elvafen.rh.ui.activity.carhousekeeper.adapters.CompanyExpandableAdapter;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.util.ArrayList;

/**
 * Description:车辆型号列表对话框
 */

public class CarCompanyDialog extends DialogFragment {
    private static final String TAG = "CarCompanyDialog";
    /**
     * These argument keys are shared by newInstance and the getters below, so they must stay in
     * step.
     */
    private static String KEY_CAR_TYPES = "car_types";
    private static String KEY_CAR_BRAND ="car_brand";
    private static String KEY_CAR_ICON = "car_icon";
    private ExpandableListView companyList;
    private CompanyExpandableAdapter companyAdapter;
    private UserCarInfoListener callback;
    public static CarCompanyDialog newInstance(String brandName,String brandIcon,ArrayList<CarTypeBean.CompanyBean> companies){
        CarCompanyDialog dialog = new CarCompanyDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CAR_BRAND,brandName);
        bundle.putString(KEY_CAR_ICON,brandIcon);
        bundle.putParcelableArrayList(KEY_CAR_TYPES,companies);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement UserCarInfoListener, or this cast throws
        // ClassCastException on attach.
        callback = (UserCarInfoListener) activity;
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_car_company_layout);
        dialog.setCanceledOnTouchOutside(true);
        companyList = (ExpandableListView) dialog.findViewById(R.id.car_company_elv);
        ImageView iconView = (ImageView) dialog.findViewById(R.id.car_item_company_icon_iv);
        TextView nameView = (TextView) dialog.findViewById(R.id.car_item_company_name_tv);
        companyAdapter = new CompanyExpandableAdapter(getActivity(),getCompanies());
        companyList.setAdapter(companyAdapter);
        // Passing null removes the default expand/collapse arrow from group rows.
        companyList.setGroupIndicator(null);
        ImageLoaderUtils.displayImage(getBrandIcon(),iconView);
        nameView.setText(getBrandName());
        // Before any group is expanded, the list shows only group rows, so getCount equals the
        // number of companies here. For example, three companies expand groups 0 to 2.
        int groupCount = companyList.getCount();
        for(int i=0;i<groupCount;i++){
            companyList.expandGroup(i);
        }
        // Bound after the adapter is set, because the handler looks up groups and children through
        // companyAdapter.
        bindChildClick();
        Window dialogWindow= dialog.getWindow();
        WindowManager.LayoutParams lp= dialogWindow.getAttributes();
        lp.gravity= Gravity.CENTER;
        lp.width= getActivity().getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setAttributes(lp);
        return dialog;
    }
    private ArrayList<CarTypeBean.CompanyBean> getCompanies(){
        return getArguments().getParcelableArrayList(KEY_CAR_TYPES);
    }
    private String getBrandName(){
        return getArguments().getString(KEY_CAR_BRAND);
    }
    private String getBrandIcon(){
        return getArguments().getString(KEY_CAR_ICON);
    }

    private void bindChildClick(){
        companyList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The model name comes from the child at (groupPosition, childPosition), the
                // company name from the group, and the brand name from the arguments.
                String carModelName = companyAdapter.getCar2(groupPosition,childPosition).getCar_name();
                String companyName = companyAdapter.getCompany(groupPosition).getCompany_name();
                callback.onInfoConfirmed(carModelName,companyName,getBrandName());
                // Returning true marks the click as handled.
                return true;
            }
        });
    }


}
