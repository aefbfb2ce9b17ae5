/*
 * Drives the Bluetooth door path end to end under Robolectric. Each test reaches the key list from
 * the home page, presses the door's button, catches the service start intent and runs
 * AutoOpenServices with a real UartService bound in. The outcome is read from the stub server's
 * door_records table, whose last row holds the lock name and error code, and from toasts. setUp
 * puts the server in the Bluetooth village before any screen opens, and tearDown destroys the
 * service so it doesn't carry over into the next test.
 */
package cn.lanbebex.ble;

import static com.elvafen.rh.ui.activity.opendoors.DoorScreens.keyRow;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.lastToast;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.opendoors.DoorScreens;
import com.elvafen.rh.ui.activity.opendoors.LianDongLockStandIn;
import com.elvafen.rh.ui.activity.opendoors.OpenDoorsActivity;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.ui.activity.property.MainFirstFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * LianDong Bluetooth open: in a village whose doors open by LianDong Bluetooth, the key list's
 * LianDong door goes to AutoOpenServices, which talks to the lock (LianDongLockStandIn) over its
 * UART link; the result comes back to the key list by broadcast. A lock out of reach gives the
 * service's time-out.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoOpenServicesTest extends DoorScreens.TestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only once openTheLianDongDoor starts the service. It stays null when a test fails
     * earlier, hence the check in tearDown.
     */
    private ServiceController<AutoOpenServices> ble;

    @Before
    public void setUp() {
        // The shadowed default adapter reports itself as on, so the app sees Bluetooth enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DoorScreens.lianDongVillage(server);
    }

    @After
    public void tearDown() {
        if (ble != null) {
            ble.destroy();
        }
    }

    private JsonObject lastRecord() {
        JsonObject last = null;
        // Walks the whole table to keep its last row, the newest record. It returns null while the
        // table is empty, which is what the waitUntil calls poll on.
        for (JsonElement e : server.store().list("door_records")) {
            last = e.getAsJsonObject();
        }
        return last;
    }

    /**
     * From the home page (which brings the village's open mode), a long press on 开门 opens the key
     * list; the LianDong door's 蓝牙开门 starts AutoOpenServices, run here as Android would run it.
     */
    private void openTheLianDongDoor() {
        MainActivity main = doors.home.startMain();
        RecyclerView grid = (RecyclerView) HomeScreens.page(main, MainFirstFragment.class).getView()
                .findViewById(R.id.rcv_main_service);
        // Waits for all 8 service cells and the first main bean, so that cell 0 is the open-door
        // cell when it is pressed.
        doors.home.flow.until("home loaded", () -> grid.getAdapter().getItemCount() == 8
                && ZJHApplication.getInstance().getFirstMainBean() != null);
        assertEquals("开门", HomeScreens.cellText(grid, 0));
        assertTrue(HomeScreens.cell(grid, 0).performLongClick());
        OpenDoorsActivity keys = doors.home.flow.reach(OpenDoorsActivity.class);
        ListView list = (ListView) keys.findViewById(R.id.view_simple_list);
        // Four rows must be shown before keyRow can find the door by name.
        waitUntil(() -> list.getAdapter().getCount() == 4);
        View door = keyRow(keys, "1栋侧门");
        assertEquals("蓝牙开门", ((TextView) door.findViewById(R.id.tv_open_door)).getText().toString());

        door.findViewById(R.id.tv_open_door).performClick();
        AtomicReference<Intent> start = new AtomicReference<>();
        // Started-service intents are queued; this drains them until one targets AutoOpenServices,
        // passing over any others started along the way.
        waitUntil(() -> {
            Intent i = shadowOf(app).getNextStartedService();
            if (i != null && AutoOpenServices.class.getName().equals(i.getComponent().getClassName())) {
                start.set(i);
            }
            return start.get() != null;
        });
        // The intent must carry the key's mID and the door's MAC in colon form.
        assertEquals("0A1B2C000101", start.get().getStringExtra("mID"));
        assertEquals("C0:A1:B2:C3:D4:F1", start.get().getStringExtra("MAC"));

        // binding its UART link creates that, and unbinding it does not report a disconnect (that
        // is for a service that died)
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // UartService is created and its binder registered for its component before
        // AutoOpenServices exists, so any bind to UartService receives this binder.
        UartService uart = Robolectric.buildService(UartService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UartService.class),
                uart.onBind(new Intent(app, UartService.class)));
        // Runs create and then onStartCommand with flags 0 and start id 1, as the system does
        // after startService.
        ble = Robolectric.buildService(AutoOpenServices.class, start.get()).create().startCommand(0, 1);
    }

    @Test
    public void aLianDongDoorOpensForItsKey() {
        LianDongLockStandIn lock = LianDongLockStandIn.of(server.store().find("door_keys", "key_name", "1栋侧门")).install();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports an 800 ms length so a MediaPlayer can be prepared and
        // started, and each created player's shadow is collected so the test can check that the
        // sound played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        openTheLianDongDoor();

        waitUntil(() -> lastRecord() != null);
        assertEquals(1, lock.opened());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals("1栋侧门", lastRecord().get("lock_name").getAsString());
        assertEquals("0000", lastRecord().get("error_code").getAsString());
    }

    @Test
    public void aLockWithAnotherPasswordRefusesAndTheScreenSaysSo() {
        // the lock's password was changed: the key no longer proves itself to it
        LianDongLockStandIn lock = new LianDongLockStandIn("C0A1B2C3D4F1", "5e6f7a8b", "0A1B2C000101").install();
        openTheLianDongDoor();

        waitUntil(() -> lastRecord() != null);
        assertEquals(1, lock.refused());
        assertEquals("开门失败，请重试", lastToast());
        assertEquals("-2020", lastRecord().get("error_code").getAsString());
    }

    @Test
    public void aLianDongDoorOutOfReachTimesOutAndIsRecordedAsFailed() {
        // No lock is installed in this test, so nothing answers the service.
        openTheLianDongDoor();

        // no lock answers within the key's 3 s: the time-out comes back to the key list
        waitUntil(() -> "开门失败，请重试".equals(lastToast()));
        // Waits for a row naming this door, not just any row, before reading its code.
        waitUntil(() -> lastRecord() != null && "1栋侧门".equals(lastRecord().get("lock_name").getAsString()));
        assertEquals("-2011", lastRecord().get("error_code").getAsString());
    }
}
