/*
 * Robolectric tests of how the key list screen reports each attempt to open a door, checked in the
 * stub server's store and in the phone's record table. Each test starts a stub server as the API
 * base, logs in, sets village 1 as the default and turns Bluetooth on. Some tests call the
 * screen's SDK error callback directly; others click a Bluetooth key so the SDK reaches an
 * installed LockStandIn. Uploads finish off the test thread, so the tests poll the server store
 * until the expected rows appear.
 */
package com.elvafen.rh.ui.activity.opendoors;

import static com.elvafen.rh.ui.activity.opendoors.DoorScreens.keyRow;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.bridge.BluetoothKeyBean;
import com.elvafen.rh.db.bean.OpenDoorRecordBean;
import com.elvafen.rh.db.dao.BluetoothKeyDao;
import com.elvafen.rh.db.dao.OpenDoorRecordDao;
import com.elvafen.rh.ui.activity.property.MoreServiceActivity;
import com.elvafen.rh.ui.activity.webview.TransparentWebviewActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Each attempt of the key screen to open a door leaves a record: sent to the server at once when
 * there is a network, kept on the phone when there is none or the upload fails (the network
 * receiver sends those later, see OpenDoorsActivityTest). The lock's answer reaches the screen
 * through the door SDK's callback: a Miaodou door is opened from the key list through the SDK's
 * Bluetooth link to a stand-in lock (LockStandIn); a successful open also opens the lottery page and
 * plays the door sound (its asset file descriptor is closed through java.io, which the test JVM
 * opens with --add-opens java.base/java.io).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class OpenDoorHelperTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        server = StubServer.start().useAsApiBase();
        logIn("13800000001", "abc12345");
        // The default village decides which keys the list shows and which keys queryCurrentVillage
        // returns. Village 1 is the one whose three keys every wait below expects.
        ZJHApplication.getInstance().setDefaultVillage(new DefaultVillage("一期", "0755", 1L));
        // The shadow adapter is switched on for every test. LockStandIn.install looks up its
        // device on this same default adapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // the record table outlives the test in this JVM: leave it empty for the next one
        OpenDoorRecordDao.getInstance().clearRecords();
    }

    /**
     * The key list loads asynchronously. Waiting for village 1's three keys makes sure the rows
     * and stored keys exist before a test clicks a row or calls the screen's callbacks.
     */
    private OpenDoorsActivity openKeyList() {
        OpenDoorsActivity activity = Robolectric.buildActivity(OpenDoorsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.view_simple_list);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        return activity;
    }

    /** The SDK's key for the stored door key of that name, as the SDK makes it to open the door. */
    private static MDVirtualKey key(String name) {
        // Searches the current village's stored keys, which exist only once openKeyList has
        // finished loading. Called earlier, it throws AssertionError.
        for (BluetoothKeyBean stored : BluetoothKeyDao.getInstance().queryCurrentVillage()) {
            if (name.equals(stored.getKey_name())) {
                return MiaodouKeyAgent.makeVirtualKey(RuntimeEnvironment.getApplication(), "10001", name, "", stored.getKey_id());
            }
        }
        throw new AssertionError("no key " + name);
    }

    /**
     * These are the records kept on the phone, that is, the ones not uploaded yet.
     */
    private static List<OpenDoorRecordBean> kept() throws Exception {
        return OpenDoorRecordDao.getInstance().getAllRecords();
    }

    @Test
    public void anOpenAttemptIsRecordedOnTheServer() throws Exception {
        OpenDoorsActivity activity = openKeyList();
        // Calls the screen's SDK error callback directly, with no lock involved. The SDK code
        // -2009 is shown as the no-available-devices toast and uploaded as the record's
        // error_code.
        activity.onError(1008, -2009, key("1栋大堂门"));
        assertEquals(activity.getString(R.string.no_available_devices), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> server.store().list("door_records").size() == 1);
        JsonObject record = server.store().list("door_records").get(0).getAsJsonObject();
        assertEquals("1栋大堂门", record.get("lock_name").getAsString());
        assertEquals("-2009", record.get("error_code").getAsString());
        assertEquals("android", record.get("source").getAsString());
        // An upload that succeeded leaves nothing kept on the phone.
        assertTrue(kept().isEmpty());
    }

    @Test
    public void withoutANetworkOrWhenTheUploadFailsTheRecordIsKept() throws Exception {
        OpenDoorsActivity activity = openKeyList();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is how the screen sees that there is no connection. The record is
        // then kept at once, which is why the asserts below need no wait.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.onError(1, -3002, key("1栋大堂门"));
        assertEquals(activity.getString(R.string.keys_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(1, kept().size());
        assertEquals("-3002", kept().get(0).error_code);

        // the network is back but the server cannot be reached: the next record is kept too
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The base is read before stopping, so it can be set back once the server is stopped.
        String base = System.getProperty(StubServer.API_BASE_PROPERTY);
        server.stop();
        System.setProperty(StubServer.API_BASE_PROPERTY, base); // still this machine, now closed
        activity.onError(1008, -3005, key("1栋大堂门"));
        // This time the record is kept only after the upload fails off the test thread, hence the
        // wait.
        waitUntil(() -> kept().size() == 2);
        // Reading the store after stop confirms that nothing reached the server.
        assertEquals(0, server.store().list("door_records").size());
    }

    /** The village's open mode comes with its services; then the key list. */
    private OpenDoorsActivity openKeyListToOpenMiaodouDoors() {
        DoorScreens.miaodouPhone();
        Robolectric.buildActivity(MoreServiceActivity.class).setup();
        // Waiting here keeps the key click from running before the services have reached the
        // application.
        waitUntil(() -> ZJHApplication.getInstance().getFirstMainBean() != null);
        return openKeyList();
    }

    private JsonObject door(String name) {
        return server.store().find("door_keys", "key_name", name);
    }

    @Test
    public void aMiaodouDoorOpensFromTheKeyListWithTheLotteryPageAndTheDoorSound() throws Exception {
        // The lock is installed before the screen starts, so the SDK's connection to the door's
        // mac is already intercepted.
        LockStandIn lock = LockStandIn.of(door("1栋大堂门")).install();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // A non-zero duration (800 ms) lets the shadow player prepare the door sound and reach
        // STARTED. Each player's shadow is collected as it is created, so its state can be
        // checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        OpenDoorsActivity activity = openKeyListToOpenMiaodouDoors();

        keyRow(activity, "1栋大堂门").findViewById(R.id.tv_open_door).performClick();
        // The record is uploaded only after the lock's answer reached the screen. Once it arrives,
        // the lock's count and the screen's other effects can be checked without waiting further.
        waitUntil(() -> server.store().list("door_records").size() == 1);
        assertEquals(1, lock.opened());
        JsonObject record = server.store().list("door_records").get(0).getAsJsonObject();
        assertEquals("1栋大堂门", record.get("lock_name").getAsString());
        assertEquals("0000", record.get("error_code").getAsString());
        // The lottery page is the next activity the screen started after the open.
        Intent lottery = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransparentWebviewActivity.class.getName(), lottery.getComponent().getClassName());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // the SDK reported its first use at init and uploads its own log of the open
        waitUntil(() -> server.store().list("md_first_use").size() == 1);
        assertEquals("md_app_key_rh", server.store().list("md_first_use").get(0).getAsJsonObject().get("app_key").getAsString());
        waitUntil(() -> server.store().list("md_open_logs").size() == 1);
        JsonObject log = server.store().list("md_open_logs").get(0).getAsJsonObject();
        assertEquals("1", log.get("result").getAsString());
        // The SDK's log carries the mac with colons and the door keeps it bare, so stripping the
        // colons makes the two comparable.
        assertEquals(door("1栋大堂门").get("mac").getAsString(), log.get("mac").getAsString().replace(":", ""));
    }

    @Test
    public void aLockThatDoesNotTakeTheKeyRefusesAndTheScreenSaysSo() throws Exception {
        JsonObject door = door("1栋大堂门");
        // the lock was registered anew under another server id: the key no longer proves itself to it
        LockStandIn lock = new LockStandIn(door.get("mac").getAsString(), door.get("ssid").getAsString(),
                "SN20990101", door.get("password").getAsString()).install();
        OpenDoorsActivity activity = openKeyListToOpenMiaodouDoors();

        keyRow(activity, "1栋大堂门").findViewById(R.id.tv_open_door).performClick();
        waitUntil(() -> server.store().list("door_records").size() == 1);
        assertEquals(1, lock.refused());
        // The refusal reaches the screen as -2003. It is shown as the open-fail-retry toast and
        // uploaded both in the screen's record and in the SDK's own log.
        assertEquals(activity.getString(R.string.open_fail_retry), ShadowToast.getTextOfLatestToast());
        assertEquals("-2003", server.store().list("door_records").get(0).getAsJsonObject().get("error_code").getAsString());
        waitUntil(() -> server.store().list("md_open_logs").size() == 1);
        assertEquals("-2003", server.store().list("md_open_logs").get(0).getAsJsonObject().get("errmsg").getAsString());
    }
}
