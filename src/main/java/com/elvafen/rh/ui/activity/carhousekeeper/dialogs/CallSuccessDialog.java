/*
 * Shows a centered notice after a car call succeeds. Its single acknowledgement button closes the
 * dialog; it takes no arguments and reports nothing back.
 */
package com.elvafen.rh.ui.activity.carhousekeeper.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvafen.rh.R;

/**
 * Description:车管家呼叫车辆时成功出现的对话框
 */

public class CallSuccessDialog extends DialogFragment implements View.OnClickListener{
    private TextView knowView;

    public static CallSuccessDialog newInstance(){
        CallSuccessDialog dialog = new CallSuccessDialog();
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_call_success_layout);
        knowView = (TextView) dialog.findViewById(R.id.car_know_tv);
        knowView.setOnClickListener(this);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp= dialogWindow.getAttributes();
        lp.gravity=Gravity.CENTER;
        // The width is 70% of the screen, so a 1080 px display gives 756 px.
        lp.width= (int) (getActivity().getResources().getDisplayMetrics().widthPixels*0.7);
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            // Only the acknowledgement view has this listener, so this is the only case that acts.
            case R.id.car_know_tv:
                getDialog().dismiss();
                break;
        }
    }
}
