/*
 * Opens the parcel list for the logged-in user from ShopScreens and checks that the waiting parcel
 * is listed above the received one. Only the waiting row shows the send control. Tapping the
 * received parcel's detail reaches LogisticsDetailsActivity, and the test then waits for one of
 * its trace lines to appear.
 */
package com.elvafen.rh.ui.activity.expressage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.courtyard.LogisticsDetailsActivity;
import com.elvafen.rh.ui.activity.courtyard.ShopScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// a tall screen, so the whole list is laid out
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class, qualifiers = "w360dp-h1600dp")
public class ExpressListActivityTest {

    /**
     * Each test gets a logged-in session, and `shop.flow` both starts screens and waits on
     * conditions.
     */
    @Rule
    public final ShopScreens shop = ShopScreens.loggedIn();

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the row
     * lacks it.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void parcelsAreListedWaitingFirstAndTracked() {
        ExpressListActivity parcels = (ExpressListActivity) shop.flow.app.start(
                new Intent(ZJHApplication.getInstance(), ExpressListActivity.class));
        RecyclerView list = (RecyclerView) parcels.findViewById(R.id.express_list_recycler);
        // Rows are bound only after the list loads, so the test polls. `getChildCount` counts
        // laid-out rows only, which is why the class asks for a tall screen.
        shop.flow.until("parcels listed", () -> list.getChildCount() == 2);

        // Child 0 is the topmost row, so these checks prove the waiting parcel sorts first.
        View waiting = list.getChildAt(0);
        assertEquals("待收包裹", text(waiting, R.id.express_recycler_item_type));
        assertEquals("圆通速递", text(waiting, R.id.express_recycler_item_express_company));
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.express_recycler_item_send).getVisibility());
        View received = list.getChildAt(1);
        assertEquals("已收包裹", text(received, R.id.express_recycler_item_type));
        assertEquals(View.GONE, received.findViewById(R.id.express_recycler_item_send).getVisibility());

        // `performClick` returns true only when a click listener is attached, so this also proves
        // the detail view is wired.
        assertTrue(received.findViewById(R.id.express_recycler_item_express_detail).performClick());
        shop.flow.reach(LogisticsDetailsActivity.class);
        // The traces arrive after the new screen starts, so the test waits on the visible text
        // rather than reading it at once.
        shop.flow.until("traces shown", () -> shop.flow.app.visibleTexts().contains("快件已从北京转运中心发出"));
    }
}
