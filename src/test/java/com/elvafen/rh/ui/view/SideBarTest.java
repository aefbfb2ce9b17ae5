/*
 * Drives SideBar with synthetic touch events and records every letter its listener reports. setUp
 * gives it seven letters over a layout 280px tall, so each letter gets a 40px band and a touch at
 * y falls on index y / 40. The overlay TextView starts invisible. The test expects it to show the
 * current letter while a finger is down and to hide again on lift.
 */
package com.elvafen.rh.ui.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    private SideBar sideBar;
    private TextView overlay;
    private final List<String> letters = new ArrayList<>();

    @Before
    public void setUp() {
        sideBar = new SideBar(RuntimeEnvironment.getApplication());
        overlay = new TextView(RuntimeEnvironment.getApplication());
        // Starting INVISIBLE rather than the default VISIBLE lets the assertions tell the bar's
        // own show and hide calls apart from the initial state.
        overlay.setVisibility(View.INVISIBLE);
        sideBar.setTextView(overlay);
        // Seven letters over 280px: 40px per letter.
        sideBar.setIndexLetter(new String[]{"A", "B", "C", "D", "E", "F", "G"});
        // layout is called directly because no parent measures this view; the height of 280 sets
        // the 40px band size.
        sideBar.layout(0, 0, 30, 280);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                letters.add(letter);
            }
        });
    }

    private void touch(int action, float y) {
        // An x of 15 is the middle of the 30px width; the final 0 is the meta state.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 15, y, 0);
        sideBar.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void reportsTheLetterUnderTheFingerOncePerLetter() {
        // Trace: 90 / 40 = 2.25 gives C, 110 / 40 = 2.75 stays on C and is not reported again, and
        // 125 / 40 = 3.125 gives D, so exactly two letters are recorded.
        touch(MotionEvent.ACTION_DOWN, 90);
        touch(MotionEvent.ACTION_MOVE, 110);
        touch(MotionEvent.ACTION_MOVE, 125);
        assertEquals(2, letters.size());
        assertEquals("C", letters.get(0));
        assertEquals("D", letters.get(1));
        assertEquals("D", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // Below the last letter nothing is reported.
        touch(MotionEvent.ACTION_MOVE, 300);
        // 300 / 40 = 7.5 gives index 7, one past G at index 6, so the list stays at two.
        assertEquals(2, letters.size());

        touch(MotionEvent.ACTION_UP, 300);
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        // After lifting, the same letter is reported again.
        touch(MotionEvent.ACTION_DOWN, 130);
        // 130 / 40 = 3.25 gives D again. It is reported even though D was the last letter, so
        // lifting must clear the remembered letter.
        assertEquals("D", letters.get(2));
    }
}
