/*
 * Checks both exits of the bound-house screen in one test: skip starts the main screen and
 * finishes, and bind starts the city choice. The choreographer is paused before any activity is
 * built, so the looping ring animations advance only when the test moves the looper clock.
 */
package com.elvafen.rh.ui.activity.user.loginregister;

import static com.elvafen.rh.ui.activity.register.LoginFlow.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.user.SelectCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class BoundedHouseActivityTest {

    @Test
    public void skipGoesToTheMainScreenAndBindToTheCityChoice() {
        // The screen's wave rings repeat forever; with frames drawn at once (the default) idling
        // the looper never ends. Frames then wait for the clock, which the test moves by bounded steps.
        ShadowChoreographer.setPaused(true);
        // Each exit gets a fresh activity, because skip finishes the first one.
        BoundedHouseActivity skip = Robolectric.buildActivity(BoundedHouseActivity.class).setup().get();
        click(skip, R.id.bound_house_jump);
        assertEquals(MainActivity.class.getName(), shadowOf(skip).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skip.isFinishing());

        BoundedHouseActivity bind = Robolectric.buildActivity(BoundedHouseActivity.class).setup().get();
        // the second and third rings start 0.7 s and 1.4 s later (queued from another thread)
        for (int i = 0; i < 30 && bind.findViewById(R.id.mWave3).getAnimation() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.yield();
        }
        // The loop can also end by running out of steps, so this assertion is what proves the
        // third ring actually started.
        assertNotNull(bind.findViewById(R.id.mWave3).getAnimation());
        click(bind, R.id.to_bind_activity);
        assertEquals(SelectCityActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
    }
}
