/*
 * Runs LinphoneService and InCallActivity together under Robolectric. setUp creates the service,
 * and ring delivers an incoming call through the core and builds the screen from the intent the
 * service started. Each test then drives the screen or the core and checks the call count, the
 * speaker and whether the screen finishes. Timed steps are reached by idling the main looper, and
 * DoorScreens.clearSdkState runs before and after each test so no state carries over.
 */
package com.talleno.cchenglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.opendoors.DoorScreens;
import com.talleno.talkback.LinphoneService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * A door station calls while the talk-back service runs (as the intercom set-up starts it): the
 * service takes the call with the microphone off and opens the call screen; the user answers
 * (microphone and speaker on), opens the door and hangs up, or leaves it and the call ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class InCallActivityTest {

    private ServiceController<LinphoneService> service;
    private LinphoneCore lc;
    /**
     * Set by ring so a test can move the screen through later lifecycle steps, as the notification
     * test does with pause.
     */
    private ActivityController<InCallActivity> callScreen;

    @Before
    public void setUp() {
        DoorScreens.clearSdkState();
        service = Robolectric.buildService(LinphoneService.class,
                new Intent("com.talleno.talkback.action.TALKBACKSERVICE").setPackage(RuntimeEnvironment.getApplication().getPackageName()))
                .create();
        // isReady already holds right after create, so the core can be fetched on the next line.
        assertTrue(LinphoneService.isReady());
        lc = LinphoneManager.getLc();
    }

    @After
    public void tearDown() {
        service.destroy();
        DoorScreens.clearSdkState();
    }

    /** The door station's call arrives; returns the call screen the service opened. */
    private InCallActivity ring() {
        // Delivery is synchronous: the call state and the started screen are checked without
        // idling.
        LinphoneCall call = lc.deliverIncomingCall("sip:1001@127.0.0.1:5060");
        assertEquals(LinphoneCall.State.StreamsRunning, call.getState());
        // Taken from the application because a service starts the screen, which is also why
        // FLAG_ACTIVITY_NEW_TASK is required: Android needs it when an activity is started from a
        // non-activity context.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no call screen opened", opened);
        assertEquals(InCallActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Built from the exact intent the service sent, so whatever extras it carries reach the
        // screen.
        callScreen = Robolectric.buildActivity(InCallActivity.class, opened).setup();
        return callScreen.get();
    }

    /**
     * Moves the main looper's clock forward by ms and runs what falls due, so the delayed answer
     * and the 30-second timeout are reached without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void anIncomingCallIsAnsweredTheDoorOpenedAndHungUp() {
        InCallActivity screen = ring();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals(screen.getString(R.string.talkback_tips_content), shadowOf(ask).getMessage().toString());
        assertFalse(lc.isSpeakerEnabled());

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives steps posted with a delay after the click 1600 ms to run before the buttons and
        // speaker are checked.
        idle(1600);
        assertEquals(View.GONE, screen.findViewById(R.id.iv_jieting).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_hang_up).getVisibility());
        assertTrue(lc.isSpeakerEnabled());
        // Still one call: answering keeps the same call and adds none.
        assertEquals(1, lc.getCallsNb());

        // performClick returns true only when a click listener ran, so this also proves the
        // open-door area is wired up.
        assertTrue(screen.findViewById(R.id.opendoor_layout).performClick());
        assertEquals(screen.getString(R.string.talkback_dooropened), ((TextView) screen.findViewById(R.id.open_text)).getText().toString());

        assertTrue(screen.findViewById(R.id.iv_hang_up).performClick());
        assertEquals(0, lc.getCallsNb());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCallNotAnsweredWithinThirtySecondsIsHungUp() {
        InCallActivity screen = ring();
        // At 29 s the call is still there and by 31 s it is gone, so the cut-off lies between the
        // two.
        idle(29000);
        assertEquals(1, lc.getCallsNb());
        idle(2000);
        assertEquals(0, lc.getCallsNb());
        assertTrue(screen.isFinishing());
    }

    /** The door station ends the call: the screen closes and no ongoing-call notification is left. */
    @Test
    public void aCallEndedByTheDoorLeavesNoCallNotification() {
        InCallActivity screen = ring();
        // The far end hanging up, done through the core, finishes the screen without any click.
        lc.terminateAllCalls();
        assertTrue(screen.isFinishing());
        // Pausing after the finish lets the screen's pause handling run before the notifications
        // are counted.
        callScreen.pause();
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
    }
}
