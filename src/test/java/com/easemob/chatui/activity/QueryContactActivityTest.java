/*
 * search starts QueryContactActivity, types a phone number and taps the title's right button,
 * returning without waiting; each test then waits through reach or until. The found user's card
 * leads to AddContactReasonActivity, whose reason is read back from the chat SDK's sent
 * invitations with sentInvitations. The unknown-number test checks the toast and that /v1/user was
 * asked only once.
 */
package com.easemob.chatui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.ui.activity.user.AddContactReasonActivity;
import com.elvafen.rh.ui.activity.user.ContactInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Adding a contact: a phone number found opens the user's card, which offers to add them; the
 * reason typed goes with the invitation. A number nobody has is refused with the app's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class QueryContactActivityTest extends ChatScreens {

    /** The invitations the chat SDK stand-in has sent for the logged-in user (name to reason). */
    @SuppressWarnings("unchecked")
    private static Map<String, String> sentInvitations() throws Exception {
        // Reads the private loggedInAccount and its sentInvitations map by reflection, so a rename
        // of either breaks this helper with a reflection exception.
        Method account = EMChatManager.class.getDeclaredMethod("loggedInAccount");
        account.setAccessible(true);
        Object a = account.invoke(EMChatManager.getInstance());
        Field f = a.getClass().getDeclaredField("sentInvitations");
        f.setAccessible(true);
        return (Map<String, String>) f.get(a);
    }

    private QueryContactActivity search(String phone) {
        QueryContactActivity query = (QueryContactActivity) home.flow.app.start(
                new Intent(RuntimeEnvironment.getApplication(), QueryContactActivity.class));
        ((EditText) query.findViewById(R.id.edit_note)).setText(phone);
        // performClick returns true only if a click listener is set on the search button.
        assertTrue(query.findViewById(R.id.title_right1).performClick());
        return query;
    }

    @Test
    public void aUserFoundByPhoneIsInvitedWithAReason() throws Exception {
        search("13800000002");
        // reach waits until the search has opened the user's card.
        ContactInfoActivity card = home.flow.reach(ContactInfoActivity.class);
        assertEquals("邻居", ((TextView) card.findViewById(R.id.tv_head_image)).getText().toString());
        // On a card for someone who is not yet a contact, the button with this id must read
        // add_friend.
        Button add = (Button) card.findViewById(R.id.btn_delete_friend);
        assertEquals(card.getString(R.string.add_friend), add.getText().toString());
        assertTrue(add.performClick());

        AddContactReasonActivity reason = home.flow.reach(AddContactReasonActivity.class);
        ((EditText) reason.findViewById(R.id.clear_edit_text)).setText(" 我是您楼上的住户 ");
        assertTrue(reason.findViewById(R.id.title_right1).performClick());
        // The reason screen finishes only once the invitation has been sent; then the success
        // toast is checked.
        home.flow.until("invitation sent", () -> reason.isFinishing());
        assertEquals(reason.getString(R.string.send_successful), LoginFlow.toast());
        assertEquals("我是您楼上的住户", sentInvitations().get("10002"));
    }

    @Test
    public void anUnknownNumberIsRefused() {
        QueryContactActivity query = search("13900000009");
        home.flow.until("answered", () -> query.getString(R.string.contact_no_exist).equals(LoginFlow.toast()));
        // Exactly one user lookup is made for the unknown number.
        assertEquals(1, server.hits("/v1/user"));
    }
}
