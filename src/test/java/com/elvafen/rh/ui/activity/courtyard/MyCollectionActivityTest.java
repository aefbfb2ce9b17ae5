/*
 * Exercises the favourites screen against the StubServer with a logged-in user. It waits until
 * both seeded goods appear as rows, then taps the title's right button before using delete_btn.
 * Deleting with nothing picked must only raise a toast. Then one row is picked and deleted. The
 * result is checked on screen and in the server's goods_collects table, where the other favourite
 * must remain.
 */
package com.elvafen.rh.ui.activity.courtyard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.property.payment.BillScreens;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class MyCollectionActivityTest {

    @Rule
    public final ShopScreens shop = ShopScreens.loggedIn();

    /** The index of the shown row of the goods, or -1. */
    private static int row(RecyclerView list, String goodsName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && goodsName.equals(name.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the server's store rather than the screen, so the test sees what the delete request
     * changed. Returns the first goods_collects entry of user 10001 for that goods, or null once
     * it is gone.
     */
    private JsonObject favourite(long goodsId) {
        for (JsonElement e : shop.server.store().list("goods_collects")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("user_id").getAsLong() == 10001 && c.get("goods_id").getAsLong() == goodsId) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void aFavouriteIsPickedAndDeleted() throws Exception {
        MyCollectionActivity favourites = (MyCollectionActivity) shop.flow.app.start(
                new Intent(ZJHApplication.getInstance(), MyCollectionActivity.class));
        RecyclerView list = (RecyclerView) favourites.findViewById(R.id.recycler_view);
        // Each poll re-scans the list, because the rows arrive after the screen starts.
        shop.flow.until("favourites listed", () -> row(list, "有机大米5kg") >= 0 && row(list, "土鸡蛋30枚") >= 0);

        LoginFlow.click(favourites, R.id.title_right1);
        shop.flow.settle();
        // nothing picked yet
        LoginFlow.click(favourites, R.id.delete_btn);
        // This check must come before any row is picked, because the toast is only expected while
        // the selection is empty.
        assertEquals("您未选择要删除的商品", LoginFlow.toast());
        shop.flow.settle();

        BillScreens.tapRow(list, row(list, "有机大米5kg"));
        // Like pause() in the order list test, this waits out the app's fast-click guard, so the
        // delete tap right after the pick is not ignored.
        Thread.sleep(1100);
        LoginFlow.click(favourites, R.id.delete_btn);
        // The server is waited on first and the row second, because the list can only drop the row
        // after the delete request has been answered.
        shop.flow.until("favourite dropped", () -> favourite(1) == null);
        shop.flow.until("row gone", () -> row(list, "有机大米5kg") < 0);
        assertEquals("已删除", LoginFlow.toast());
        assertNotNull(favourite(2));
        assertNull(favourite(1));
    }
}
