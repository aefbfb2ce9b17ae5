/*
 * Offers edit, remove and cancel actions for one of the user's cars. newInstance stores the car,
 * village id and cottage id in the fragment arguments. Edit forwards all three to
 * CarDetailActivity under the same keys. Remove passes the car's user_car_id to the host through
 * CarKeeperCallback.onRemoveCar. Cancel simply closes, and every button ends with the dialog
 * dismissed.
 */
package com.elvafen.rh.ui.activity.carhousekeeper.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.UserCarBean;
import com.elvafen.rh.ui.activity.carhousekeeper.CarDetailActivity;
import com.elvafen.rh.ui.activity.carhousekeeper.callback.CarKeeperCallback;

/**
 * Description:修改车信息对话框
 */

public class CarModifyDialog extends DialogFragment implements View.OnClickListener{

    private TextView modifyView;
    private TextView removeView;
    private TextView cancelView;
    private CarKeeperCallback callback;
    /**
     * The keys car_bean, village_id and cottage_id are reused unchanged in the extras sent to
     * CarDetailActivity.
     */
    public static CarModifyDialog newInstance(int villageId,int cottageId,UserCarBean car){
        CarModifyDialog dialog = new CarModifyDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("car_bean", car);
        bundle.putInt("village_id", villageId);
        bundle.putInt("cottage_id", cottageId);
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

    private UserCarBean getCar(){
        return  getArguments().getParcelable("car_bean");
    }
    private int getVillageId(){
        return getArguments().getInt("village_id");
    }
    private int getCottageId(){
        return getArguments().getInt("cottage_id");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_modify_layout);
        modifyView = (TextView) dialog.findViewById(R.id.car_modify_tv);
        removeView = (TextView) dialog.findViewById(R.id.car_remove_tv);
        cancelView = (TextView) dialog.findViewById(R.id.car_modify_cancel_tv);
        modifyView.setOnClickListener(this);
        removeView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        lp.gravity = Gravity.CENTER;
        // The width is 70% of the screen, so a 1080 px display gives 756 px.
        lp.width =  (int) (dm.widthPixels * 0.7);
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.car_modify_tv:
                // The extras are built from the arguments rather than from fields, so they are
                // still there after the fragment is recreated.
                Intent intent = new Intent(getActivity(), CarDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("car_bean", getCar());
                bundle.putInt("village_id", getVillageId());
                bundle.putInt("cottage_id", getCottageId());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.car_remove_tv:
                // Only the id is passed on; the dialog does not change any list itself.
                callback.onRemoveCar(getCar().getUser_car_id());
                break;
            case R.id.car_modify_cancel_tv:
                getDialog().dismiss();
                break;
        }
        // The shared dismiss runs after every case, so edit and remove also close the dialog.
        getDialog().dismiss();
    }
}
