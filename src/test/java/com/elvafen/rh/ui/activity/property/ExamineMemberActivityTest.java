/*
 * Drives the member-review screen for a logged-in owner against the StubServer that
 * LoginFlowTestBase supplies as server. Each test opens the screen and waits for the residents
 * list request. It then taps the first row's item_btn_delete button to bring up the review dialog
 * and answers it. Finally it reads the pending binding of 13800000005 back from the server's store
 * to see which status the check request wrote.
 */
package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickNegative;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickPositive;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.dialog;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.rows;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitForHits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.register.LoginFlowTestBase;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExamineMemberActivityTest extends LoginFlowTestBase {

    /**
     * Waiting for one hit on this path proves the dialog's answer reached the server before the
     * binding is read.
     */
    private static final String CHECK = "/v1/cottage/residents/check";

    @Before
    public void setUp() {
        // Runs before every test, so each screen's requests are made as this account.
        logIn("13800000001", "abc12345");
    }

    private ExamineMemberActivity open() {
        ExamineMemberActivity examine = Robolectric.buildActivity(ExamineMemberActivity.class).setup().get();
        // The screen asks for the list while it is set up. Until that answer has landed on the
        // main looper the list has no rows, and review would fail.
        waitForHits(server, "/v1/cottage/residents/residents_list", 1);
        return examine;
    }

    private static void review(ExamineMemberActivity examine) {
        ListView list = (ListView) examine.findViewById(R.id.list_examine_member);
        // Builds row 0 straight from the adapter rather than from laid-out children, so no layout
        // pass is needed. The click opens the dialog that dialog() then finds.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_btn_delete).performClick();
    }

    private JsonObject request() {
        // Looked up by mobile rather than by id, so it returns the same record before and after
        // the check changed its status.
        return server.store().find("bindings", "user_mobile", "13800000005");
    }

    /** The request to join my house is passed: it leaves the list and the member is bound. */
    @Test
    public void theOwnerPassesARequest() {
        ExamineMemberActivity examine = open();
        ListView list = (ListView) examine.findViewById(R.id.list_examine_member);
        // The message argument prints all rows when the first one is not the pending request.
        assertTrue(rows(list), rows(list).startsWith("待审核 赵六"));

        review(examine);
        clickPositive(dialog(examine));
        waitForHits(server, CHECK, 1);
        // The positive button leads to status 2 here; the negative button leads to 3 in the next
        // test.
        assertEquals(2, request().get("status").getAsInt());
        // With the only pending request handled the list is empty, so the rl_none layout shows.
        assertEquals(View.VISIBLE, examine.findViewById(R.id.rl_none).getVisibility());
    }

    /** "No pass" rejects the request. */
    @Test
    public void theOwnerRejectsARequest() {
        ExamineMemberActivity examine = open();
        review(examine);
        clickNegative(dialog(examine));
        waitForHits(server, CHECK, 1);
        assertEquals(3, request().get("status").getAsInt());
    }
}
