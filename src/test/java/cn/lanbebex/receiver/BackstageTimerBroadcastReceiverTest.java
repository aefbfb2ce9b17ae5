/*
 * Opens the intercom screens against a stub server, fires the repeating alarm they schedule, and
 * checks that the server counts one heartbeat for the test account.
 */
package cn.lanbebex.receiver;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.elvafen.rh.ui.activity.property.IntercomScreens;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Background: the intercom client keeps its push link alive with a repeating alarm, whose
 * broadcast (BackstageTimerBroadcastReceiver) makes it send a heartbeat on the link.
 */
@RunWith(RobolectricTestRunner.class)
public class BackstageTimerBroadcastReceiverTest {

    private IntercomScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new IntercomScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    private int heartbeats() {
        // The server keeps one row per account with a running count; no row yet means no
        // heartbeat, which reads as 0.
        JsonObject beat = screens.server.store().find("intercom_heartbeats", "account", IntercomScreens.ACCOUNT);
        return beat == null ? 0 : beat.get("count").getAsInt();
    }

    @Test
    public void theIntercomsAlarmSendsAHeartbeatOnThePushLink() throws Exception {
        screens.open();
        AlarmManager alarms = (AlarmManager) screens.app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm must repeat every 50 s; interval is in milliseconds.
        assertEquals(50 * 1000, alarm.interval);

        alarm.operation.send();
        // at once, before the one the link sends 5 s after it was made
        long end = System.currentTimeMillis() + 3000;
        // Polls every 50 ms for up to 3 s, stopping early as soon as any heartbeat lands.
        while (heartbeats() == 0 && System.currentTimeMillis() < end) {
            idle(50);
        }
        // Exactly 1, not more: a single send of the alarm must produce a single beat.
        assertEquals(1, heartbeats());
    }
}
