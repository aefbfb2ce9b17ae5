/*
 * Checks the badge's text and visibility over a sequence of counts set on one view.
 */
package com.elvafen.rh.ui.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BadgeViewTest {

    @Test
    public void showsTheCountCappedAt99AndHidesAtZero() {
        BadgeView badge = new BadgeView(RuntimeEnvironment.getApplication());

        badge.setBadgeCount(7);
        assertEquals("7", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Counts above 99 are capped in the text, so 120 reads "99+".
        badge.setBadgeCount(120);
        assertEquals("99+", badge.getText().toString());

        // Zero hides the badge, and setting 1 afterwards must show it again, so hiding is never
        // permanent.
        badge.setBadgeCount(0);
        assertEquals(View.GONE, badge.getVisibility());

        badge.setBadgeCount(1);
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }
}
