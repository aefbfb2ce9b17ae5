/*
 * A pill-shaped counter badge built in code. The constructor fills in a default red rounded
 * background, white 10sp centred text, a 16dp minimum size and 4dp side padding, and setBadgeCount
 * then decides both the text and whether the view is shown.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small red pill that shows a count. A count of 0 or less hides it; above 99 it shows "99+".
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The red pill is built only when no background came from XML or a style, so a background
        // given in the layout is kept.
        if (getBackground() == null) {
            GradientDrawable pill = new GradientDrawable();
            pill.setColor(Color.parseColor("#FF4A4A"));
            pill.setCornerRadius(dp(9));
            setBackgroundDrawable(pill);
        }
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        setPadding(dp(4), 0, dp(4), 0);
    }

    private int dp(float dp) {
        // Converts dp to whole pixels, rounding to the nearest one: 9dp at density 1.5 is 13.5,
        // plus 0.5 is 14.0, which truncates to 14px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setBadgeCount(int count) {
        if (count <= 0) {
            // The text is reset as well as hidden, so a badge that is shown again never briefly
            // keeps an old count.
            setText("0");
            setVisibility(GONE);
            return;
        }
        // For example, 7 shows "7", 99 shows "99" and 100 shows "99+".
        setText(count > 99 ? "99+" : String.valueOf(count));
        setVisibility(VISIBLE);
    }
}
