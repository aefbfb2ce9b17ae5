/*
 * Drives the mine tab's quick-open-door row against the logged-in shop rule, then checks what the
 * ShortcutManager shadow holds as pinned. Some tests assert on the pinned list directly. Others
 * use pinnedShortcut to take a pinned shortcut's Intent and start it as a fresh launch, to see
 * which door path runs. Pinning needs the launcher install permission granted before the main
 * screen starts. The shadow's pin-support flag is set after startMain, because it lives on the
 * activity's own ShortcutManager.
 */
package com.elvafen.rh.ui.activity.opendoors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.ImageView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.courtyard.ShopScreens;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.ui.activity.user.NewMyFragment;
import com.elvafen.rh.ui.view.dialog.ScanQrCodeDialog;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowShortcutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.lanbebex.ble.AutoOpenServices;

/**
 * The quick-open-door launcher shortcut, from the mine tab's row: which shortcuts the village's
 * door control calls for, each pinned once, opening the main screen with the door kind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class ShortcutHelperTest {

    /**
     * The row checks this permission before pinning. Granting it on the application shadow lets
     * the row pin at once; the test that leaves it out shows the row asking for it instead.
     */
    private static final String INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";

    /**
     * Each test gets a logged-in app, a home flow and a server store through this rule. The tests
     * reach the app and the back end only through shop.home, shop.flow and shop.server.
     */
    @Rule
    public final ShopScreens shop = ShopScreens.loggedIn();

    /** The main screen once the home page has the village's door control, on the mine tab. */
    private View mineOf(MainActivity main) {
        // The row's choice of shortcuts depends on the village door control in the first main
        // bean. The test therefore waits until the home load has set that bean before it switches
        // to the mine tab.
        shop.home.flow.until("home loaded", () -> ZJHApplication.getInstance().getFirstMainBean() != null);
        main.switchTab(MainActivity.PAGE_MINE);
        return HomeScreens.page(main, NewMyFragment.class).getView();
    }

    /**
     * Collects the short label of every pinned shortcut, in the shadow's order. Each call reads
     * the manager again, so each assertion sees the state after the latest tap.
     */
    private static List<String> pinned(MainActivity main) {
        ShortcutManager manager = main.getSystemService(ShortcutManager.class);
        List<String> labels = new ArrayList<>();
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            labels.add(info.getShortLabel().toString());
        }
        return labels;
    }

    /**
     * In a single-channel village, one tap pins exactly one shortcut, labelled with the tianding
     * string. Its intent targets MainActivity and carries "miaodou" as the shortcut NAME extra. A
     * second tap must not add another.
     */
    @Test
    public void theQuickOpenRowPinsTheBluetoothDoorShortcutOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(INSTALL_SHORTCUT);
        MainActivity main = shop.home.startMain();
        ((ShadowShortcutManager) Shadow.extract(main.getSystemService(ShortcutManager.class)))
                .setIsRequestPinShortcutSupported(true);
        View mine = mineOf(main);

        HomeScreens.click(mine.findViewById(R.id.rl_open_door_quick));
        assertEquals(1, pinned(main).size());
        assertEquals(main.getString(R.string.tianding_open_door), pinned(main).get(0));
        // The ShortcutInfo is read itself, not just its label, because its intent's component and
        // NAME extra are what a launch from the launcher replays.
        ShortcutInfo info = main.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals(MainActivity.class.getName(), info.getIntent().getComponent().getClassName());
        assertEquals("miaodou", info.getIntent().getStringExtra("android.intent.extra.shortcut.NAME"));

        // a second tap finds it there
        HomeScreens.click(mine.findViewById(R.id.rl_open_door_quick));
        // The count stays at one and the toast reports that the shortcut already exists. So the
        // row looks at what is already pinned before it pins again.
        assertEquals(1, pinned(main).size());
        assertEquals("该快捷方式已存在", LoginFlow.toast());
    }

    @Test
    public void aTwoChannelVillageGetsTheQrAndTheBluetoothShortcut() {
        // The stored home page is edited before startMain so that the main screen loads a
        // two-channel door control. An edit made after the home page is fetched would not be seen.
        JsonObject control = shop.server.store().find("home_pages", "village_id", 1).getAsJsonObject("village_doorcontrol");
        // The key issupport_two_channe is used exactly as the server store spells it.
        control.addProperty("issupport_two_channe", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(INSTALL_SHORTCUT);
        MainActivity main = shop.home.startMain();
        View mine = mineOf(main);

        HomeScreens.click(mine.findViewById(R.id.rl_open_door_quick));
        // With a two-channel control, a single tap pins two shortcuts: the QR one and the tianding
        // one.
        assertEquals(2, pinned(main).size());
        assertTrue(pinned(main).contains(main.getString(R.string.qrcode_open_door)));
        assertTrue(pinned(main).contains(main.getString(R.string.tianding_open_door)));
    }

    @Test
    public void withoutTheLauncherPermissionItIsAskedForFirst() {
        // No permission is granted here. The tap must therefore request it, with request code 101,
        // and pin nothing.
        MainActivity main = shop.home.startMain();
        View mine = mineOf(main);
        HomeScreens.click(mine.findViewById(R.id.rl_open_door_quick));
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(0, pinned(main).size());
    }

    /** The shortcut the mine tab's quick-open row pins, as the launcher keeps it. */
    private Intent pinnedShortcut(String kind) {
        // Repeats the first test's pin set-up and returns the intent of the shortcut whose NAME
        // extra equals kind. The tests use "miaodou" for the Bluetooth door and "lingling" for the
        // QR codes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(INSTALL_SHORTCUT);
        MainActivity main = shop.home.startMain();
        ((ShadowShortcutManager) Shadow.extract(main.getSystemService(ShortcutManager.class)))
                .setIsRequestPinShortcutSupported(true);
        HomeScreens.click(mineOf(main).findViewById(R.id.rl_open_door_quick));
        for (ShortcutInfo info : main.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            if (kind.equals(info.getIntent().getStringExtra("android.intent.extra.shortcut.NAME"))) {
                return info.getIntent();
            }
        }
        // When no pinned shortcut has the wanted kind, the test fails here; it never gets back a
        // null intent.
        throw new AssertionError("no " + kind + " shortcut");
    }

    @Test
    public void theBluetoothShortcutOpensTheVillagesDoorAndRecordsIt() {
        shop.home.chooseVillageOne();
        // Builds a lock from the door_keys record named 1栋大堂门 and installs it, so that
        // lock.opened() can count how often the app opens it.
        LockStandIn lock = LockStandIn.of(shop.server.store().find("door_keys", "key_name", "1栋大堂门")).install();
        DoorScreens.miaodouPhone();
        // Resetting miaodouInited to false imitates a cold process. The later assertion then
        // proves that the shortcut launch sets it again by itself.
        MainActivity.miaodouInited = false; // a new process
        // Every media source reports a duration of 800 with no preparation delay, so any sound the
        // open plays can run to its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
        Intent shortcut = pinnedShortcut("miaodou");

        // Starting the pinned intent as a new launch is the whole action under test; the app's UI
        // is not tapped.
        shop.flow.app.start(shortcut);
        // The door record reaches the server asynchronously, so the test waits on the store count.
        // It then checks that the lock opened exactly once and that the record has error_code
        // "0000".
        shop.flow.until("door record", () -> shop.server.store().list("door_records").size() == 1);
        assertEquals(1, lock.opened());
        assertTrue(MainActivity.miaodouInited);
        JsonObject record = shop.server.store().list("door_records").get(0).getAsJsonObject();
        assertEquals("1栋大堂门", record.get("lock_name").getAsString());
        assertEquals("0000", record.get("error_code").getAsString());
    }

    /** In a LianDong village whose first key is a Miaodou door, the shortcut opens the LianDong door. */
    @Test
    public void theBluetoothShortcutOpensTheDoorOfTheVillagesOpenMode() {
        shop.home.chooseVillageOne();
        // Bluetooth is switched on first; the LianDong open path needs it, as the Bluetooth-off
        // test shows.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DoorScreens.lianDongVillage(shop.server);
        shop.flow.app.start(pinnedShortcut("miaodou"));
        AtomicReference<Intent> service = new AtomicReference<>();
        shop.flow.until("LianDong open started", () -> {
            // getNextStartedService takes each queued service in turn, so services started before
            // AutoOpenServices are passed over. The first AutoOpenServices intent is kept.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && AutoOpenServices.class.getName().equals(started.getComponent().getClassName())) {
                service.set(started);
            }
            return service.get() != null;
        });
        // The mID extra must carry the LianDong door's id from the sample data, not the Miaodou
        // key's.
        assertEquals("0A1B2C000101", service.get().getStringExtra("mID"));
    }

    @Test
    public void theBluetoothShortcutAsksToTurnBluetoothOnWhenItIsOff() {
        shop.home.chooseVillageOne();
        // With Bluetooth off, the launch has to ask for it rather than open a door.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shop.flow.app.start(pinnedShortcut("miaodou"));
        List<String> asked = new ArrayList<>();
        shop.flow.until("Bluetooth asked for", () -> {
            // Each poll reads the activity that is current at that moment. Any action asked for by
            // startActivityForResult is collected until the enable request appears.
            ShadowActivity.IntentForResult started = shadowOf(shop.flow.app.current()).getNextStartedActivityForResult();
            if (started != null) {
                asked.add(started.intent.getAction());
            }
            return asked.contains(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        });
        // While Bluetooth stays off, no door record is written.
        assertEquals(0, shop.server.store().list("door_records").size());
    }

    @Test
    public void theQrShortcutShowsTheVillagesDoorCodesWithTheirButtons() {
        shop.home.chooseVillageOne();
        // Two channels are switched on after choosing the village but before pinning, so that the
        // lingling shortcut exists to be launched.
        shop.server.store().find("home_pages", "village_id", 1).getAsJsonObject("village_doorcontrol")
                .addProperty("issupport_two_channe", 1);
        Intent shortcut = pinnedShortcut("lingling");

        shop.flow.app.start(shortcut);
        // The dialog appears asynchronously after the launch. Waiting on its type ensures the
        // checks below look at the code dialog and not at some other dialog.
        shop.flow.until("code shown", () -> ShadowDialog.getLatestDialog() instanceof ScanQrCodeDialog);
        Dialog codes = ShadowDialog.getLatestDialog();
        assertTrue(codes.isShowing());
        // A drawable in the image view shows that a QR bitmap was really set, not just that the
        // dialog opened.
        assertNotNull(((ImageView) codes.findViewById(R.id.qr_code_img)).getDrawable());
        assertEquals(View.VISIBLE, codes.findViewById(R.id.ll_qr_btn).getVisibility());
    }
}
