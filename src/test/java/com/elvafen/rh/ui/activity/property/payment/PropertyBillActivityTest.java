/*
 * Checks the bill list reached through BillScreens.openBills. Account 13800000001 sees two rooms,
 * the first with 120.00 due and the second with its fee hidden, and tapping the first starts the
 * bill page with a newdetail URL. Account 13800000003 sees the empty layout in place of the list.
 */
package com.elvafen.rh.ui.activity.property.payment;

import static com.elvafen.rh.ui.activity.property.payment.BillScreens.rows;
import static com.elvafen.rh.ui.activity.property.payment.BillScreens.tapRow;
import static com.elvafen.rh.ui.activity.property.payment.BillScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.ui.view.recyclerview.CommonRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class PropertyBillActivityTest {

    private StubServer server;
    private LoginFlow flow;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        flow = new LoginFlow(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsEachRoomWithWhatIsDueAndOpensThatRoomsBill() {
        PropertyBillActivity bills = BillScreens.openBills(flow, "13800000001", "abc12345");
        CommonRecyclerView list = (CommonRecyclerView) bills.findViewById(R.id.recycler_view);
        // Exactly two rows are expected, because both rooms fit in the 800-pixel layout that rows
        // uses.
        flow.until("both rooms listed", () -> rows(list) == 2);

        assertEquals("示例小区 1栋1单元101", text(list, 0, R.id.room_address));
        assertEquals("￥120.00", text(list, 0, R.id.tv_bill_fee));
        // a room with nothing due shows no fee
        assertEquals("示例小区 3栋1单元302", text(list, 1, R.id.room_address));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_bill_fee).getVisibility());

        tapRow(list, 0);
        // The bill page is only requested, not built, so the test reads the extra_url that the
        // list put in the intent.
        Intent page = flow.started(BillDetailWebActivity.class);
        assertTrue(page.getStringExtra("extra_url"), page.getStringExtra("extra_url").endsWith("/wuye/fee/newdetail/101"));
    }

    @Test
    public void aUserWithNoBillsSeesTheEmptyState() {
        PropertyBillActivity bills = BillScreens.openBills(flow, "13800000003", "abc12345");
        flow.until("empty state shown", () -> {
            // findViewById is null until the empty layout is in the hierarchy, so the check guards
            // against that while the answer is pending.
            View empty = bills.findViewById(R.id.ll_loading_layout_empty);
            return empty != null && empty.getVisibility() == View.VISIBLE;
        });
        // The list and the empty layout are exclusive: the list is gone while the empty state
        // shows.
        assertEquals(View.GONE, bills.findViewById(R.id.recycler_view).getVisibility());
    }
}
