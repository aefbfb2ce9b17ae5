/*
 * Covers the flower wallet screen: its count and "all" history, how WalletAllAdapter binds reused
 * row views, pull-up on empty tabs, and the recipient names in the flower tab. The data comes from
 * the ShopScreens rule's server store, which tests edit directly before opening a screen. Shown
 * text is read through visibleTexts after polling with until. The last test gives two flowers
 * through two different screens, the housekeeper tab's rating dialog and the comment screen. It
 * then checks that the flower tab names each recipient.
 */
package com.elvafen.rh.ui.activity.user.wallet;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.releasePullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.DynamicItemBean;
import com.elvafen.rh.bridge.DynamicPersonInfoBean;
import com.elvafen.rh.bridge.WalletAllBean;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.courtyard.ShopScreens;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.ui.activity.rewardpunish.CreateCommentActivity;
import com.elvafen.rh.ui.view.dialog.WorkSheetRatingDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class WalletNewActivityTest {

    @Rule
    public final ShopScreens shop = ShopScreens.loggedIn();

    @Test
    public void theFlowersAndTheirHistoryAreShown() {
        WalletNewActivity wallet = (WalletNewActivity) shop.flow.app.start(
                new Intent(ZJHApplication.getInstance(), WalletNewActivity.class));
        TextView flowers = (TextView) wallet.findViewById(R.id.tv_my_wallet_flower_number);
        shop.flow.until("flowers shown", () -> "30朵".equals(flowers.getText().toString()));
        // the "all" tab: the sums and the records, the door opening before the purchase
        shop.flow.until("history shown", () -> shop.flow.app.visibleTexts().contains("共30朵花，0把锤子"));
        // Visible texts are joined and cut at the summary line, so the order check covers only the
        // history below it. The door-opening record must come before the purchase.
        String all = String.join("|", shop.flow.app.visibleTexts());
        String texts = all.substring(all.indexOf("共30朵花，0把锤子"));
        assertTrue(texts, texts.contains("开门送花") && texts.contains("购买鲜花")
                && texts.indexOf("开门送花") < texts.indexOf("购买鲜花"));
    }

    /** A door-opening row that reuses a work-order row's view neither opens that order on a tap nor shows its amount. */
    @Test
    public void aRecycledRowDropsTheTapAndAmountOfTheRecordItShowedBefore() {
        WalletNewActivity wallet = (WalletNewActivity) shop.flow.app.start(
                new Intent(ZJHApplication.getInstance(), WalletNewActivity.class));
        // Row 0 is type 4 with a detail_id and one flower, so the adapter gives it a click
        // listener. Row 1 is type 2 and has no detail and no amount.
        List<WalletAllBean.RowsBean> rows = new Gson().fromJson("[{\"type\": 4, \"detail_id\": 8303, \"flower_num\": 1},"
                + " {\"type\": 2}]", new TypeToken<List<WalletAllBean.RowsBean>>() { }.getType());
        WalletAllAdapter adapter = new WalletAllAdapter(wallet, rows, null);
        View row = adapter.getView(0, null, null);
        assertTrue(row.hasOnClickListeners());
        // Passing row as the convertView for position 1 reuses the same view, so the listener
        // bound for row 0 must be removed.
        assertFalse(adapter.getView(1, row, null).hasOnClickListeners());
        // a record with neither flowers nor hammers shows no amount
        assertEquals("", ((TextView) row.findViewById(R.id.trade_flower_num_tv)).getText().toString());
    }

    /** Pulling up a tab that holds no records ends the loading. */
    @Test
    public void pullingUpAnEmptyTabEndsTheLoading() {
        // The store is locked while it is cleared, so the clearing does not interleave with server
        // code that locks the same object. Removing from the front until empty clears the list in
        // place.
        synchronized (shop.server.store()) {
            while (shop.server.store().list("flower_records").size() > 0) {
                shop.server.store().list("flower_records").remove(0);
            }
        }
        WalletNewActivity wallet = (WalletNewActivity) shop.flow.app.start(
                new Intent(ZJHApplication.getInstance(), WalletNewActivity.class));
        // Each pair holds a tab's radio button id and the id of that tab's pull-to-refresh list.
        int[][] tabs = {{R.id.rb_wallet_state_all, R.id.wallet_all_lv}, {R.id.rb_wallet_state_trading, R.id.wallet_trading_lv},
                {R.id.rb_wallet_state_flower, R.id.ptrl_my_wallet_history}};
        for (int[] tab : tabs) {
            wallet.findViewById(tab[0]).performClick();
            // settle lets the tab's first load finish, so the pull-up acts on an already empty
            // list.
            shop.flow.settle();
            PullToRefreshBase<?> list = (PullToRefreshBase<?>) wallet.findViewById(tab[1]);
            releasePullUp(list);
            assertFalse(list.isRefreshing());
        }
    }

    @Test
    public void theFlowersTabNamesWhomTheFlowersWentTo() {
        // a flower for 王工 in rating his finished work order, from the housekeeper tab's prompt
        JsonObject order = new JsonParser().parse("{\"order_id\": 8303, \"user_id\": 10001, \"village_id\": 1,"
                + " \"order_description\": \"水管漏水\", \"order_handle_status\": 2, \"create_time\": 1762200000,"
                + " \"order_service_type\": 0, \"order_price\": 0, \"order_ispay\": 0, \"order_isexpress\": 0, \"deleted\": 0,"
                + " \"starinfo\": {\"userID\": 20001, \"starID\": 501, \"truename\": \"王工\"}}").getAsJsonObject();
        shop.server.store().list("workorders").add(order);
        shop.home.chooseVillageOne();
        // Logs the chat manager in as user 10001, the order's user_id, before the main screen
        // starts.
        EMChatManager.getInstance().login("10001", "chat10001", null);
        MainActivity main = shop.home.startMain();
        shop.flow.settle();
        main.findViewById(R.id.tab_guanjia).performClick();
        shop.flow.until("rating prompt", () -> ShadowDialog.getLatestDialog() instanceof WorkSheetRatingDialog);
        Dialog rate = ShadowDialog.getLatestDialog();
        // Adds one flower for the worker and then finishes the rating. The wait polls the stored
        // JsonObject itself, which the server updates with an "evaluate" field.
        rate.findViewById(R.id.wsrv_dialog_double_rating_worksheet_worker).findViewById(R.id.iv_activity_use_flower_up_add_flower).performClick();
        rate.findViewById(R.id.btn_dialog_double_rating_worksheet_finish).performClick();
        shop.flow.until("rated", () -> order.has("evaluate"));

        // a flower for 李四's reward post (one naming him), from its follow screen
        shop.server.store().list("shangfa_posts").add(new JsonParser().parse("{\"id\": 601, \"village_id\": 1,"
                + " \"content\": \"李四修好了路灯\", \"sfl_type\": 0, \"img_num\": 0, \"to_range\": 0, \"to_ids\": [10002],"
                + " \"sender\": 10002, \"create_time\": 1762200000, \"like_num\": 0, \"comment_num\": 0}"));
        // The passed bean carries the post id 601 and the recipient 10002, matching the seeded
        // post's id and to_ids.
        DynamicItemBean post = new DynamicItemBean();
        post.id = 601L;
        DynamicPersonInfoBean lisi = new DynamicPersonInfoBean();
        lisi.userID = 10002L;
        post.to = Arrays.asList(lisi);
        CreateCommentActivity give = (CreateCommentActivity) shop.flow.app.start(new Intent(ZJHApplication.getInstance(),
                CreateCommentActivity.class).putExtra("dynamic_item_bean", post));
        LoginFlow.type(give, R.id.et_comment_content, "谢谢李四");
        LoginFlow.click(give, R.id.btn_comment_send);
        // The comment screen finishing is taken as the sign that the send went through.
        shop.flow.until("followed", give::isFinishing);

        WalletNewActivity wallet = (WalletNewActivity) shop.flow.app.start(
                new Intent(ZJHApplication.getInstance(), WalletNewActivity.class));
        wallet.findViewById(R.id.rb_wallet_state_flower).performClick();
        shop.flow.until("flowers given shown", () -> shop.flow.app.visibleTexts().containsAll(Arrays.asList("送花给王工", "送花给李四")));
        // "送花给null" would appear if a record's recipient name were missing.
        assertFalse(shop.flow.app.visibleTexts().contains("送花给null"));
    }
}
