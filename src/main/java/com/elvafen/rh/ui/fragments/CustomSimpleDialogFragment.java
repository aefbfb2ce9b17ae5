/*
 * Centered confirm/cancel dialog whose title, button labels and optional top icon come from the
 * caller. The texts arrive through the constructor, and the icon and callback through setters.
 * Either button notifies the listener, if one is set, and then dismisses the dialog. onStart sizes
 * the window to three quarters of the screen width with a height that wraps the content.
 */
package com.elvafen.rh.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.utils.ScreenUtils2;

/**
 * 自定义dialog---"该面板用于提交数据等需要确认的操作"---提供"肯定"、"否定"两种反馈
 * 需要增加实现"肯定"、"否定"的监听回调
 */
@SuppressLint("ValidFragment")
public class CustomSimpleDialogFragment extends DialogFragment {

    private CustomSimpleDialogFragment.ButtonListener buttonListener;
    private String title;
    private String confirmText;
    private String cancelText;
    private int iconResId;

    /**
     * The strings are only stored here and are applied in onCreateView; a null value shows as
     * empty text.
     */
    public CustomSimpleDialogFragment(String title, String confirmText, String cancelText) {
        this.title = title;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.book_calendar_dialog_style);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_buy_flower_result, container, false);
        TextView titleView = (TextView) view.findViewById(R.id.tv_buy_flower_title);
        titleView.setText(title);

        // Zero, the default when setIconResId is never called, means no icon; only a positive id
        // loads a drawable.
        if (iconResId > 0) {
            Drawable iconDrawable = getActivity().getResources().getDrawable(iconResId);
            if (iconDrawable != null) {
                // On API 17 and later the relative variant places the icon above the title at its
                // intrinsic size; older versions take the plain setCompoundDrawables path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, iconDrawable, null, null);
                } else {
                    titleView.setCompoundDrawables(null, iconDrawable, null, null);
                }
            }
        }

        TextView confirmTextView = (TextView) view.findViewById(R.id.tv_dialog_confirm);
        confirmTextView.setText(confirmText);
        TextView cancelTextView = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        cancelTextView.setText(cancelText);

        cancelTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onCancel();
                }
                // Dismisses after the callback whether or not a listener is set, so a listener
                // cannot keep the dialog open.
                dismiss();
            }
        });

        confirmTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onConfirm();
                }
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        int winWidth = ScreenUtils2.getScreenWidth(getActivity());
        // Set in onStart, once the dialog and its window exist; with integer math a
        // 1080-pixel-wide screen gives 3 * 1080 / 4 = 810.
        getDialog().getWindow().setLayout(3 * winWidth / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * May be set any time before a tap, because the click handlers read the field only when
     * clicked.
     */
    public void setButtonListener(ButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    /**
     * Takes effect only if called before onCreateView, since the icon is read once while the view
     * is built.
     */
    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    /**
     * Each tap calls exactly one of these, before the dialog dismisses.
     */
    public interface ButtonListener {
        public void onConfirm();

        public void onCancel();
    }
}
