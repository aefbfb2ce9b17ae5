// Stand-in for the options-selected listener of an obfuscated copy of the Android-PickerView library
// (com.bigkoo.pickerview.listener.OnOptionsSelectListener, named d.d in the copy the app was built against).
package com.bigkoo.pickerview.d;

import android.view.View;

public interface d {
    /**
     * Called when the user confirms the picker: the chosen position in each column (a column the
     * picker does not show reports 0) and the view that confirmed.
     */
    void a(int options1, int options2, int options3, View v);
}
