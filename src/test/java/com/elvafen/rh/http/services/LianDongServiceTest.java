/*
 * Drives the intercom service through create, start and destroy under Robolectric, then builds a
 * second instance from the start request the first left behind and checks that it went to the
 * foreground.
 */
package com.elvafen.rh.http.services;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elvafen.rh.ZJHApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class LianDongServiceTest {

    /** The intercom service starts itself again when destroyed, and the new one runs in the foreground. */
    @Test
    public void theServiceRestartedOnDestroyRunsInTheForeground() {
        // The first instance gets start id 1; destroying it must queue a start request for the
        // same service, which is read next.
        Robolectric.buildService(LianDongService.class).create().startCommand(0, 1).destroy();
        // getNextStartedService takes the oldest queued start request off the shadow application's
        // queue, so a later read would not see it again.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The second instance is built from that queued intent rather than a fresh one, so the
        // foreground check covers what the restart request actually carries; start id 2 marks it
        // as a new start.
        LianDongService again = Robolectric.buildService(LianDongService.class, restart).create().startCommand(0, 2).get();
        assertNotNull(shadowOf(again).getLastForegroundNotification());
    }
}
