/*
 * Feeds digits into the layout's edit text one at a time and checks three things after each step:
 * the four boxes in its first child row, the stored password, and how often the completion
 * listener fired.
 */
package com.elvafen.rh.ui.view;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemPasswordLayoutTest {

    /**
     * Renders each box's text in brackets, so empty boxes show as [].
     */
    private static String boxes(ItemPasswordLayout layout) {
        LinearLayout row = (LinearLayout) layout.getChildAt(0);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            shown.append('[').append(((TextView) row.getChildAt(i)).getText()).append(']');
        }
        return shown.toString();
    }

    @Test
    public void typedDigitsFillTheBoxesAndTheFourthCompletes() {
        ItemPasswordLayout layout = new ItemPasswordLayout(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous listener count calls, because it cannot assign to
        // a local variable.
        final int[] completions = {0};
        layout.setInputCompleteListener(new ItemPasswordLayout.PasswordCompleteListener() {
            @Override
            public void onInputComplete() {
                completions[0]++;
            }
        });

        layout.getEditText().append("1");
        layout.getEditText().append("2");
        assertEquals("[1][2][][]", boxes(layout));
        assertEquals("12", layout.getStrPassword());
        // Two digits fill the first two boxes and do not complete the input.
        assertEquals(0, completions[0]);

        layout.getEditText().append("3");
        layout.getEditText().append("4");
        assertEquals("[1][2][3][4]", boxes(layout));
        assertEquals("1234", layout.getStrPassword());
        // The fourth digit fires the listener exactly once.
        assertEquals(1, completions[0]);

        // A fifth digit does not fit.
        layout.getEditText().append("5");
        assertEquals("1234", layout.getStrPassword());

        // Clearing empties both the password and every box.
        layout.clearPassword();
        assertEquals("", layout.getStrPassword());
        assertEquals("[][][][]", boxes(layout));
    }
}
