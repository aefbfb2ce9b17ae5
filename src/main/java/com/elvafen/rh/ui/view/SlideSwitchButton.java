/*
 * Adds one listener on top of SwitchButton. Each time SwitchButton's onCheckedChanged hook runs,
 * the parent's handling happens first, and then the listener gets this switch and the new state.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The switch used on payment screens; it reports changes through OnChangeListener.
 */
public class SlideSwitchButton extends SwitchButton {

    private OnChangeListener onChangeListener;

    public SlideSwitchButton(Context context) {
        super(context);
    }

    public SlideSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.onChangeListener = listener;
    }

    @Override
    protected void onCheckedChanged(boolean isChecked) {
        super.onCheckedChanged(isChecked);
        // With no listener set, the change is handled by the parent alone.
        if (onChangeListener != null) {
            onChangeListener.onSwitchChanged(this, isChecked);
        }
    }

    public interface OnChangeListener {
        void onSwitchChanged(SlideSwitchButton slideSwitchButton, boolean isChecked);
    }
}
