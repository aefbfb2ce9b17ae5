package com.elvafen.rh.ui.activity.user.wallet;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.register.LoginFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class WalletNewActivityTest {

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

    @Test
    public void theFlowersAndTheirHistoryAreShown() {
        WalletNewActivity wallet = (WalletNewActivity) flow.app.start(
                new Intent(ZJHApplication.getInstance(), WalletNewActivity.class));
        TextView flowers = (TextView) wallet.findViewById(R.id.tv_my_wallet_flower_number);
        flow.until("flowers shown", () -> "30朵".equals(flowers.getText().toString()));
        // the "all" tab: the sums and the records, the door opening before the purchase
        flow.until("history shown", () -> flow.app.visibleTexts().contains("共30朵花，0把锤子"));
        String all = String.join("|", flow.app.visibleTexts());
        String texts = all.substring(all.indexOf("共30朵花，0把锤子"));
        assertTrue(texts, texts.contains("开门送花") && texts.contains("购买鲜花")
                && texts.indexOf("开门送花") < texts.indexOf("购买鲜花"));
    }
}
