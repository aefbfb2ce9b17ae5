/*
 * Runs the parking home screens against a StubServer for a logged-in user whose villages are
 * fetched first. The tests cover listing and deleting a carport, binding a plate typed on the
 * plate keyboard, refusing a plate already bound, paying a temporary car's fee through the web
 * page's action, and opening a carport's payment records. Each test either seeds the stub's store
 * (carports, park_payments) or acts on the screen, then checks both the text shown and what the
 * store now holds.
 */
package com.elvafen.rh.ui.activity.property.park;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickPositive;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.dialog;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.lastToast;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.layOut;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.rows;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.texts;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Parking home: my carports, deleting one, binding a plate with the plate keyboard. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class ParkActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        logIn("13800000001", "abc12345");
        // the main screen the parking home is reached from has the user's default village
        VillageCottageService.getInstance().fetchVillages();
        waitUntil(() -> ZJHApplication.getInstance().getDefaultVillage() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Lays the list out on every call, so rows that arrived since the last call have child views
     * before they are read.
     */
    private static String list(ParkActivity park) {
        RecyclerView list = (RecyclerView) park.findViewById(R.id.main_recyclerview);
        layOut(list);
        return texts(list);
    }

    @Test
    public void homeListsTheCarportsAndDeletingOneUnbindsIt() {
        ParkActivity park = Robolectric.buildActivity(ParkActivity.class).setup().get();
        // The plate is shown with a dot after the city letter: the stored "粤B12345" is listed as
        // "粤B·12345".
        waitUntil(() -> list(park).contains("粤B·12345"));
        String rows = list(park);
        assertTrue(rows, rows.contains("示例小区"));
        assertTrue(rows, rows.contains("月卡"));
        assertTrue(rows, rows.contains("剩余10天"));

        RecyclerView list = (RecyclerView) park.findViewById(R.id.main_recyclerview);
        layOut(list);
        // Child 1 holds the seeded carport's row in this layout, so this index has to change if
        // rows are added above it.
        assertTrue(list.getChildAt(1).findViewById(R.id.tv_delete).performClick());
        // The delete only goes to the server once the confirm dialog's positive button is pressed.
        clickPositive(dialog(park));
        waitUntil(() -> "删除成功".equals(lastToast()));
        // The seeded store holds exactly one carport, so an empty list proves that this carport
        // was unbound.
        assertEquals(0, server.store().list("carports").size());
    }

    @Test
    public void plateTypedOnTheKeyboardIsBoundInThePickedProject() {
        AddCarActivity2 add = Robolectric.buildActivity(AddCarActivity2.class).setup().get();
        // hits counts requests to that path; the villages field must also be filled before the
        // project name can be checked.
        waitUntil(() -> server.hits("/v1/park/carport/park_village") > 0 && add.villages != null);
        assertEquals("示例小区", ((android.widget.TextView) add.findViewById(R.id.tv_village_name)).getText().toString());
        View addButton = add.findViewById(R.id.but_add_car);
        assertFalse(addButton.isEnabled());

        // With the province field focused, each onKeyInput fills the current field and moves on to
        // the next one.
        add.findViewById(R.id.tv_province).requestFocus();
        // Seven characters in all enable the button. These six keys leave it disabled, and the "9"
        // below makes the seventh.
        for (String key : new String[]{"粤", "B", "6", "6", "8", "8"}) {
            add.onKeyInput(key);
        }
        // five characters after the city letter are still too few
        assertFalse(addButton.isEnabled());
        add.onKeyInput("9");
        assertTrue(addButton.isEnabled());
        // delete on a filled field clears it and the plate is short again
        add.onDelete();
        assertFalse(addButton.isEnabled());
        // Retyping the deleted character gives the plate 粤B66889.
        add.onKeyInput("9");

        assertTrue(addButton.performClick());
        // The screen finishes once the bind succeeds, so this also waits for the server's answer.
        waitUntil(add::isFinishing);
        assertEquals("关联成功", lastToast());
        // The plate is stored without the display dot.
        assertTrue(server.store().find("carports", "car_id", "粤B66889") != null);

        ParkActivity park = Robolectric.buildActivity(ParkActivity.class).setup().get();
        waitUntil(() -> list(park).contains("粤B·66889"));
        // The new carport has no monthly card, and the home list says so.
        assertTrue(list(park).contains("非月卡车辆"));
    }

    @Test
    public void aPlateAlreadyBoundIsRefusedAndTheScreenStays() {
        AddCarActivity2 add = Robolectric.buildActivity(AddCarActivity2.class).setup().get();
        waitUntil(() -> add.villages != null);
        add.findViewById(R.id.tv_province).requestFocus();
        // 粤B12345 is the seeded carport's plate, so the server refuses it.
        for (String key : new String[]{"粤", "B", "1", "2", "3", "4", "5"}) {
            add.onKeyInput(key);
        }
        assertTrue(add.findViewById(R.id.but_add_car).performClick());
        // There is no success event to wait for, so a fixed idle gives the refusal time to arrive
        // before checking that nothing changed.
        idle(1000);
        assertFalse(add.isFinishing());
        assertEquals(1, server.store().list("carports").size());
    }

    /** A car without a monthly card pays its stay on the web pay page, from the wallet balance. */
    @Test
    public void aTemporaryCarsFeeIsPaidFromTheBalance() {
        // Added straight to the store for user 10001 in village 1, with no monthly card, so the
        // home screen treats it as a temporary car.
        JsonObject car = new JsonObject();
        car.addProperty("park_user_id", 3002);
        car.addProperty("user_id", 10001);
        car.addProperty("village_id", 1);
        car.addProperty("car_id", "粤B66889");
        server.store().list("carports").add(car);

        ParkActivity park = Robolectric.buildActivity(ParkActivity.class).setup().get();
        waitUntil(() -> list(park).contains("粤B·66889"));
        RecyclerView list = (RecyclerView) park.findViewById(R.id.main_recyclerview);
        // Only the row whose text holds this plate gets its pay button clicked; list(park) has
        // already laid the rows out.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("粤B·66889")) {
                list.getChildAt(i).findViewById(R.id.but_pay).performClick();
            }
        }
        // The pay button opens the web pay page with the plate in its URL.
        Intent page = shadowOf(park).getNextStartedActivity();
        assertTrue(page.getStringExtra("extra_url"), page.getStringExtra("extra_url").contains("car_id=粤B66889"));
        WebBrowserActivity pay = Robolectric.buildActivity(WebBrowserActivity.class, page).setup().get();
        // a page that sends no amount is told to refresh, and nothing is paid
        pay.action("action=temp_pay&channel=balance&village_id=1&car_id=粤B66889");
        assertEquals("订单支付金额不正确，请重新刷新！", lastToast());
        assertEquals(0, server.store().list("park_temp_payments").size());
        // The same message with pay_money=5.00 goes ahead and is charged to the balance.
        pay.action("action=temp_pay&channel=balance&village_id=1&car_id=粤B66889&pay_money=5.00");

        waitUntil(() -> server.store().list("park_temp_payments").size() == 1);
        // The success dialog is read through its window's decor view.
        assertTrue(texts(dialog(pay).getDialog().getWindow().getDecorView()).contains("支付成功"));
        // 200 balance minus the 5.00 fee; the 0.001 delta absorbs double rounding.
        assertEquals(195.0, server.store().find("wallets", "userID", 10001).get("money_amount").getAsDouble(), 0.001);
    }

    @Test
    public void recordsRowOpensThatCarportsPaymentRecords() {
        // a month the carport paid before
        JsonObject paid = new JsonObject();
        // A stored payment for carport 3001, carrying the fields that the records row prints.
        paid.addProperty("orderno", "PK1700000000");
        paid.addProperty("park_user_id", 3001);
        // pay_time is in seconds.
        paid.addProperty("pay_time", 1700000000L);
        paid.addProperty("money", 150.0);
        paid.addProperty("month_num", 1);
        paid.addProperty("start_date", "2023-11-15");
        paid.addProperty("end_date", "2023-12-14");
        paid.addProperty("pay_type", "余额支付");
        paid.addProperty("park_level", "标准车位");
        paid.addProperty("park_place", "B1-018");
        server.store().list("park_payments").add(paid);

        ParkActivity park = Robolectric.buildActivity(ParkActivity.class).setup().get();
        waitUntil(() -> list(park).contains("粤B·12345"));
        RecyclerView list = (RecyclerView) park.findViewById(R.id.main_recyclerview);
        layOut(list);
        list.getChildAt(1).findViewById(R.id.but_pay_record).performClick();
        Intent records = shadowOf(park).getNextStartedActivity();
        assertEquals(CarParkingPayRecordActivity.class.getName(), records.getComponent().getClassName());
        // The id reaches the records screen as the String "3001", although the store holds the
        // number 3001.
        assertEquals("3001", records.getStringExtra("park_user_id"));

        CarParkingPayRecordActivity screen = Robolectric.buildActivity(CarParkingPayRecordActivity.class, records).setup().get();
        ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.record_listView)).getRefreshableView();
        // The order number is on the row, so its appearance means the records have loaded.
        waitUntil(() -> rows(rows).contains("PK1700000000"));
        // the header: project, plate and card of the carport
        assertEquals("示例小区 粤B·12345 月卡车辆 ", texts((View) screen.findViewById(R.id.record_car_type).getParent()));
        // The row joins the month count, the date range, the amount with one decimal place and the
        // pay type, separated by spaces.
        assertTrue(rows(rows), rows(rows).contains("1个月（2023-11-15至2023-12-14） 150.0 余额支付"));
    }
}
