/*
 * Builds the setup that door-screen tests share. A StubServer serves the API, and a HomeScreens
 * session logs in with village 1 chosen and the camera permission granted. Helpers edit the
 * server's JSON store, reset the door SDKs' static fields by reflection, prepare Bluetooth for the
 * Miaodou SDK, and render Base64 JPEG frames for the face screen. SDK state is cleared both before
 * login and after each test, so no singleton outlives its test's application. Store edits that
 * take several steps hold the store object's monitor.
 */
package com.elvafen.rh.ui.activity.opendoors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretec.miaodou.sdk.core.bluetooth.CSRUartService;
import com.dalretec.miaodou.sdk.core.bluetooth.NRFUartService;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.ui.activity.property.MoreServiceActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Base64;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * What the door-screen tests share: a logged-in user of village 1 (13800000001, known to the
 * door vendor's back end as xid-10001), the door SDKs' process-wide state cleared, a service
 * entry of the village's "more services" list tapped the way a user does, and pictures for the
 * face screen (Robolectric's camera gives no frames).
 */
public final class DoorScreens {

    /**
     * This is the xid that `doorUser` looks up in `door_users`, so it must match the server's
     * record of the logged-in user.
     */
    public static final String XID = "xid-10001";

    public final StubServer server;
    public final HomeScreens home;

    /**
     * The door-screen tests' base class: a fresh stand-in server and the logged-in user for each
     * test; afterwards the server stops and the door SDKs' state is cleared.
     */
    public abstract static class TestBase {

        /**
         * Both fields are replaced before every test, so no test sees another's server or session.
         */
        protected StubServer server;
        protected DoorScreens doors;

        @Before
        public void startDoors() throws Exception {
            server = StubServer.start().useAsApiBase();
            doors = new DoorScreens(server);
        }

        @After
        public void stopDoors() {
            // The server is stopped first, then the SDK statics are cleared, so nothing left from
            // this test carries into the next.
            server.stop();
            clearSdkState();
        }
    }

    public DoorScreens(StubServer server) {
        this.server = server;
        // Cleared before HomeScreens logs in, so no SDK singleton left from an earlier test,
        // holding that test's application context, is reused during login.
        clearSdkState();
        home = new HomeScreens(server);
        // `openService` and `lianDongVillage` both edit the `home_pages` record of village 1, so
        // this choice must stay in step with them.
        home.chooseVillageOne();
        // Granted up front, so the face screen opens its camera without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * The village's back end lists one more service (name, url) in "more services"; the user opens
     * that screen and taps it. Returns the screen the app reaches.
     */
    public <T extends Activity> T openService(String name, String url, Class<T> screen) {
        // The lookup, building the entry and appending it all happen under one lock on the store.
        synchronized (server.store()) {
            JsonObject page = server.store().find("home_pages", "village_id", "1");
            JsonObject service = new JsonObject();
            // The id is fixed. Calling this twice adds a second entry, and the item count below
            // would then no longer be 10.
            service.addProperty("id", 90);
            service.addProperty("service_name", name);
            service.addProperty("service_url", url);
            service.addProperty("ico", "");
            page.getAsJsonArray("basics_service").add(service);
        }
        MoreServiceActivity more = (MoreServiceActivity) home.flow.app.start(
                new Intent(RuntimeEnvironment.getApplication(), MoreServiceActivity.class));
        RecyclerView basics = (RecyclerView) more.findViewById(R.id.rcv_base_service);
        // Waits for ten entries with the new one last, at index 9. This holds only if the
        // village's seeded page lists nine basic services.
        home.flow.until("services listed", () -> basics.getAdapter() != null && basics.getAdapter().getItemCount() == 10);
        // Lets pending work finish so the cell at index 9 is bound before its text is read.
        home.flow.settle();
        assertEquals(name, HomeScreens.cellText(basics, 9));
        HomeScreens.click(HomeScreens.cell(basics, 9));
        // Fails unless the tap starts a screen of the given class, and returns that activity.
        return home.flow.reach(screen);
    }

    /** The stand-in's record of the door user. */
    public JsonObject doorUser() {
        // Reads the record as it is now, so it reflects anything the app has changed since login.
        return server.store().find("door_users", "xid", XID);
    }

    /** How many face pictures the face service keeps for the user. */
    public int facePictures() {
        int n = 0;
        synchronized (server.store()) {
            for (JsonElement e : server.store().list("face_pictures")) {
                // Counts pictures whose userId is "10001", the id the face test finds on the door
                // user's record. A picture with no userId throws NullPointerException.
                n += "10001".equals(e.getAsJsonObject().get("userId").getAsString()) ? 1 : 0;
            }
        }
        return n;
    }

    /** A picture with something in it (shading and an oval), as Base64 JPEG, like a frame's. */
    public static String facePicture() {
        // The image is 120 by 160 pixels, and every pixel is written by the loops below.
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 120; x++) {
                double dx = (x - 60) / 40.0;
                double dy = (y - 80) / 55.0;
                // Pixels inside the oval centred at (60, 80), with half-widths 40 and 55, darken
                // downward; pixels outside brighten rightward. For example, (60, 80) is inside, so
                // v = 200 − 40 = 160, while (0, 0) gives 2.25 + 2.1 > 1, so it is outside and v =
                // 60. The value never exceeds 200, so it fits one channel.
                int v = dx * dx + dy * dy < 1 ? 200 - y / 2 : 60 + x / 2;
                // Writes the same value into red, green and blue, so the picture is grey with
                // varied shading.
                image.setRGB(x, y, (v << 16) | (v << 8) | v);
            }
        }
        return jpeg(image);
    }

    /** A flat grey picture: nothing in front of the camera. */
    public static String emptyPicture() {
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 120; x++) {
                // Every channel is 0x80, so the picture has no edges or contrast.
                image.setRGB(x, y, 0x808080);
            }
        }
        return jpeg(image);
    }

    private static String jpeg(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            // The MIME encoder breaks its output into 76-character lines separated by CRLF.
            return Base64.getMimeEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            // An encoding failure fails the test instead of handing the screen an empty frame.
            throw new AssertionError(e);
        }
    }

    /**
     * The door, face and talk-back SDKs keep singletons (with the context and cache of the app they
     * were made for) in static fields; each test starts with none, as a new process would.
     */
    public static void clearSdkState() {
        // Each pair is a class name and the name of a static field on it that is set to null.
        String[][] fields = {
                {"com.torsano.core.module.CacheManager", "instance"},
                {"com.torsano.core.util.CacheStore", "instance"},
                {"com.torsano.core.AppConfig", "instance"},
                {"com.torsano.accesscontrol.util.VisitorStore", "instance"},
                {"com.torsano.accesscontrol.AccessServiceLauncher", "instance"},
                {"com.talleno.talkback.api.TalkBackApi", "instance"},
                {"com.talleno.talkback.visualintercom.VisualIntercomProxy", "sviProxyInstance"},
                {"com.talleno.talkback.visualintercom.VisualIntercomProxy", "mCacheManager"},
                {"org.linphone.LinphonePreferences", "instance"},
                {"org.linphone.LinphoneManager", "instance"},
                {"com.talleno.talkback.LinphoneService", "instance"},
        };
        try {
            for (String[] f : fields) {
                // `getDeclaredField` looks only in the named class itself, and setting with a null
                // target only works for static fields. A class or field that cannot be found
                // aborts the loop, leaving the earlier entries cleared and the later ones
                // untouched.
                Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // These two flags are reset directly, because the test code can reach them without
        // reflection.
        com.talleno.cchenglib.InCallActivity.alive = false;
        FaceDetectionSurfaceView.detecting = false;
    }

    /**
     * The phone as the Miaodou door SDK meets it: Bluetooth LE there and on, the SDK's static state
     * as in a new process, and its UART services created when the SDK binds them, as Android does.
     */
    public static void miaodouPhone() {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK is given a device that reports Bluetooth LE support, with the adapter switched
        // on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Each entry is a class, a static field and the value to set. Field.set unboxes `false`
        // and `0L` for primitive fields.
        Object[][] fields = {
                {"com.dalretec.miaodou.sdk.MiaodouKeyAgent", "sdkInited", false},
                {"com.dalretec.miaodou.sdk.MiaodouKeyAgent", "bluetoothRegistered", false},
                {"com.dalretec.miaodou.sdk.MiaodouKeyAgent", "openingDoor", false},
                {"com.dalretec.miaodou.sdk.MiaodouKeyAgent", "lastResponseTime", 0L},
                {"com.dalretec.miaodou.sdk.core.bluetooth.MDBluetoothManager", "instance", null},
        };
        try {
            for (Object[] f : fields) {
                Field field = Class.forName((String) f[0]).getDeclaredField((String) f[1]);
                field.setAccessible(true);
                field.set(null, f[2]);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Intent nrf = new Intent(app, NRFUartService.class);
        // When the SDK binds this intent, Robolectric hands back the binder of a freshly created
        // NRFUartService. Each call builds new service instances.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(nrf, nrf.getComponent(),
                Robolectric.buildService(NRFUartService.class).create().get().onBind(nrf));
        Intent csr = new Intent(app, CSRUartService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(csr, csr.getComponent(),
                Robolectric.buildService(CSRUartService.class).create().get().onBind(csr));
    }

    /** Village 1 opens its doors by LianDong Bluetooth, and has a LianDong door, 1栋侧门. */
    public static void lianDongVillage(StubServer server) {
        // The lock on the store covers both the home-page edit and the new key.
        synchronized (server.store()) {
            server.store().find("home_pages", "village_id", "1").getAsJsonObject("village_doorcontrol")
                    .addProperty("village_doorcontrol_opentype", 3);
            JsonObject door = new JsonObject();
            door.addProperty("village_id", 1);
            door.addProperty("device_type", 3);
            door.addProperty("key_name", "1栋侧门");
            door.addProperty("building_id", "1");
            door.addProperty("building_name", "1栋");
            // The mac, bt_password and key_code are what `LianDongLockStandIn.of` reads, so a lock
            // built from this record accepts the app's key.
            door.addProperty("key_code", "0A1B2C000101");
            door.addProperty("mac", "C0A1B2C3D4F1");
            door.addProperty("bt_password", "1a2b3c4d");
            door.addProperty("valid_days", 365);
            // The key is appended each time, so calling this twice lists the door twice.
            server.store().list("door_keys").add(door);
        }
    }

    /** The row of the key list showing the door of that name. */
    public static View keyRow(OpenDoorsActivity activity, String doorName) {
        ListView list = (ListView) activity.findViewById(R.id.view_simple_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built by the adapter with no recycled view. It is therefore a fresh
            // view, not a child of the list, and reading it does not depend on layout.
            View row = list.getAdapter().getView(i, null, list);
            if (doorName.equals(((TextView) row.findViewById(R.id.tv_doors)).getText().toString())) {
                return row;
            }
        }
        // Fails the test when no row carries that door name.
        throw new AssertionError("no row " + doorName);
    }
}
