package cn.lanbebex.ble;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.lastToast;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.ui.activity.opendoors.OpenDoorsActivity;
import com.elvafen.rh.ui.activity.property.MoreServiceActivity;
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

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/**
 * LianDong Bluetooth open: in a village whose doors open by LianDong Bluetooth, the key list's
 * LianDong door goes to AutoOpenServices, whose result comes back to the key list by broadcast.
 * Robolectric's Bluetooth reaches no lock, so the result is the service's time-out.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoOpenServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ServiceController<AutoOpenServices> ble;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        logIn("13800000001", "abc12345");
        ZJHApplication.getInstance().setDefaultVillage(new DefaultVillage("示例小区", "0755-0000001", 1L));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        synchronized (server.store()) {
            server.store().find("home_pages", "village_id", "1").getAsJsonObject("village_doorcontrol")
                    .addProperty("village_doorcontrol_opentype", 3);
            JsonObject door = new JsonObject();
            door.addProperty("village_id", 1);
            door.addProperty("device_type", 3);
            door.addProperty("key_name", "1栋侧门");
            door.addProperty("building_id", "1");
            door.addProperty("building_name", "1栋");
            door.addProperty("key_code", "LD-K-0101");
            door.addProperty("mac", "C0A1B2C3D4F1");
            door.addProperty("bt_password", "1a2b3c4d");
            door.addProperty("valid_days", 365);
            server.store().list("door_keys").add(door);
        }
    }

    @After
    public void tearDown() {
        if (ble != null) {
            ble.destroy();
        }
        server.stop();
    }

    private static View row(ListView list, String doorName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (doorName.equals(((TextView) row.findViewById(R.id.tv_doors)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + doorName);
    }

    private JsonObject lastRecord() {
        JsonObject last = null;
        for (JsonElement e : server.store().list("door_records")) {
            last = e.getAsJsonObject();
        }
        return last;
    }

    @Test
    public void aLianDongDoorOutOfReachTimesOutAndIsRecordedAsFailed() {
        // the village's open mode comes with its services
        Robolectric.buildActivity(MoreServiceActivity.class).setup();
        waitUntil(() -> ZJHApplication.getInstance().getFirstMainBean() != null);
        OpenDoorsActivity keys = Robolectric.buildActivity(OpenDoorsActivity.class).setup().get();
        ListView list = (ListView) keys.findViewById(R.id.view_simple_list);
        waitUntil(() -> list.getAdapter().getCount() == 4);
        View door = row(list, "1栋侧门");
        assertEquals("蓝牙开门", ((TextView) door.findViewById(R.id.tv_open_door)).getText().toString());

        door.findViewById(R.id.tv_open_door).performClick();
        AtomicReference<Intent> start = new AtomicReference<>();
        waitUntil(() -> {
            Intent i = shadowOf(app).getNextStartedService();
            if (i != null && AutoOpenServices.class.getName().equals(i.getComponent().getClassName())) {
                start.set(i);
            }
            return start.get() != null;
        });
        assertEquals("LD-K-0101", start.get().getStringExtra("mID"));
        assertEquals("C0:A1:B2:C3:D4:F1", start.get().getStringExtra("MAC"));

        // the service runs as Android would: binding its UART link creates that, and unbinding
        // it does not report a disconnect (that is for a service that died)
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        UartService uart = Robolectric.buildService(UartService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UartService.class),
                uart.onBind(new Intent(app, UartService.class)));
        ble = Robolectric.buildService(AutoOpenServices.class, start.get()).create().startCommand(0, 1);

        // no lock answers within the key's 3 s: the time-out comes back to the key list
        waitUntil(() -> "开门失败，请重试".equals(lastToast()));
        waitUntil(() -> lastRecord() != null && "1栋侧门".equals(lastRecord().get("lock_name").getAsString()));
        assertEquals("-2011", lastRecord().get("error_code").getAsString());
    }
}
