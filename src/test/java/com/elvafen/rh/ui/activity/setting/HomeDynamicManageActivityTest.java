/*
 * Covers the screen that lists the kinds of home cards and lets the user unsubscribe from one. A
 * logged-in ShopScreens rule supplies the stub server and the screen flow. open starts the screen
 * and waits until the list holds the expected number of kinds. row forces a layout so that item
 * views exist and can be read. The tests check the stored subscription and the list shown on a
 * later visit, and seed subscriptions for the empty case.
 */
package com.elvafen.rh.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.courtyard.ShopScreens;
import com.elvafen.rh.ui.activity.property.HomeScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Managing the home cards: the kinds of cards the user receives; unsubscribing one stops it at the
 * stand-in, and it is no longer listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class HomeDynamicManageActivityTest {

    @Rule
    public final ShopScreens shop = ShopScreens.loggedIn();

    /**
     * Waits on the adapter count rather than time, e.g. 3 kinds at first and 2 once one is
     * unsubscribed.
     */
    private HomeDynamicManageActivity open(int rows) {
        HomeDynamicManageActivity screen = (HomeDynamicManageActivity) shop.home.flow.app.start(
                new Intent(RuntimeEnvironment.getApplication(), HomeDynamicManageActivity.class));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rcv_home_dynamic_manage);
        shop.home.flow.until("kinds listed", () -> list.getAdapter().getItemCount() == rows);
        return screen;
    }

    private static View row(HomeDynamicManageActivity screen, int position) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rcv_home_dynamic_manage);
        // A RecyclerView binds no holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would find nothing; the 1080 width is exact, and the
        // height may grow up to 1920 to fit the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void unsubscribingAKindStopsItsCards() {
        HomeDynamicManageActivity screen = open(3);
        View first = row(screen, 0);
        assertEquals("社区活动", ((TextView) first.findViewById(R.id.tv_dynamic_name)).getText().toString());

        TextView button = (TextView) first.findViewById(R.id.tv_btn_dynamic);
        HomeScreens.click(button);
        // the button is spent at once
        assertFalse(button.isClickable());
        // At least two hits on the card endpoint: one for the listing and one for the unsubscribe.
        shop.home.flow.until("unsubscribed", () -> shop.server.hits("/v1/service/card/dynamic") >= 2);
        shop.home.flow.settle();

        com.google.gson.JsonObject stored = shop.server.store().list("card_subscriptions").get(0).getAsJsonObject();
        assertEquals("D100", stored.get("dynamic_no").getAsString());
        // The unsubscribed kind is stored with is_receive 1; the empty-notice test seeds that
        // value to hide every kind.
        assertEquals(1, stored.get("is_receive").getAsInt());

        HomeDynamicManageActivity again = open(2);
        // With the first kind gone, the second kind moves up to row 0.
        assertEquals("热门推荐", ((TextView) row(again, 0).findViewById(R.id.tv_dynamic_name)).getText().toString());
    }

    @Test
    public void noKindReceivedShowsTheEmptyNotice() {
        // Marking all three kinds with is_receive 1 leaves the user receiving none.
        for (String no : new String[]{"D100", "D200", "D300"}) {
            com.google.gson.JsonObject s = new com.google.gson.JsonObject();
            s.addProperty("user_id", "10001");
            s.addProperty("dynamic_no", no);
            s.addProperty("is_receive", 1);
            shop.server.store().list("card_subscriptions").add(s);
        }
        HomeDynamicManageActivity screen = (HomeDynamicManageActivity) shop.home.flow.app.start(
                new Intent(RuntimeEnvironment.getApplication(), HomeDynamicManageActivity.class));
        // With no rows to count, the test waits for the first answer and then settles before
        // checking the notice.
        shop.home.flow.until("answered", () -> shop.server.hits("/v1/service/card/dynamic") > 0);
        shop.home.flow.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_home_dynamic_des).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_home_dynamic_descripe).getVisibility());
    }
}
