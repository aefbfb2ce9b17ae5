/*
 * Tests the building talkback screen through IntercomScreens, which holds the server, the push
 * channel and the opened activity for each test. The door's side is played by calling the AnyChat
 * SDK's event handlers directly, in the order the SDK would deliver them. Effects are read back
 * from lists in the server's store: intercom_calls for outgoing calls, intercom_call_records once
 * a talk starts, and intercom_door_opens when the door is opened. Three paths are covered: calling
 * a listed door through to opening it, calling a door that is offline, and answering a door that
 * rings through a push.
 */
package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickRow;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.lastToast;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.rows;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.elvafen.rh.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Building talkback (ojzh://buildingtalkback): the doors of the user's houses, calling one and
 * talking with it on video (the call record goes to the intercom, the door opens from the call),
 * and answering a door that calls. The door's side (entering the video room, accepting, calling)
 * comes in through the video SDK's handlers, as the SDK delivers it.
 */
@RunWith(RobolectricTestRunner.class)
public class IntercomActivityTest {

    /**
     * The chat user id the door uses in every SDK event; the video screen must receive the same id
     * as its UserID extra.
     */
    private static final int DOOR_CHAT_ID = 3101;

    private IntercomScreens screens;

    @Before
    public void setUp() throws Exception {
        // Built fresh for each test and closed after it, so each test gets its own screens and
        // server.
        screens = new IntercomScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    private JsonObject last(String list) {
        // The element at size minus one is the most recent entry; an empty list fails with an
        // index exception.
        return screens.server.store().list(list).get(screens.server.store().list(list).size() - 1).getAsJsonObject();
    }

    @Test
    public void callsADoorOfTheListTalksOnVideoAndOpensIt() {
        IntercomActivity screen = screens.open();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.building_talking_view);
        // The adapter is filled asynchronously, so the wait checks for the full row count, not
        // just a non-null adapter.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        String rows = rows(list);
        assertTrue(rows, rows.contains("示例小区1栋") && rows.contains("1栋1单元门口机") && rows.contains("12栋门口机")
                && !rows.contains("二期东门门口机"));

        clickRow(list, "1栋1单元门口机");
        // The waiting dialog appears first; the stored call is checked only after it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals("正在呼叫，请等待！", ((TextView) wait.findViewById(R.id.single_dialog_content)).getText().toString());
        waitUntil(() -> !screens.server.store().list("intercom_calls").isEmpty());
        // The call request stores the machine id of the door whose row was clicked.
        assertEquals("LD-M-0101", last("intercom_calls").get("to").getAsString());

        // the door enters the video room, accepts and the talk starts
        AnyChatCoreSDK door = AnyChatCoreSDK.getInstance();
        // Room entry comes first, then the two call events in the order the SDK sends them. The
        // first yields the toast checked below; the second starts the video screen and closes the
        // wait dialog.
        door.baseEvent.OnAnyChatUserAtRoomMessage(DOOR_CHAT_ID, true);
        door.videoCallEvent.OnAnyChatVideoCallEvent(2, DOOR_CHAT_ID, 0, 0, 0, "");
        assertEquals("呼叫成功，请等待接听", lastToast());
        door.videoCallEvent.OnAnyChatVideoCallEvent(3, DOOR_CHAT_ID, 0, 0, 8, "");
        Intent video = screens.started(AnychatPlayActivity.class);
        assertEquals(DOOR_CHAT_ID, video.getIntExtra("UserID", 0));
        assertFalse(wait.isShowing());
        waitUntil(() -> !screens.server.store().list("intercom_call_records").isEmpty());
        // The record's responseUser is the door's chat id, which ties the record to this talk.
        assertEquals(DOOR_CHAT_ID, last("intercom_call_records").get("responseUser").getAsInt());

        AnychatPlayActivity play = Robolectric.buildActivity(AnychatPlayActivity.class, video).setup().get();
        // Over a second on the looper lets the countdown text update at least once.
        idle(1100);
        assertTrue(((TextView) play.findViewById(R.id.anychat_time)).getText().toString().endsWith("秒后自动退出通话"));
        play.findViewById(R.id.anychat_open_door).performClick();
        // The door-open request answers asynchronously, so the test waits for the success toast
        // instead of checking it at once.
        waitUntil(() -> "开门操作成功!".equals(lastToast()));
        assertEquals("LD-M-0101", last("intercom_door_opens").get("machine_id").getAsString());
        // The video screen finishes itself once the door has opened.
        assertTrue(play.isFinishing());
    }

    @Test
    public void aDoorThatIsOfflineIsReportedAndTheCallEnds() {
        IntercomActivity screen = screens.open();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.building_talking_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        // Clicking this door ends with the offline toast and the wait dialog closing.
        clickRow(list, "1栋2单元门口机");
        waitUntil(() -> "目标用户不在线".equals(lastToast()));
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // An empty list shows that no call request reached the server.
        assertTrue(screens.server.store().list("intercom_calls").isEmpty());
    }

    @Test
    public void answersADoorThatCallsAndOpensItWithTheCallsRecord() {
        screens.open();
        // The push from the door's machine to this account; the test requires ring to report
        // success.
        assertTrue(screens.push.ring("LD-M-0101", IntercomScreens.ACCOUNT));
        // the phone goes into the door's video room, then the door calls
        waitUntil(() -> AnyChatCoreSDK.getInstance().videoCallEvent != null
                && cn.lanbebex.web.WebService.WebServiceCreat().isAnychatLogin());
        idle(100);
        AnyChatCoreSDK door = AnyChatCoreSDK.getInstance();
        // Event type 1 carries the machine id as its message. It starts AnswerPhoneActivity, whose
        // caller line shows that id.
        door.videoCallEvent.OnAnyChatVideoCallEvent(1, DOOR_CHAT_ID, 0, 0, 0, "LD-M-0101");
        AnswerPhoneActivity answer = Robolectric.buildActivity(AnswerPhoneActivity.class,
                screens.started(AnswerPhoneActivity.class)).setup().get();
        assertEquals("LD-M-0101 来电", ((TextView) answer.findViewById(R.id.tv_answer_caller)).getText().toString());

        // Taking the call finishes the answer screen and passes the same door id on to the video
        // screen.
        answer.findViewById(R.id.btn_answer_take).performClick();
        assertTrue(answer.isFinishing());
        Intent video = screens.started(AnychatPlayActivity.class);
        assertEquals(DOOR_CHAT_ID, video.getIntExtra("UserID", 0));
        AnychatPlayActivity play = Robolectric.buildActivity(AnychatPlayActivity.class, video).setup().get();
        // the door sends the id of the call's record; opening the door names it
        door.textMsgEvent.OnAnyChatTextMessage(DOOR_CHAT_ID, 1001, false, "{\"CallRecord\":7}");
        idle(100);
        play.findViewById(R.id.anychat_open_door).performClick();
        waitUntil(() -> !screens.server.store().list("intercom_door_opens").isEmpty());
        assertEquals(7, last("intercom_door_opens").get("callId").getAsInt());
    }
}
