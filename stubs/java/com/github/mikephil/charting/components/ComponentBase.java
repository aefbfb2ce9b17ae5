// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves as classes:
// com.github.mikephil.charting.components.ComponentBase (what axes and legend share).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

    protected boolean mEnabled = true;
    protected int mTextColor = Color.BLACK;
    /** in dp */
    protected float mTextSize = 10f;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public float getTextSize() {
        // Gives dp here, where the library gives the size already converted to pixels.
        return mTextSize;
    }
}
