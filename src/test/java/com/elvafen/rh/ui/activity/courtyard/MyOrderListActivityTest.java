package com.elvafen.rh.ui.activity.courtyard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.property.HouseTestSupport;
import com.elvafen.rh.ui.activity.register.LoginFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
// a tall screen, so the whole list is laid out
@Config(application = ZJHApplication.class, qualifiers = "w360dp-h1600dp")
public class MyOrderListActivityTest {

    private StubServer server;
    private LoginFlow flow;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        flow = new LoginFlow(server);
        flow.logIn("13800000001", "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The row of the shown order list whose goods name is the text, or null. */
    static View row(View root, String goodsName) {
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                TextView name = (TextView) item.findViewById(R.id.tv_name);
                if (name != null && goodsName.equals(name.getText().toString()) && item.isShown()) {
                    return item;
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), goodsName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list of the "all" tab as it is now (the tabs are rebuilt after a change). */
    static View allTab(MyOrderListActivity orders) {
        for (android.support.v4.app.Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyOrderFragment && f.getArguments().getInt("ARG_PAGE") == 1 && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** Waits out the app's fast-click guards before a tap. */
    static void pause() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void ordersAreListedTrackedConfirmedAndDeleted() {
        MyOrderListActivity orders = (MyOrderListActivity) flow.app.start(
                new Intent(ZJHApplication.getInstance(), MyOrderListActivity.class));
        flow.until("orders listed", () -> row(allTab(orders), "纯牛奶12盒") != null && row(allTab(orders), "手工面条") != null);

        View shipped = row(allTab(orders), "纯牛奶12盒");
        assertEquals("已发货", ((TextView) shipped.findViewById(R.id.pay_status_tv)).getText().toString());
        assertEquals("确认收货", ((Button) shipped.findViewById(R.id.right_btn)).getText().toString());

        // the parcel's tracking
        pause();
        assertTrue(shipped.findViewById(R.id.left_btn).performClick());
        LogisticsDetailsActivity logistics = flow.reach(LogisticsDetailsActivity.class);
        flow.until("traces shown", () -> flow.app.visibleTexts().contains("快件已到达朝阳营业点，派送中"));
        logistics.finish();

        // the order's detail, where the receipt is confirmed
        pause();
        assertTrue(row(allTab(orders), "纯牛奶12盒").findViewById(R.id.commodity_summary_layout).performClick());
        OrderDetailActivity detail = flow.reach(OrderDetailActivity.class);
        TextView status = (TextView) detail.findViewById(R.id.order_status);
        assertEquals("已发货", status.getText().toString());
        pause();
        assertTrue(detail.findViewById(R.id.confirm_goods).performClick());
        HouseTestSupport.clickPositive(HouseTestSupport.dialog(detail));
        flow.until("receipt confirmed", () -> "已收货".equals(status.getText().toString()));
        assertEquals("再次购买", ((Button) detail.findViewById(R.id.confirm_goods)).getText().toString());
        assertEquals("4", server.store().find("goods_orders", "order_id", 8101).get("order_status").getAsString());
        detail.finish();

        // the closed order is deleted
        View closed = row(allTab(orders), "手工面条");
        assertEquals("删除", ((Button) closed.findViewById(R.id.left_btn)).getText().toString());
        pause();
        assertTrue(closed.findViewById(R.id.left_btn).performClick());
        flow.until("order deleted", () -> server.store().find("goods_orders", "order_id", 8102) == null);
        flow.until("row gone", () -> row(allTab(orders), "手工面条") == null);
        assertNotNull(row(allTab(orders), "纯牛奶12盒"));
        assertNull(server.store().find("goods_orders", "order_id", 8102));
    }
}
