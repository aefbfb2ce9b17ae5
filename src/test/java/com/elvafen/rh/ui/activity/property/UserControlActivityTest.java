/*
 * Tests the member list of the logged-in owner's room against a stub server. Each test starts its
 * own server, logs in, and opens the list through `open()`, which waits for the list request.
 * After that, the tests check the rows, delete one member through the warning dialog, and open the
 * room's QR code screen. Every check reads either the views or the server's store.
 */
package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickPositive;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.dialog;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.next;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.openMembers;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.rows;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitForHits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserControlActivityTest {

    /**
     * A new instance is created before each test and stopped after it, so no test sees data
     * changed by another.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before logging in, so the log-in request already goes to this
        // test's stub.
        server = StubServer.start().useAsApiBase();
        logIn("13800000001", "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The owner's room 1栋1单元101, from the house list. */
    private UserControlActivity open() {
        UserControlActivity members = openMembers();
        // Waiting for exactly one hit on the list endpoint makes sure the rows have arrived before
        // any test reads them.
        waitForHits(server, "/v1/cottage/residents/list", 1);
        return members;
    }

    /** The room's members are listed, the request first; one is deleted after the warning. */
    @Test
    public void membersAreListedAndOneIsDeleted() {
        UserControlActivity members = open();
        ListView list = ((PullToRefreshListView) members.findViewById(R.id.list_add_user)).getRefreshableView();
        String shown = rows(list);
        // The row awaiting review comes first in the joined row text, ahead of the family member.
        assertTrue(shown, shown.startsWith("待审核 赵六"));
        assertTrue(shown, shown.contains("家属 孙七"));
        assertEquals("搜索全部2名住户", ((TextView) members.findViewById(R.id.edit_search)).getHint().toString());

        // This finds which row holds 孙七 by checking the first "|"-separated segment. For "待审核
        // 赵六|家属 孙七" the first segment holds 赵六, so `sun` is 1. The assertion above guarantees that
        // order.
        int sun = shown.split("\\|")[0].contains("孙七") ? 0 : 1;
        // The adapter positions count the pull-to-refresh header rows, so the header count is
        // added to the data index before the row is built.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + sun, null, list);
        row.findViewById(R.id.item_iv_delete).performClick();
        // Deleting only warns at first; the request is sent after the dialog's positive button is
        // pressed.
        clickPositive(dialog(members));
        waitForHits(server, "/v1/cottage/residents/remove", 1);

        assertFalse(rows(list).contains("孙七"));
        // The deletion is checked on the server as well: the store no longer has a binding for
        // 13800000006.
        assertEquals(null, server.store().find("bindings", "user_mobile", "13800000006"));
        // The search hint counts the residents, so it drops from 2 to 1 once the row is removed.
        assertEquals("搜索全部1名住户", ((TextView) members.findViewById(R.id.edit_search)).getHint().toString());
    }

    /** The title's code button shows the room's QR code to scan. */
    @Test
    public void theRoomCodeIsShown() {
        UserControlActivity members = open();
        members.findViewById(R.id.title_ib_right).performClick();
        // The code button starts the code screen, and `next` returns it for inspection.
        PropertyCodeActivity code = next(members, PropertyCodeActivity.class);
        assertEquals("示例小区", ((TextView) code.findViewById(R.id.property_code_property)).getText().toString());
        assertEquals("1栋1单元101", ((TextView) code.findViewById(R.id.property_code_room)).getText().toString());
        BitmapDrawable qr = (BitmapDrawable) ((ImageView) code.findViewById(R.id.property_code_image)).getDrawable();
        // The check is only that a bitmap was drawn; its contents are not read.
        assertNotNull(qr.getBitmap());
    }
}
