/*
 * Shows a four-digit code as four framed boxes while the digits are really typed into a
 * transparent EditText stacked on top of them. Every text change, whether typing or clearPassword,
 * runs afterTextChanged. That copies the text into the boxes through showDigits and then calls the
 * listener once the text holds exactly four characters. The EditText is the only store of the
 * code: getStrPassword reads it back and the boxes only mirror it.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of four boxes for a numeric verification code. Typing goes into one invisible EditText
 * laid over the boxes; each box shows one digit. Filling the last box tells the listener.
 */
public class ItemPasswordLayout extends FrameLayout {

    /**
     * The box count and the EditText's length cap both come from here, so the filter never lets
     * through more digits than there are boxes.
     */
    private static final int LENGTH = 4;
    private final EditText editText;
    private final TextView[] boxes = new TextView[LENGTH];
    private PasswordCompleteListener inputCompleteListener;

    public ItemPasswordLayout(Context context) {
        this(context, null);
    }

    public ItemPasswordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.parseColor("#333333"));
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke((int) density, Color.parseColor("#CCCCCC"));
            frame.setCornerRadius(4 * density);
            box.setBackgroundDrawable(frame);
            // Zero width with weight 1 shares the row equally among the four boxes; the 12dp gap
            // before every box but the first comes out of that share.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (48 * density), 1);
            lp.leftMargin = i == 0 ? 0 : (int) (12 * density);
            row.addView(box, lp);
            boxes[i] = box;
        }
        // The row is added before the EditText, so the FrameLayout draws the EditText above it and
        // the EditText takes the taps that focus input.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter drops input past four characters, so showDigits never sees a string
        // longer than the box array.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        editText.setCursorVisible(false);
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and background plus a hidden cursor leave only the boxes visible; long
        // click is off so no selection menu shows over them.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setLongClickable(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs before the listener so the fourth digit is already shown when the listener
                // reacts; typing 1, 2, 3 fills the first three boxes and blanks the fourth.
                showDigits(s);
                // The listener fires every time the text reaches four characters, including after
                // clearing and typing again; with no listener set, nothing is called.
                if (s.length() == LENGTH && inputCompleteListener != null) {
                    inputCompleteListener.onInputComplete();
                }
            }
        });
        // 48dp matches the box height so the touch area covers the whole row.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * density)));
    }

    /**
     * Rewrites every box on each call, so deleted digits leave their boxes blank rather than
     * stale.
     */
    private void showDigits(CharSequence s) {
        for (int i = 0; i < LENGTH; i++) {
            boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
        }
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * The digits typed so far, possibly fewer than four.
     */
    public String getStrPassword() {
        return editText.getText().toString();
    }

    public void clearPassword() {
        // Goes through afterTextChanged like typing does, so the boxes empty too; the listener is
        // not called because the length is zero.
        editText.setText("");
    }

    public void setInputCompleteListener(PasswordCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    public interface PasswordCompleteListener {
        void onInputComplete();
    }
}
