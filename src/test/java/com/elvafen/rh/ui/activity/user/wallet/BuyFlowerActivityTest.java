/*
 * Buys flowers from the wallet balance through the screens, using the shop rule's server seeded
 * for village one. The wallet first shows 30 flowers and the buy screen then opens at ten, which
 * one press of add raises to eleven. Paying takes the price from the balance and adds the flowers
 * to the user's wallets record.
 */
package com.elvafen.rh.ui.activity.user.wallet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.courtyard.ShopScreens;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class BuyFlowerActivityTest {

    @Rule
    public final ShopScreens shop = ShopScreens.inVillageOne();

    @Test
    public void flowersBoughtFromTheBalanceAreAdded() {
        WalletNewActivity wallet = (WalletNewActivity) shop.flow.app.start(
                new Intent(ZJHApplication.getInstance(), WalletNewActivity.class));
        TextView flowers = (TextView) wallet.findViewById(R.id.tv_my_wallet_flower_number);
        // The count arrives from the server asynchronously, so the test polls the text view
        // instead of reading it once.
        shop.flow.until("flowers shown", () -> "30朵".equals(flowers.getText().toString()));

        LoginFlow.click(wallet, R.id.tv_my_wallet_goto_buy_flower);
        BuyFlowerActivity buy = shop.flow.reach(BuyFlowerActivity.class);
        // ten flowers to start with, one more; the balance covers them, so it pays
        LoginFlow.click(buy, R.id.buy_flower_num_add_btn);
        assertEquals("11", ((TextView) buy.findViewById(R.id.buy_flower_num_et)).getText().toString());
        LoginFlow.click(buy, R.id.buy_flower_pay_btn);
        JsonObject mine = shop.server.store().find("wallets", "userID", 10001);
        // The wallet record is read live from the store, so 30 + 11 = 41 appears only after the
        // pay request is handled; the money is then compared as a double within 0.001.
        shop.flow.until("flowers bought", () -> mine.get("flower_num").getAsInt() == 41);
        assertEquals(189.0, mine.get("money_amount").getAsDouble(), 0.001);
    }
}
