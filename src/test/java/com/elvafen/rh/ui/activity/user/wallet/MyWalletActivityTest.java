/*
 * Follows a wallet recharge from the amount field through channel selection to the pay screen and
 * back, under the ShopScreens rule, which gives each test a logged-in flow and its server. The
 * server's recharges list shows the order as created but unpaid. Results are fed back to
 * SelectPayChannelActivity by hand with receiveResult, because Robolectric does not deliver
 * activity results on its own. Finally the wallet is opened again to confirm the seeded balance of
 * 200.00 is unchanged.
 */
package com.elvafen.rh.ui.activity.user.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.courtyard.ShopScreens;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class MyWalletActivityTest {

    @Rule
    public final ShopScreens shop = ShopScreens.loggedIn();

    @Test
    public void anUnpaidRechargeLeavesTheBalance() {
        MyWalletActivity wallet = (MyWalletActivity) shop.flow.app.start(
                new Intent(ZJHApplication.getInstance(), MyWalletActivity.class));
        TextView balance = (TextView) wallet.findViewById(R.id.my_wallet_balance_tv);
        shop.flow.until("balance shown", () -> "200.00".equals(balance.getText().toString()));

        // no amount is refused
        LoginFlow.click(wallet, R.id.my_wallet_recharge_btn);
        // With the amount field empty, the recharge button only shows the hint toast and does not
        // move on to the channel screen.
        assertEquals(wallet.getString(R.string.recharge_amount_hint), LoginFlow.toast());

        LoginFlow.type(wallet, R.id.my_wallet_recharge_amount_et, "50");
        LoginFlow.click(wallet, R.id.my_wallet_recharge_btn);
        SelectPayChannelActivity channel = shop.flow.reach(SelectPayChannelActivity.class);
        LoginFlow.click(channel, R.id.btn_pay_confirm);
        WXPayEntryActivity pay = shop.flow.reach(WXPayEntryActivity.class);
        // The first stored recharge is taken as the one just made. An input of "50" is stored as
        // "50.00", with two decimals.
        JsonObject recharge = shop.server.store().list("recharges").get(0).getAsJsonObject();
        assertEquals("50.00", recharge.get("amount").getAsString());
        assertFalse(recharge.get("paid").getAsBoolean());

        // backing out of the pay screen lets the user pay again
        shadowOf(channel).receiveResult(pay.getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(channel.findViewById(R.id.btn_pay_confirm).isClickable());

        // the payment stand-in does not pay: the pay screen answers a failure
        ShadowActivity payShadow = shadowOf(pay);
        // The pay screen finishes with RESULT_OK even though nothing was paid. The intent it
        // returns is what the channel screen reads as a failure, shown as the pay_failure toast.
        assertEquals(Activity.RESULT_OK, payShadow.getResultCode());
        shadowOf(channel).receiveResult(pay.getIntent(), payShadow.getResultCode(), payShadow.getResultIntent());
        assertEquals(channel.getString(R.string.pay_failure), LoginFlow.toast());

        // back on the wallet, the balance is as it was
        channel.finish();
        shop.flow.settle();
        MyWalletActivity again = (MyWalletActivity) shop.flow.app.start(
                new Intent(ZJHApplication.getInstance(), MyWalletActivity.class));
        TextView balanceAgain = (TextView) again.findViewById(R.id.my_wallet_balance_tv);
        shop.flow.until("balance as it was", () -> "200.00".equals(balanceAgain.getText().toString()));
    }
}
