/*
 * Each test calls openInvitation first. It delivers an invitation from 10002 through the chat SDK,
 * waits until InviteMessageDao holds it, opens the contact list, taps its first row and reaches
 * NewFriendsMsgActivity. It stores that screen and the contact list in fields that the test reads
 * afterwards. The first test accepts the invitation and checks the SDK's contacts and the contact
 * list. The second checks that a chat id in the reason is shown as a nickname containing a dollar
 * sign.
 */
package com.easemob.chatui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMContactManager;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.db.dao.InviteMessageDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Contacts: "new friends" at the head of the contact list shows the invitations received; the
 * one accepted becomes a contact and is listed at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class ContactlistActivityTest extends ChatScreens {

    @Test
    public void anAcceptedInvitationBecomesAContact() throws Exception {
        // an invitation from user 10002 comes in through the chat SDK
        ListView invites = openInvitation("我是2栋的邻居");
        // A null convertView gives a freshly built row for the single invitation.
        View row = invites.getAdapter().getView(0, null, invites);
        assertEquals("邻居", ChatScreens.text(row, R.id.tv_nickname));
        assertEquals("我是2栋的邻居", ChatScreens.text(row, R.id.tv_reason));
        assertTrue(row.findViewById(R.id.btn_agree).performClick());
        // Acceptance is asynchronous; it is taken as done once the adapter shows the agreed string
        // on the ignore button of a freshly built first row.
        home.flow.until("accepted", () -> ChatScreens.text(invites.getAdapter().getView(0, null, invites), R.id.btn_ignore)
                .equals(newFriends.getString(R.string.agreed)));
        assertTrue(EMContactManager.getInstance().getContactUserNames().contains("10002"));

        // the new friend is listed at once, without a new chat log-in
        home.flow.until("contact listed", () -> list.getAdapter().getCount() == 2);
        // Row 0 is the new-friends entry, so a count of 2 means that entry plus the one new
        // contact at position 1.
        assertEquals("邻居", ChatScreens.text(list.getAdapter().getView(1, null, list), R.id.tv_nickname));
    }

    @Test
    public void anInvitationFromANicknameWithADollarIsListed() throws Exception {
        // the reason names the sender by chat id, which the list shows as the sender's nickname
        server.store().find("users", "userID", 10002).addProperty("nickname", "A$1");
        ListView invites = openInvitation("rehe10002请求加你为好友");
        // The extra settle lets the nickname lookup replace the chat id in the row.
        home.flow.settle();
        View row = invites.getAdapter().getView(0, null, invites);
        assertEquals("A$1", ChatScreens.text(row, R.id.tv_nickname));
        assertEquals("A$1请求加你为好友", ChatScreens.text(row, R.id.tv_reason));
    }

    /**
     * Both fields are set by openInvitation, and the tests' lambdas read them after it returns.
     */
    private ListView list;
    private NewFriendsMsgActivity newFriends;

    /** Delivers user 10002's invitation and opens it from the contact list's new-friends row. */
    private ListView openInvitation(String reason) throws Exception {
        EMContactManager.getInstance().deliverInvitation("10002", reason);
        // Waiting for the stored row makes sure the contact list opens with the invitation already
        // recorded.
        home.flow.until("invitation stored", () -> InviteMessageDao.getInstance().queryByFromUser(10002L) != null);

        ContactlistActivity contacts = (ContactlistActivity) home.flow.app.start(
                new Intent(RuntimeEnvironment.getApplication(), ContactlistActivity.class));
        home.flow.settle();
        list = (ListView) contacts.findViewById(R.id.list);
        // Position 0 is the new-friends row; clicking it must start NewFriendsMsgActivity, which
        // reach then returns.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        newFriends = home.flow.reach(NewFriendsMsgActivity.class);

        ListView invites = (ListView) newFriends.findViewById(R.id.list);
        // Exactly one invitation is expected, since each test starts from a fresh setup.
        home.flow.until("invitation listed", () -> invites.getAdapter().getCount() == 1);
        return invites;
    }
}
