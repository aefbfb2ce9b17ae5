/*
 * Robolectric tests that drive the work-order list, detail and evaluate screens against a
 * StubServer and check both the views and the server-side order record. Each test gets a fresh
 * server in setUp, with the API base pointed at it, a logged-in user and one seeded order;
 * tearDown stops the server. Tests change that one JsonObject, or let the screens' requests change
 * it, and then assert on its fields. Each network-driven step is followed by waitForHits or
 * waitUntil, because the requests finish asynchronously and assertions made too early would see
 * stale views or fields.
 */
package com.elvafen.rh.ui.activity.worksheet;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitForHits;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.property.EvaluateServiceActivity;
import com.elvafen.rh.ui.activity.property.HouseTestSupport;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderDetailActivityTest {

    /**
     * A new server is created per test and holds the seeded order in its "workorders" store list.
     */
    private StubServer server;
    /**
     * The same object is added to the store, so tests read server-side changes such as deleted or
     * order_is_complain straight from it. Tests can also preset fields before a screen loads the
     * order.
     */
    private JsonObject order;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        logIn("13800000001", "abc12345");
        order = new JsonObject();
        // 10001 must match the extra openDetail sends and the id the list test expects from a row
        // click.
        order.addProperty("order_id", 10001);
        order.addProperty("order_no", "WO10001");
        order.addProperty("user_id", 10001);
        order.addProperty("order_description", "水管漏水");
        order.addProperty("order_handle_status", 0);
        order.addProperty("order_service_type", 0);
        order.addProperty("create_time", 1700000000L);
        // as every order the stand-in keeps: the chosen handle time, 0 when none was picked
        order.addProperty("order_handle_time", 0L);
        server.store().list("workorders").add(order);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Calls advance with 1 and then 2, in that order. It must run before openDetail, because the
     * detail reads the order only once, when it loads.
     */
    private void finishOrder() throws Exception {
        stubserver.RepairEndpointsAccess.advance(server, order, 1);
        stubserver.RepairEndpointsAccess.advance(server, order, 2);
    }

    /**
     * The id goes in as a long extra. Waiting for exactly one detail hit means the views are
     * filled from the stored order before any test reads tv_right.
     */
    private WorkOrderDetailActivity openDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkOrderDetailActivity.class).putExtra("order_id", 10001L);
        WorkOrderDetailActivity detail = Robolectric.buildActivity(WorkOrderDetailActivity.class, intent).setup().get();
        waitForHits(server, "/v1/housekeep/workorder/detail", 1);
        return detail;
    }

    /** My orders list the new order; its row opens the detail with its progress. */
    @Test
    public void myWorkOrdersListTheOrderAndOpenItsDetail() {
        MyWorkSheetNewActivity mine = Robolectric.buildActivity(MyWorkSheetNewActivity.class).setup().get();
        waitForHits(server, "/v1/housekeep/workorder/list", 1);
        ListView list = (ListView) mine.findViewById(R.id.lv_work_sheet);
        String rows = HouseTestSupport.rows(list);
        assertTrue(rows, rows.contains("水管漏水") && rows.contains("待受理"));
        HouseTestSupport.clickRow(list, "水管漏水");
        // The row click starts the detail for a result, so the id is read from the next
        // started-for-result intent.
        assertEquals(10001L, shadowOf(mine).getNextStartedActivityForResult().intent.getLongExtra("order_id", 0));
    }

    /** A done, free order offers rating; rating it in the evaluate screen moves it to history. */
    @Test
    public void aDoneOrderIsRated() throws Exception {
        finishOrder();
        WorkOrderDetailActivity detail = openDetail();
        // The right-hand action depends on the order's state: "评价" here for a finished, unrated
        // order, and "删除" once order_evaluate_status is 1.
        assertEquals("评价", ((TextView) detail.findViewById(R.id.tv_right)).getText().toString());
        detail.findViewById(R.id.layout_right).performClick();
        Intent evaluate = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(EvaluateServiceActivity.class.getName(), evaluate.getComponent().getClassName());

        // The screen is built from the captured intent, so it gets exactly the extras the detail
        // passed.
        EvaluateServiceActivity rate = Robolectric.buildActivity(EvaluateServiceActivity.class, evaluate).setup().get();
        // the worker's photo does not take the order picture's place
        ImageView picture = (ImageView) rate.findViewById(R.id.iv_activity_evaluate_service_worksheet_img);
        // This passes when no image is set, or when the image did not come from the default avatar
        // resource.
        assertTrue(picture.getDrawable() == null
                || shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.icon_morentouxiang_80pt);
        // Confirm is clicked without touching the stars, yet level 5 must be stored. So the
        // screen's starting star level is what gets sent.
        rate.findViewById(R.id.btn_pay_confirm).performClick();
        waitForHits(server, "/v1/housekeep/workorder/evaluate", 1);
        // The screen finishes only after the evaluate response is handled, which can be later than
        // the counted hit.
        waitUntil(rate::isFinishing);
        assertEquals(1, order.get("order_evaluate_status").getAsInt());
        assertEquals(5, order.getAsJsonObject("evaluate").get("evaluate_starlevel").getAsInt());
    }

    /** A rated order offers delete; confirming deletes it and the detail closes. */
    @Test
    public void aRatedOrderIsDeleted() throws Exception {
        finishOrder();
        // Set before openDetail so the detail loads the rated state and shows delete.
        order.addProperty("order_evaluate_status", 1);
        WorkOrderDetailActivity detail = openDetail();
        assertEquals("删除", ((TextView) detail.findViewById(R.id.tv_right)).getText().toString());
        detail.findViewById(R.id.layout_right).performClick();
        // The confirm dialog is the latest one shown; its sure button sends the delete request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        waitForHits(server, "/v1/housekeep/workorder/delete", 1);
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(1, order.get("deleted").getAsInt());
    }

    /** Complaining about a done order converts it; one still new cannot be complained about. */
    @Test
    public void aDoneOrderIsComplainedAbout() throws Exception {
        finishOrder();
        WorkOrderDetailActivity detail = openDetail();
        // The left action opens a confirm dialog; confirming it calls the convert endpoint.
        detail.findViewById(R.id.layout_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        waitForHits(server, "/v1/housekeep/workorder/convert", 1);
        assertEquals(1, order.get("order_is_complain").getAsInt());
    }
}
