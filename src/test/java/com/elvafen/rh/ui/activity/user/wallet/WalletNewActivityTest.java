package com.elvafen.rh.ui.activity.user.wallet;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.courtyard.ShopScreens;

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
}
