/*
 * Tests the form for adding a member to the owner's house, reached through the member list. The
 * stub server comes from `LoginFlowTestBase`, and each test logs in first. One test adds a tenant
 * and checks both the screen's result and the binding saved on the server. The other checks that a
 * blank name and a malformed phone are stopped on the phone, and that a phone already bound is
 * refused by the server.
 */
package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.lastToast;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.next;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.openMembers;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.texts;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitForHits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.register.LoginFlowTestBase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserHouseActivityTest extends LoginFlowTestBase {

    /**
     * The add endpoint, used both to wait for the request and to count how many were sent.
     */
    private static final String ADD = "/v1/cottage/residents/add";

    @Before
    public void setUp() {
        // `server` is not declared here; it is the field inherited from the base class.
        logIn("13800000001", "abc12345");
    }

    /** The house's member list, reached from the house list, adds a member. */
    private AddHouseHoldActivity openAdd() {
        UserControlActivity members = openMembers();
        // The member list's top add button opens the add form.
        members.findViewById(R.id.top_add_user).performClick();
        return next(members, AddHouseHoldActivity.class);
    }

    /**
     * Both fields are overwritten on each call, so a later call replaces an earlier bad value.
     */
    private static void fill(Activity add, String name, String phone) {
        ((EditText) add.findViewById(R.id.edit_add_household_name)).setText(name);
        ((EditText) add.findViewById(R.id.edit_add_household_phone)).setText(phone);
    }

    /**
     * Scans the store's "bindings" in order and returns the first one whose user_mobile matches,
     * or null if none does. Every binding is expected to have a user_mobile field.
     */
    private JsonObject member(String mobile) {
        for (JsonElement e : server.store().list("bindings")) {
            JsonObject b = e.getAsJsonObject();
            if (mobile.equals(b.get("user_mobile").getAsString())) {
                return b;
            }
        }
        return null;
    }

    /** The owner adds a tenant to the house; the member waits to certify it with their phone. */
    @Test
    public void theOwnerAddsATenant() {
        AddHouseHoldActivity add = openAdd();
        // `texts` gathers the view's text, so the result is trimmed before comparing it with the
        // joined community and room.
        assertEquals("示例小区1栋1单元101", texts(add.findViewById(R.id.tv_add_household_address)).trim());
        fill(add, "周八", "13912345678");
        // The tenant radio button is what makes the identity stored below 2.
        add.findViewById(R.id.rb_add_household_tenant).performClick();
        add.findViewById(R.id.btn_add_household_submit).performClick();
        // The checks that follow rely on the add request having been answered.
        waitForHits(server, ADD, 1);

        assertEquals(add.getString(R.string.add_household_success), lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
        JsonObject m = member("13912345678");
        // The tenant is saved with identity 2, status 0 (not yet certified), and the owner's room
        // 101.
        assertEquals(2, m.get("user_identity").getAsInt());
        assertEquals(0, m.get("status").getAsInt());
        assertEquals(101, m.get("room_id").getAsLong());
    }

    /** An empty name, a wrong phone, and a phone the house already has are refused. */
    @Test
    public void wrongMembersAreRefused() {
        AddHouseHoldActivity add = openAdd();
        fill(add, "", "13912345678");
        add.findViewById(R.id.btn_add_household_submit).performClick();
        // A blank name is caught first, even though the phone is valid.
        assertEquals(add.getString(R.string.please_input_name), lastToast());

        fill(add, "周八", "12345");
        add.findViewById(R.id.btn_add_household_submit).performClick();
        assertEquals(add.getString(R.string.please_input_true_cellphone), lastToast());
        // Idling gives any request that was wrongly sent time to arrive, so a hit count of zero
        // really means both refusals happened on the phone.
        idle(100);
        assertEquals(0, server.hits(ADD));

        // 13800000006 is already bound to this house, so this request does reach the server, and
        // the server's message is shown.
        fill(add, "孙七", "13800000006");
        add.findViewById(R.id.btn_add_household_submit).performClick();
        waitForHits(server, ADD, 1);
        assertEquals("该手机号已关联此房屋", lastToast());
        // The form stays open after the server refuses, so the user can correct the entry.
        assertFalse(add.isFinishing());
    }
}
