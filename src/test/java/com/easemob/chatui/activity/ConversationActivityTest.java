/*
 * One test opens ConversationActivity after adding an unread received message to the ojzh-gonggao
 * conversation. It checks the two system-account rows and their titles, names and unread count.
 * Then it taps each row in turn, checking which account the started CommunityNoticeActivity is
 * given and that the notices' unread count is cleared.
 */
package com.easemob.chatui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The message list of the system accounts: the village notices first, with the newest notice's
 * title and the unread count, then the morning paper; a tap opens that account's list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class ConversationActivityTest extends ChatScreens {

    @Test
    public void systemAccountsAreListedAndOpenTheirNotices() {
        // The message is put in the conversation before the screen opens, so the notices row can
        // show an unread count of 1.
        EMMessage notice = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        notice.setFrom("ojzh-gonggao");
        notice.addBody(new TextMessageBody("新公告"));
        EMChatManager.getInstance().getConversation("ojzh-gonggao").addMessage(notice);

        ConversationActivity screen = (ConversationActivity) home.flow.app.start(
                new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class));
        ListView list = screen.mListView;
        // Exactly two rows: the conversation added above adds no row of its own beyond the two
        // system accounts.
        assertEquals(2, list.getAdapter().getCount());
        View notices = list.getAdapter().getView(0, null, list);
        View paper = list.getAdapter().getView(1, null, list);
        // The row views are taken once and the titles arrive later from the server. The wait can
        // only end if the adapter writes the titles into these same views, not only into views
        // built afterwards.
        home.flow.until("latest titles shown", () -> "电梯保养".equals(ChatScreens.text(notices, R.id.message))
                && "社区早报：周末市集".equals(ChatScreens.text(paper, R.id.message)));
        assertEquals("小区公告", ChatScreens.text(notices, R.id.name));
        assertEquals("1", ChatScreens.text(notices, R.id.unread_msg_number));
        assertEquals("社区早报", ChatScreens.text(paper, R.id.name));

        // The paper row is tapped first; each started call yields the intent of the activity most
        // recently asked for.
        list.performItemClick(paper, 1, 0);
        Intent opened = home.flow.started(CommunityNoticeActivity.class);
        assertEquals("ojzh-zaobao", opened.getStringExtra("im_from_where"));

        list.performItemClick(notices, 0, 0);
        opened = home.flow.started(CommunityNoticeActivity.class);
        assertEquals("ojzh-gonggao", opened.getStringExtra("im_from_where"));
        // Opening the notices must mark the added message read, bringing the count from 1 to 0.
        assertEquals(0, EMChatManager.getInstance().getConversation("ojzh-gonggao").getUnreadMsgCount());
    }
}
