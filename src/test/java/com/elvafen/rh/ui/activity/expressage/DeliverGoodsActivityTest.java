/*
 * Runs the parcel list and the send form against the StubServer's parcels table. The list is
 * opened with openList. Its first row's send button leads to the form. After saving, the form's
 * result is handed back to the list by hand, and the list is then reopened to check what the
 * server serves. The device hour is set through the default time zone with deviceHour and restored
 * after each test. The server's hit counter on the express path proves that a refused booking sent
 * no request.
 */
package com.elvafen.rh.ui.activity.expressage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.courtyard.ShopScreens;
import com.elvafen.rh.ui.activity.property.VisitorScreens;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.utils.DateUtils2;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Sending a waiting parcel to the door: from the parcel list's "送件上门" to the send form, sent
 * now, then listed as being sent. The screens refuse bookings from 18:00 of the device's time on;
 * the test sets the device's time zone so that its clock reads the hour it needs, whatever the
 * hour of the machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class, qualifiers = "w360dp-h1600dp")
public class DeliverGoodsActivityTest {

    /**
     * Server path of the send request. Its hit count stays 0 when a booking is refused.
     */
    private static final String EXPRESS = "/v1/housekeep/workorder/express";

    /**
     * Captured when the test object is built, before any deviceHour call. tearDown restores it so
     * later tests see the machine's zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Rule
    public final ShopScreens shop = ShopScreens.loggedIn();

    @Before
    public void setUp() throws Exception {
        VisitorScreens.loadHouses();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Sets the device's time zone so that its clock now reads the hour (of local time). */
    private static void deviceHour(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = ((hour - utc) % 24 + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
        assertEquals(hour, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Starts a new list screen on every call and waits for exactly the two seeded parcels.
     */
    private RecyclerView openList() {
        ExpressListActivity parcels = (ExpressListActivity) shop.flow.app.start(
                new Intent(ZJHApplication.getInstance(), ExpressListActivity.class));
        RecyclerView list = (RecyclerView) parcels.findViewById(R.id.express_list_recycler);
        shop.flow.until("parcels listed", () -> list.getChildCount() == 2);
        return list;
    }

    private JsonObject waitingParcel() {
        return shop.server.store().find("parcels", "express_code", "YT2000000002");
    }

    @Test
    public void aWaitingParcelIsSentNowAndListedAsSending() {
        deviceHour(10);
        RecyclerView list = openList();
        ExpressListActivity parcels = (ExpressListActivity) shop.flow.app.current();
        // The first row is the waiting parcel that the tests send.
        assertTrue(list.getChildAt(0).findViewById(R.id.express_recycler_item_send).performClick());
        DeliverGoodsActivity send = shop.flow.reach(DeliverGoodsActivity.class);
        assertEquals("¥5.00", text(send.getWindow().getDecorView(), R.id.pay_money));
        String address = text(send.getWindow().getDecorView(), R.id.owner_address_tv);
        assertFalse(address.isEmpty());

        // sent now: the form's default time
        LoginFlow.type(send, R.id.owner_phone_number, "13800000001");
        // The description is typed with surrounding spaces and stored trimmed.
        LoginFlow.type(send, R.id.explain_tv, " 易碎，轻放 ");
        LoginFlow.click(send, R.id.check_for_order_btn);
        shop.flow.until("parcel sent", () -> send.isFinishing());
        JsonObject parcel = waitingParcel();
        assertEquals(1, parcel.get("status").getAsInt());
        assertEquals(2, parcel.get("urgency_level").getAsInt());
        assertEquals("13800000001", parcel.get("contact_phone").getAsString());
        assertEquals(address, parcel.get("user_address").getAsString());
        assertEquals("易碎，轻放", parcel.get("description").getAsString());
        // The form's default time is now. handle_time is stored as milliseconds in a string and
        // must lie 30 minutes ahead, within one minute.
        long handle = Long.parseLong(parcel.get("handle_time").getAsString());
        // half an hour from now
        assertTrue(Math.abs(handle - System.currentTimeMillis() - 30 * 60 * 1000) < 60 * 1000);

        // the list marks the row as being sent, with the time the form hands back
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        // Robolectric does not return the form's result, so the list is given the form's own
        // result intent. That intent carries the time the row shows after 送件中.
        shadowOf(parcels).receiveResult(send.getIntent(), Activity.RESULT_OK, shadowOf(send).getResultIntent());
        shop.flow.settle();
        String sending = "送件中 " + DateUtils2.formatTimeWithSpace(handle);
        assertEquals(sending, text(list.getChildAt(0), R.id.express_recycler_item_receive_time));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.express_recycler_item_send).getVisibility());

        // and so does the shop.server's list when the screen is opened again
        parcels.finish();
        // A fresh screen lists what the server stored, so the sending state must survive a reload.
        RecyclerView again = openList();
        assertEquals(sending, text(again.getChildAt(0), R.id.express_recycler_item_receive_time));
    }

    @Test
    public void theFormNeedsAPhoneAndRefusesBookingsFromSixOn() {
        deviceHour(10);
        RecyclerView list = openList();
        ExpressListActivity parcels = (ExpressListActivity) shop.flow.app.current();
        assertTrue(list.getChildAt(0).findViewById(R.id.express_recycler_item_send).performClick());
        DeliverGoodsActivity send = shop.flow.reach(DeliverGoodsActivity.class);

        // Saving with no phone number is refused before anything else is checked.
        LoginFlow.click(send, R.id.check_for_order_btn);
        assertEquals("请输入11位手机号", LoginFlow.toast());

        // a slot booked before six...
        LoginFlow.type(send, R.id.owner_phone_number, "13800000001");
        shop.flow.settle();
        LoginFlow.click(send, R.id.deliver_goods_time);
        shop.flow.settle();
        // The time slots open in the latest dialog. Row 0 is 立即送货, and row 1 is a slot today.
        Dialog slots = ShadowDialog.getLatestDialog();
        RecyclerView times = (RecyclerView) slots.findViewById(R.id.bottom_dialog_fragment_recycler);
        assertEquals("立即送货", text(times.getChildAt(0), R.id.list_item_text_recycler));
        assertTrue(times.getChildAt(1).performClick());
        shop.flow.settle();
        assertTrue(text(send.getWindow().getDecorView(), R.id.deliver_goods_time).startsWith("今天 "));

        // ...is refused once it is past six
        deviceHour(20);
        LoginFlow.click(send, R.id.check_for_order_btn);
        assertEquals("抱歉，今天已过18:00，请明天再预约送件", LoginFlow.toast());
        shop.flow.settle();
        assertFalse(send.isFinishing());
        assertEquals(0, shop.server.hits(EXPRESS));
        assertEquals(0, waitingParcel().get("status").getAsInt());

        // nor does the list open the form then
        send.finish();
        shop.flow.settle();
        // The list applies the same cut-off, so no screen is started.
        assertTrue(list.getChildAt(0).findViewById(R.id.express_recycler_item_send).performClick());
        assertEquals("抱歉，今天已过18:00，请明天再预约送件", LoginFlow.toast());
        assertNull(shadowOf(parcels.getApplication()).getNextStartedActivity());
    }
}
