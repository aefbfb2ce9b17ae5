/*
 * Tests the certification prompt shown after registering. Back does nothing. The certify button
 * starts the city list, marked as coming from this screen. The skip link starts the home page on
 * its first tab and closes the prompt.
 */
package com.elvafen.rh.ui.activity.property.identity;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.user.SelectCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdentityAuthenticationActivityTest {

    /** After register: back cannot dismiss the prompt; certifying goes to the city list, skipping
     * to the home page. */
    @Test
    public void thePromptLeadsToCertifyingOrToTheHomePage() {
        IdentityAuthenticationActivity prompt = Robolectric.buildActivity(IdentityAuthenticationActivity.class).setup().get();
        prompt.onBackPressed();
        // Back is ignored, so the prompt stays open.
        assertFalse(prompt.isFinishing());

        prompt.findViewById(R.id.btn_identity_authenty).performClick();
        Intent city = started(prompt, SelectCityActivity.class);
        assertEquals("IdentityAuthenticationActivity", city.getStringExtra("from_where"));
        // This takes the city-list intent off the queue, so the next `started` check sees the
        // home-page start and not this one.
        org.robolectric.Shadows.shadowOf(prompt).getNextStartedActivity();

        prompt.findViewById(R.id.tv_jump).performClick();
        Intent main = started(prompt, MainActivity.class);
        // The default -1 tells a missing extra apart from the expected page index 0.
        assertEquals(0, main.getIntExtra("show_page_index", -1));
        assertTrue(prompt.isFinishing());
    }
}
