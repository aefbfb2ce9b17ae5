package com.elvafen.rh.ui.activity.user.wallet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.courtyard.ShopScreens;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        String all = String.join("|", shop.flow.app.visibleTexts());
        String texts = all.substring(all.indexOf("共30朵花，0把锤子"));
        assertTrue(texts, texts.contains("开门送花") && texts.contains("购买鲜花")
                && texts.indexOf("开门送花") < texts.indexOf("购买鲜花"));
    }

    @Test
    public void theFlowersTabNamesWhomTheFlowersWentTo() {
        // five flowers given to 王工 for a work order, beside the seeded door opening's ten
        JsonObject given = new JsonParser().parse("{\"detail_id\": 8303, \"user_id\": 10001, \"type\": 4,"
                + " \"flower_num\": 5, \"knife_num\": 0, \"create_time\": 1762200000, \"village_name\": \"示例小区\","
                + " \"to\": [{\"userID\": 20001, \"truename\": \"王工\"}]}").getAsJsonObject();
        shop.server.store().list("flower_records").add(given);
        WalletNewActivity wallet = (WalletNewActivity) shop.flow.app.start(
                new Intent(ZJHApplication.getInstance(), WalletNewActivity.class));
        wallet.findViewById(R.id.rb_wallet_state_flower).performClick();
        shop.flow.until("flowers given shown", () -> shop.flow.app.visibleTexts().contains("送花给王工"));
        assertFalse(shop.flow.app.visibleTexts().contains("送花给null"));
    }
}
