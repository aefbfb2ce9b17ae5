// Stand-in for the options picker builder of an obfuscated copy of the Android-PickerView library
// (com.bigkoo.pickerview.builder.OptionsPickerBuilder, named b.a_2 in the copy the app was built against),
// with exactly the one-letter methods ServiceTypePickerView calls.
package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.d.d;

public class a_2 {

    public final Context context;
    public final d listener;
    public String submitText = "OK";
    public String cancelText = "Cancel";
    public Integer submitColor;
    public Integer cancelColor;
    public Integer textColorCenter;
    public Integer textColorOut;
    /** in sp */
    public int contentTextSize = 18;
    public float lineSpacingMultiplier = 1.6f;

    public a_2(Context context, d listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Colour of the option in the middle (selected) row. */
    public a_2 d(int color) {
        textColorCenter = color;
        return this;
    }

    /** Colour of the options outside the middle row. */
    public a_2 e(int color) {
        textColorOut = color;
        return this;
    }

    /** Text of the confirm button. */
    public a_2 a(String text) {
        submitText = text;
        return this;
    }

    /** Text of the cancel button. */
    public a_2 b(String text) {
        cancelText = text;
        return this;
    }

    /** Colour of the confirm button's text. */
    public a_2 a(int color) {
        submitColor = color;
        return this;
    }

    /** Colour of the cancel button's text. */
    public a_2 b(int color) {
        cancelColor = color;
        return this;
    }

    /** Size of the options' text, in sp. */
    public a_2 c(int size) {
        contentTextSize = size;
        return this;
    }

    /** Row height as a multiple of the text size. */
    public a_2 a(float multiplier) {
        lineSpacingMultiplier = multiplier;
        return this;
    }

    /** Builds the picker. */
    public com.bigkoo.pickerview.view.a_2 a() {
        return new com.bigkoo.pickerview.view.a_2(this);
    }
}
