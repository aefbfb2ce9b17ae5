/*
 * Drives the app's chat handling from start to finish under Robolectric. Each test builds an
 * incoming EMMessage and hands it to EMChatManager through receive, which then drains the main
 * looper. The test then checks what the app did: a local DB row, a posted notification and the
 * intent behind its tap, a request counted by the StubServer, or a changed default village.
 * startApp runs before every test and must finish first. It resets the shared broadcast manager,
 * points the API at a fresh server, installs a logged-in user and a village, and waits out the
 * delayed chat start. stopServer shuts that server down after each test.
 */
package com.elvafen.rh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.activity.ChatActivity;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.db.bean.CommunityMessageBean2;
import com.elvafen.rh.db.dao.CommunityMessage2Dao;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.property.ExamineMemberActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Chat messages and commands put into the chat SDK stand-in reach the app's handlers through
 * ChatSdkHelper, started by ZJHApplication as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class ChatSdkHelperTest {

    /**
     * The running application, kept so tests can read its state after a message, as the village
     * switch test does.
     */
    private ZJHApplication app;
    private StubServer server;

    @Before
    public void startApp() throws Exception {
        // One JVM runs every test: the support library's LocalBroadcastManager is a static that a
        // device's new process would not keep, so the receivers of earlier tests' apps go with it.
        java.lang.reflect.Field lbm = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        // Setting the private static mInstance to null makes the next getInstance call build a new
        // manager, so only receivers registered by this test's application get the broadcasts.
        lbm.set(null, null);
        // A new server per test, because the door key test counts hits and a server kept from an
        // earlier test would add to that count.
        server = StubServer.start().useAsApiBase();
        app = (ZJHApplication) RuntimeEnvironment.getApplication();
        // A user and a village are set before the chat helper starts, so handlers that need them
        // find them; the village test expects the id to move from the 1 set here to 58.
        LoginJsonBean login = new LoginJsonBean();
        login.userID = 10001L;
        login.account = "13800000001";
        app.setLoginInfo(login);
        app.setDefaultVillage(new DefaultVillage("Village", "", 1L));
        // ZJHApplication starts the chat helper 100 ms after onCreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds a received command from "admin": the action string picks the app's handler, and the
     * JSON payload travels in the message_body attribute; tests whose handler needs only the
     * action pass an empty body.
     */
    private static EMMessage command(String action, String body) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        message.setFrom("admin");
        message.addBody(new CmdMessageBody(action));
        message.setAttribute("message_body", body);
        return message;
    }

    /**
     * Builds a received text message; the sender id decides how the app routes it, as the notice
     * and house tests show with their fixed sender ids.
     */
    private static EMMessage text(String from, String content) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.addBody(new TextMessageBody(content));
        return message;
    }

    /**
     * Saving hands the message to the app's listeners, and the idle then runs whatever they posted
     * to the main looper, so the caller can assert right after.
     */
    private static void receive(EMMessage message) {
        EMChatManager.getInstance().saveMessage(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Robolectric's shadow of the PendingIntent returns the Intent it was built from, so the
     * target activity and extras can be checked without tapping.
     */
    private static Intent tapIntent(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void topicReminderIsStoredInTheLocalDb() {
        EMMessage cmd = command("topic_new_message_remind",
                "{\"id\":7031,\"nickname\":\"Neighbour\",\"first_content\":\"replied to your topic\",\"create_time\":1700000000}");
        // message_type rides as an attribute beside the JSON body, and the stored row carries the
        // same 2 back.
        cmd.setAttribute("message_type", 2);
        receive(cmd);

        CommunityMessageBean2 stored = null;
        // The row is found by its body id rather than by position, so other rows in the table do
        // not affect the check.
        for (CommunityMessageBean2 row : CommunityMessage2Dao.getInstance().queryAll()) {
            if (row.getMessage_body() != null && row.getMessage_body().getId() == 7031) {
                stored = row;
            }
        }
        assertNotNull("the reminder is in the local DB", stored);
        assertEquals(2, stored.getMessage_type());
        assertEquals("topic", stored.getMessage_source());
        assertEquals("replied to your topic", stored.getMessage_body().getFirst_content());
        // create_time is stored as a Long, so the expected value is boxed for equals.
        assertEquals(Long.valueOf(1700000000L), stored.getCreate_time());
    }

    @Test
    public void ownerAuditNoticeRaisesTheExamineNotification() {
        receive(command("owner_audit_notice", ""));

        // The notification is fetched by the id 290 it was posted under; a different id would
        // return null here.
        Notification notice = shadowOf(notifications()).getNotification(290);
        assertNotNull(notice);
        assertEquals("group_001", notice.getChannelId());
        assertEquals(ExamineMemberActivity.class.getName(), tapIntent(notice).getComponent().getClassName());
    }

    @Test
    public void userKeysDistributeFetchesTheDoorKeys() throws Exception {
        receive(command("user_keys_distribute", ""));

        // The key request goes out off the main thread, so the test polls for up to 5 s, idling
        // the main looper every 50 ms so its callbacks run too. The count must be exactly 1, so a
        // repeated fetch also fails.
        long deadline = System.currentTimeMillis() + 5000;
        while (server.hits("/v1/door/key") == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, server.hits("/v1/door/key"));
    }

    @Test
    public void textMessageInTheBackgroundRaisesAChatNotification() {
        receive(text("ojzh-guanjia1", "Hello [微笑]"));

        // Exactly one notification, so the text message raises nothing extra.
        assertEquals(1, shadowOf(notifications()).size());
        Notification notice = shadowOf(notifications()).getAllNotifications().get(0);
        // The app's text: each short bracketed token is shown as [表情].
        assertEquals("Hello [表情]", notice.tickerText.toString());
        Intent tap = tapIntent(notice);
        assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("ojzh-guanjia1", tap.getStringExtra("userId"));
        // The default 0 means a missing chatType extra fails rather than passing by chance.
        assertEquals(1, tap.getIntExtra("chatType", 0));
    }

    @Test
    public void noticeWithAPushIdOpensTheMainScreenAndWithoutOneTheChat() {
        EMMessage notice = text("ojzh-gonggao", "Water off tomorrow");
        notice.setAttribute("em_apns_ext", "{\"push_id\":42}");
        receive(notice);
        Intent tap = tapIntent(shadowOf(notifications()).getAllNotifications().get(0));
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The push id 42 from em_apns_ext reaches the tap intent as a long extra; the default 0
        // catches its absence.
        assertEquals(42L, tap.getLongExtra("from_notice_click", 0));

        // A notice without a push id opens the notices chat instead.
        receive(text("ojzh-gonggao", "Lift repaired"));
        // Index 0 is read again after the second notice, so this relies on that notice being the
        // first one listed.
        tap = tapIntent(shadowOf(notifications()).getAllNotifications().get(0));
        assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("ojzh-gonggao", tap.getStringExtra("userId"));
    }

    @Test
    public void houseMessageSwitchesTheDefaultVillage() {
        EMMessage message = text("ojzh-system", "house changed");
        message.setAttribute("message_source", "user_house");
        message.setAttribute("message_body", "{\"village_id\":58}");
        receive(message);

        // The handler read village_id from the message_body JSON and replaced the village 1 set in
        // startApp.
        assertEquals(58L, app.getVillageId());
    }
}
