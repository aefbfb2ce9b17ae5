/*
 * Loading-style dialog with a single tip text, shown through one of two showMessage overloads.
 */
package com.elvafen.rh.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.utils.DensityUtils;

public class SubmitDialog extends Dialog{

    private TextView tipText;
    
    private Activity activity;

    public SubmitDialog(Activity context) {
        super(context, R.style.loading_dialog_style);
        
        activity = context;
        
        View dialogView = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_submit_dialog, null);

        tipText = (TextView) dialogView.findViewById(R.id.tip_tv);

        setContentView(dialogView);
        
    }
    
    /**
     * Always replaces the text, so it can update a dialog that is already showing; it does not
     * check the activity state.
     */
    public void showMessage(CharSequence message){
        tipText.setText(message);
        if (!isShowing()){
            show();
        }
    }

	@SuppressLint("NewApi") public void showMessage(int messageRes) {
		// Returns early when already showing, so the text of a visible dialog is left unchanged.
		if (isShowing() || activity.isFinishing()) {
			return;
		}
		tipText.setText(messageRes);
		// Activity.isDestroyed exists only from API 17, so older versions show without that check.
		if (DensityUtils.getSdkVersion() >= 17){
			if (!activity.isDestroyed()) {
				show();
			}			
		}else{
			show();
		}
	}
}
