/*
 * Covers the EV charging flow against the stub server inherited from LoginFlowTestBase, with the
 * user logged in before each test. The charging screen is driven by its single start/stop button
 * while until() polls for the state text the screen sets from its own timers. The test then reads
 * the session and wallet the server stored. The scanner tests open the scanner from the home
 * screen and bring up its preview surface by hand. show() then feeds the camera a synthetic frame
 * holding a QR code. The tests check which pile the scan opens, how unknown and busy piles are
 * refused, and that too small a wallet cannot start.
 */
package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.register.LoginFlow.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.view.scan.ScanCodeActivity;
import com.elvafen.rh.ui.activity.register.LoginFlowTestBase;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** EV charging pile: start, the running state, stop; the session is paid from the wallet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class SweepCodeChargeActivityTest extends LoginFlowTestBase {

    @Before
    public void setUp() {
        // The server and flow used below are inherited from LoginFlowTestBase; this login makes
        // the user 10001 whose wallet and sessions are checked.
        logIn("13800000001", "abc12345");
    }

    /** The screen polls on its own timers (about 5 s each), so this waits up to 20 s. */
    private static void until(String what, BooleanSupplier condition) {
        // Polls in 100 ms idle steps against wall-clock time for at most 20 s. The closing
        // assertion evaluates the condition again, so a condition that turns true on the last step
        // still passes, and the message names what was awaited.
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
        // One button both starts and stops charging; performClick returns true only because a
        // click listener is set.
        assertTrue(charge.findViewById(R.id.btn_charging).performClick());
        until("started", () -> "正在充电".contentEquals(state.getText()));
        assertEquals(1, server.store().list("charging_sessions").size());

        // start_time is in epoch seconds; moving it 600 s back makes the stop see about ten
        // minutes of charging.
        server.store().list("charging_sessions").get(0).getAsJsonObject().addProperty("start_time", System.currentTimeMillis() / 1000 - 600);
        assertTrue(charge.findViewById(R.id.btn_charging).performClick());
        until("stopped", () -> "未开始".contentEquals(state.getText()));
        JsonObject session = server.store().list("charging_sessions").get(0).getAsJsonObject();
        assertEquals(1, session.get("stoped").getAsInt());
        // about 10 minutes at 0.5 kWh a minute and 1.5 yuan a kWh, taken from the wallet
        java.math.BigDecimal paid = session.get("trade_money").getAsBigDecimal();
        // Ten minutes at 0.5 kWh a minute is 5 kWh, and at 1.5 yuan that is 7.50. The upper bound
        // 7.60 allows the extra seconds spent polling, at 0.0125 yuan a second, which is up to 8
        // s.
        assertTrue(paid.toString(), paid.compareTo(new java.math.BigDecimal("7.50")) >= 0 && paid.compareTo(new java.math.BigDecimal("7.60")) < 0);
        // The wallet must drop by exactly the session's trade_money. compareTo is used so that a
        // difference in scale, such as 192.5 against 192.50, does not fail the check.
        assertEquals(0, server.store().find("wallets", "userID", 10001).get("money_amount").getAsBigDecimal()
                .compareTo(new java.math.BigDecimal("200").subtract(paid)));
    }

    /** The home screen's scan button opens the scanner, whose preview's surface comes up. */
    private ScanCodeActivity openScanner() {
        // The camera permission is granted up front so the scanner can open its camera without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = (MainActivity) flow.app.start(new Intent(ZJHApplication.getInstance(), MainActivity.class));
        HomeScreens.click(HomeScreens.page(main, MainFirstFragment.class).getView().findViewById(R.id.first_fragment_top_right_img));
        ScanCodeActivity scan = (ScanCodeActivity) flow.app.start(flow.started(ScanCodeActivity.class));
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.sv_scan_code_preview);
        // The fake surface holder only holds the callbacks, so each one is called by hand to run
        // the scanner's surface setup as a device would.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        return scan;
    }

    /** The camera's next frame holds the code. */
    private static void show(ScanCodeActivity scan, String text) throws Exception {
        // camera is the scanner's private field, read by reflection; the frame has to match its
        // preview size.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // Sized as a YUV 4:2:0 preview frame: width×height luma bytes, then half as many again for
        // chroma, which stay zero. A 640×480 preview, for example, takes 307200 + 153600 = 460800
        // bytes. Only luma is written, 0 for dark modules and 255 for light.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void aScannedPileOpensTheChargingScreen() throws Exception {
        // The code's text carries an RH- prefix; the pile id that reaches the charging screen
        // comes without it.
        show(openScanner(), "RH-PILE-0001");
        SweepCodeChargeActivity charge = flow.reach(SweepCodeChargeActivity.class);
        assertEquals("PILE-0001", charge.getIntent().getStringExtra("pile_id"));
        // These are the same extras the charging test passes by hand: price 1.5 and a wallet of
        // 200.
        assertEquals(1.5f, charge.getIntent().getFloatExtra("price", 0), 0.001f);
        assertEquals(200f, charge.getIntent().getFloatExtra("user_money", 0), 0.001f);
    }

    @Test
    public void anUnknownPileAndAPileInUseAreToldOnTheScanner() throws Exception {
        ScanCodeActivity scan = openScanner();
        show(scan, "RH-PILE-0404");
        // An unknown pile id is refused with a toast on the scanner.
        until("unknown pile told", () -> "充电桩不存在".equals(toast()));
        JsonObject other = new JsonObject();
        other.addProperty("pile_id", "PILE-0001");
        other.addProperty("user_id", 10002);
        other.addProperty("stoped", 0);
        // A session on the same pile by another user (10002) that is not stopped (stoped 0) is
        // what puts the pile in use.
        server.store().list("charging_sessions").add(other);
        show(scan, "RH-PILE-0001");
        until("pile in use told", () -> "充电桩已被使用".equals(toast()));
        // Both refusals leave the scanner open for another scan.
        assertFalse(scan.isFinishing());
    }

    @Test
    public void aWalletBelowTwoYuanCannotStartAPile() {
        // The stored wallet is set to 1 while the intent still says 10, so the refusal has to come
        // from the start call, which is hit exactly once.
        server.store().find("wallets", "userID", 10001).addProperty("money_amount", 1);
        Intent intent = new Intent(ZJHApplication.getInstance(), SweepCodeChargeActivity.class)
                .putExtra("pile_id", "PILE-0001").putExtra("price", 1.5f).putExtra("user_money", 10f);
        SweepCodeChargeActivity charge = Robolectric.buildActivity(SweepCodeChargeActivity.class, intent).setup().get();
        assertTrue(charge.findViewById(R.id.btn_charging).performClick());
        until("refused", () -> server.hits("/v1/public/huineng/start") == 1 && "余额不足".equals(toast()));
        // A refused start stores no session and keeps the screen open.
        assertEquals(0, server.store().list("charging_sessions").size());
        assertFalse(charge.isFinishing());
    }
}
