package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.register.LoginFlowTestBase;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/** EV charging pile: start, the running state, stop; the session is paid from the wallet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class SweepCodeChargeActivityTest extends LoginFlowTestBase {

    @Before
    public void setUp() {
        logIn("13800000001", "abc12345");
    }

    /** The screen polls on its own timers (about 5 s each), so this waits up to 20 s. */
    private static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(100);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    @Test
    public void chargingStartsRunsAndStopsPaidFromTheWallet() {
        Intent intent = new Intent(ZJHApplication.getInstance(), SweepCodeChargeActivity.class)
                .putExtra("pile_id", "PILE-0001").putExtra("price", 1.5f).putExtra("user_money", 200f);
        SweepCodeChargeActivity charge = Robolectric.buildActivity(SweepCodeChargeActivity.class, intent).setup().get();
        TextView state = (TextView) charge.findViewById(R.id.tv_charging_charge_state);
        assertTrue(charge.findViewById(R.id.btn_charging).performClick());
        until("started", () -> "正在充电".contentEquals(state.getText()));
        assertEquals(1, server.store().list("charging_sessions").size());

        server.store().list("charging_sessions").get(0).getAsJsonObject().addProperty("start_time", System.currentTimeMillis() / 1000 - 600);
        assertTrue(charge.findViewById(R.id.btn_charging).performClick());
        until("stopped", () -> "未开始".contentEquals(state.getText()));
        JsonObject session = server.store().list("charging_sessions").get(0).getAsJsonObject();
        assertEquals(1, session.get("stoped").getAsInt());
        // about 10 minutes at 0.5 kWh a minute and 1.5 yuan a kWh, taken from the wallet
        java.math.BigDecimal paid = session.get("trade_money").getAsBigDecimal();
        assertTrue(paid.toString(), paid.compareTo(new java.math.BigDecimal("7.50")) >= 0 && paid.compareTo(new java.math.BigDecimal("7.60")) < 0);
        assertEquals(0, server.store().find("wallets", "userID", 10001).get("money_amount").getAsBigDecimal()
                .compareTo(new java.math.BigDecimal("200").subtract(paid)));
    }

    @Test
    public void aWalletBelowTwoYuanCannotStartAPile() {
        server.store().find("wallets", "userID", 10001).addProperty("money_amount", 1);
        Intent intent = new Intent(ZJHApplication.getInstance(), SweepCodeChargeActivity.class)
                .putExtra("pile_id", "PILE-0001").putExtra("price", 1.5f).putExtra("user_money", 10f);
        SweepCodeChargeActivity charge = Robolectric.buildActivity(SweepCodeChargeActivity.class, intent).setup().get();
        assertTrue(charge.findViewById(R.id.btn_charging).performClick());
        until("refused", () -> server.hits("/v1/public/huineng/start") == 1 && charge.isFinishing());
        assertEquals(0, server.store().list("charging_sessions").size());
    }
}
