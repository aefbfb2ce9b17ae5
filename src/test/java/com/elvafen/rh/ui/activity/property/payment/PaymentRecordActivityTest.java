/*
 * Checks the paid-bills record screen, opened from the bill list's title action, against the stub
 * server's seeded bills. The first test reads the two seeded paid bills, newest first, and taps
 * the top one to see the receipt page's URL. The second adds eleven more paid bills to the store
 * before opening the screen, then scrolls to the end until the adapter holds all thirteen. It
 * expects the record list endpoint to have been called twice, once for each page.
 */
package com.elvafen.rh.ui.activity.property.payment;

import static com.elvafen.rh.ui.activity.property.payment.BillScreens.rows;
import static com.elvafen.rh.ui.activity.property.payment.BillScreens.text;
import static com.elvafen.rh.ui.activity.register.LoginFlow.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.ui.view.recyclerview.CommonRecyclerView;
import com.elvafen.rh.utils.DateUtils2;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class PaymentRecordActivityTest {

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

    private PaymentRecordActivity openRecords() {
        PropertyBillActivity bills = BillScreens.openBills(flow, "13800000001", "abc12345");
        // the title bar's right-hand "缴费记录"
        click(bills, R.id.title_right1);
        // reach waits for the records screen itself; its first page may still be loading
        // afterwards.
        return flow.reach(PaymentRecordActivity.class);
    }

    @Test
    public void listsPaidBillsLatestFirstAndOpensOnesReceipt() {
        PaymentRecordActivity records = openRecords();
        CommonRecyclerView list = (CommonRecyclerView) records.findViewById(R.id.recycler_view);
        // At least two rows are needed, because both seeded records fit on screen.
        flow.until("paid bills listed", () -> rows(list) >= 2);

        assertEquals("示例小区 1栋1单元101", text(list, 0, R.id.room_address));
        assertEquals("￥120.00", text(list, 0, R.id.tv_bill_fee));
        // The time column shows paytime 1762000000 seconds formatted by DateUtils2, which is given
        // the value in milliseconds, hence the factor of 1000.
        assertEquals(DateUtils2.formatChineseDate(1762000000L * 1000), text(list, 0, R.id.time));
        assertEquals("示例小区 3栋1单元302", text(list, 1, R.id.room_address));
        assertEquals("￥85.50", text(list, 1, R.id.tv_bill_fee));

        // performClick returns true only when the row has a click listener; the receipt is only
        // requested, not built, so only its extra_url is checked.
        assertTrue(list.getChildAt(0).performClick());
        Intent receipt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The assertion's message is the URL itself, so a failure shows what was actually opened.
        assertTrue(receipt.getStringExtra("extra_url"), receipt.getStringExtra("extra_url").endsWith("/wuye/fee/billpaiddetail/502"));
    }

    @Test
    public void beyondTenRecordsTheNextPageIsLoadedAtTheEnd() {
        // The rows are added under the store's monitor before any screen exists, and they belong
        // to user 10001, the account that openRecords logs in.
        synchronized (server.store()) {
            for (int i = 0; i < 11; i++) {
                JsonObject bill = new JsonObject();
                bill.addProperty("bid", 600 + i);
                bill.addProperty("room_id", 302);
                bill.addProperty("room_address", "示例小区 3栋1单元302");
                bill.addProperty("user_id", 10001);
                bill.addProperty("bill_amount", "85.50");
                bill.addProperty("bill_ispaid", 1);
                // Each added bill was paid one day (86400 s) before the previous one, from
                // 1700000000 down to 1699136000, so all are older than the seeded top record at
                // 1762000000.
                bill.addProperty("bill_paytime", 1700000000L - i * 86400L);
                server.store().list("bills").add(bill);
            }
        }
        PaymentRecordActivity records = openRecords();
        CommonRecyclerView list = (CommonRecyclerView) records.findViewById(R.id.recycler_view);
        PaymentRecordAdapter adapter = (PaymentRecordAdapter) list.getAdapter();
        // The first answer holds ten records, so the eleven added rows plus the two seeded ones
        // need a second page of three.
        flow.until("first page shown", () -> adapter.getDataCount() == 10);
        flow.until("all 13 records loaded", () -> {
            // the user scrolls to the end of the list
            list.scrollToPosition(adapter.getItemCount() - 1);
            rows(list);
            return adapter.getDataCount() == 13;
        });
        // Two requests in all: the first page, and the one made after the end was reached.
        assertEquals(2, server.hits("/v1/housekeep/fee/billpaid_list"));
    }
}
