/*
 * Drives ChatActivity through the shared HomeScreens flow. setUp starts a fresh StubServer, points
 * the app's API base at it and logs user 10001 in to the chat manager; each test then starts the
 * screen from an intent. The send test reads its result back from the conversation the chat
 * manager keeps for 10002, so it relies on that login. tearDown stops the server, so every test
 * begins with a new one.
 */
package com.easemob.chatui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.property.HomeScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.StubServer;

/**
 * One-to-one chat: the text typed is sent to the other user's conversation; a chat screen
 * without anyone to talk to closes at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class ChatActivityTest {

    private StubServer server;
    private HomeScreens home;

    @Before
    public void setUp() throws Exception {
        // The server must exist before HomeScreens is built on it; the settle after login lets the
        // login's posted work finish before any screen opens.
        server = StubServer.start().useAsApiBase();
        home = new HomeScreens(server);
        EMChatManager.getInstance().login("10001", "chat10001", null);
        home.flow.settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void textTypedIsSentToTheOtherUser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("userId", "10002");
        // Both tests pass the same chatType, so the only difference between them is whether userId
        // is present.
        intent.putExtra("chatType", 1);
        ChatActivity screen = (ChatActivity) home.flow.app.start(intent);
        home.flow.settle();

        assertTrue(screen.findViewById(R.id.et_sendmessage).isShown());
        ((EditText) screen.findViewById(R.id.et_sendmessage)).setText("你好");
        assertTrue(screen.findViewById(R.id.btn_send).performClick());
        home.flow.settle();

        // The conversation may already hold earlier messages, so only the last one is checked; if
        // the list were empty, get(-1) would throw instead of failing an assertion.
        List<EMMessage> messages = EMChatManager.getInstance().getConversation("10002").getAllMessages();
        EMMessage last = messages.get(messages.size() - 1);
        assertEquals(EMMessage.Direct.SEND, last.direct);
        assertEquals("你好", ((TextMessageBody) last.getBody()).getMessage());
        // After a send, the input field must be left empty.
        assertEquals("", ((EditText) screen.findViewById(R.id.et_sendmessage)).getText().toString());
    }

    @Test
    public void withoutAUserTheChatScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("chatType", 1);
        ChatActivity screen = (ChatActivity) home.flow.app.start(intent);
        // No settle is needed here: the screen must already be finishing when start returns.
        assertTrue(screen.isFinishing());
    }
}
