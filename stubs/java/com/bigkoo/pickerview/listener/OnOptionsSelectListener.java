// Stand-in for the options-selected listener of the Android-PickerView library
// (com.bigkoo.pickerview.listener.OnOptionsSelectListener).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /**
     * Called when the user confirms the picker: the chosen position in each column (a column the
     * picker does not show reports 0) and the view that confirmed.
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
