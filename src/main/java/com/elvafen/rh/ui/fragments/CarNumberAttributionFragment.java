/*
 * Bottom-anchored dialog that lets the user pick a province abbreviation for a licence plate from
 * a fixed set of 31 characters, laid out in a flow layout. onCreateView only inflates the layout
 * and captures the container. onActivityCreated first resolves the listener from the parent
 * fragment or the activity, then fills the container with one square TextView per abbreviation. A
 * tap on a square reports that square's character through the listener.
 */
package com.elvafen.rh.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.FlowLayout;

/**
 * 车牌号归属地选择
 *
 */
@SuppressLint("InflateParams")
public class CarNumberAttributionFragment extends DialogFragment {

    private FlowLayout abbreviationContainer;
    private AbbreviationListener abbreviationListener;
    /**
     * The order of this array is the order in which the squares appear.
     */
    private String[] provinceAbbreviations = new String[] {"京", "沪", "浙", "苏", "粤", "鲁", "晋", "冀", "豫",
            "川", "渝", "辽", "吉", "黑", "皖", "鄂", "湘", "赣", "闽", "陕", "甘", "宁", "蒙", "津", "贵", "云",
            "桂", "琼", "青", "新", "藏"
    };


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_slide_in_from_bottom_style);
        Window window = dialog.getWindow();
        // Pins the dialog window to the bottom edge of the screen.
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_car_number_attribution, container, false);
        abbreviationContainer = (FlowLayout) view.findViewById(R.id.fl_abbreviation_container);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The parent fragment wins when both it and the activity implement the listener; if
        // neither does, the field stays null.
        if (getParentFragment() instanceof AbbreviationListener) {
            abbreviationListener = (AbbreviationListener) getParentFragment();
        } else if (getActivity() instanceof AbbreviationListener) {
            abbreviationListener = (AbbreviationListener) getActivity();
        }
        // Each call appends a full set of squares to the container, so this relies on running once
        // for each created view.
        addAbbreviationViews();
    }

    /**
     * 动态添加省份简写
     */
    private void addAbbreviationViews() {
        FragmentActivity activity = getActivity();
        // LayoutParams takes pixel values, so this is 76 raw pixels, not dp.
        final int viewSize = 76; // 设定一个View宽高
        // A single LayoutParams instance is shared by all 31 squares.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewSize, viewSize);
        layoutParams.gravity = Gravity.CENTER;
        for (final String province : provinceAbbreviations) {
            TextView textView = new TextView(activity);
            textView.setText(province);
            textView.setBackgroundResource(R.drawable.shape_round_rect_white_bg_with_blue_stroke);
            textView.setLayoutParams(layoutParams);

            // Each listener captures its own final loop variable, so a tap reports the
            // abbreviation on that square.
            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is taken from the parent fragment or activity; taps are ignored
                    // when neither provides one.
                    if (abbreviationListener != null) {
                        abbreviationListener.onAbbreviationSelected(province);
                    }
                }
            });

            abbreviationContainer.addView(textView);
        }
    }

    /**
     * Implemented by the parent fragment or the activity to receive the chosen abbreviation.
     */
    public interface AbbreviationListener {
        public void onAbbreviationSelected(String abbreviation);
    }
}
