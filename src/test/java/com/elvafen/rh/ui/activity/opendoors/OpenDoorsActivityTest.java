/*
 * Robolectric tests of the key list screen against the stub server. They cover which keys it shows
 * and stores, reaching it by a long press on the home screen, the two kinds of QR dialog, the chat
 * command that ends a QR open, and the upload of a kept record when the network comes back. Each
 * test starts its own stub server as the API base, logs in with village 1 as the default and
 * Bluetooth on, and stops the server afterwards.
 */
package com.elvafen.rh.ui.activity.opendoors;

import static com.elvafen.rh.ui.activity.opendoors.DoorScreens.keyRow;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.BluetoothKeyBean;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.db.bean.OpenDoorRecordBean;
import com.elvafen.rh.db.dao.BluetoothKeyDao;
import com.elvafen.rh.db.dao.OpenDoorRecordDao;
import com.elvafen.rh.module.broadcast.NetworkChangedReceiver;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.ui.activity.property.MainFirstFragment;
import com.elvafen.rh.ui.view.dialog.ScanQrCodeDialog;
import com.elvafen.rh.ui.view.dialog.TianDingScanQrCodeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The key list screen against the stand-in: keys of the current village, QR opening, and the
 * open-door records kept offline and sent when the network returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class OpenDoorsActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        logIn("13800000001", "abc12345");
        ZJHApplication.getInstance().setDefaultVillage(new DefaultVillage("一期", "0755", 1L));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private OpenDoorsActivity openKeyList() {
        final OpenDoorsActivity activity = Robolectric.buildActivity(OpenDoorsActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.view_simple_list);
        // The keys arrive asynchronously. Three is the number of keys village 1 has, as
        // keyListShowsTheVillagesKeysAndKeepsThem confirms.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        return activity;
    }

    @Test
    public void keyListShowsTheVillagesKeysAndKeepsThem() {
        OpenDoorsActivity activity = openKeyList();
        // The label on each row's open button tells the Bluetooth key apart from the QR keys. The
        // third key shows its expiry with the prefix checked below.
        assertEquals("蓝牙开门", ((TextView) keyRow(activity, "1栋大堂门").findViewById(R.id.tv_open_door)).getText().toString());
        assertEquals("二维码开门", ((TextView) keyRow(activity, "小区南门闸机").findViewById(R.id.tv_open_door)).getText().toString());
        assertTrue(((TextView) keyRow(activity, "地库入口").findViewById(R.id.tv_expiry_date)).getText().toString().startsWith("有效期："));
        // stored for offline use, only this village's keys (the other village's door is not listed)
        List<BluetoothKeyBean> stored = BluetoothKeyDao.getInstance().queryCurrentVillage();
        assertEquals(3, stored.size());
        // the QR door's lingling id was written back to the login info
        assertEquals("ll10001", ZJHApplication.getInstance().getLoginInfo().getLingling_id());
    }

    @Test
    public void aLongPressOnTheHomeDoorCellShowsTheKeysUnderTheTitleBar() {
        HomeScreens home = new HomeScreens(server);
        MainActivity main = home.startMain();
        // This is the home page's service grid; its first cell opens the keys.
        RecyclerView grid = (RecyclerView) HomeScreens.page(main, MainFirstFragment.class).getView().findViewById(R.id.rcv_main_service);
        home.flow.until("services shown", () -> grid.getAdapter().getItemCount() == 8);
        // performLongClick returns true only if a long-click listener consumed the press, so this
        // also checks that the cell has one.
        assertTrue(HomeScreens.cell(grid, 0).performLongClick());
        OpenDoorsActivity keys = home.flow.reach(OpenDoorsActivity.class);
        ListView list = (ListView) keys.findViewById(R.id.view_simple_list);
        home.flow.until("keys loaded", () -> list.getAdapter().getCount() == 3);
        home.flow.settle();
        // Heights are read after settle. Math.round(48 * density) gives 72 px at density 1.5 and
        // 48 px at density 1.0.
        assertEquals(Math.round(48 * keys.getResources().getDisplayMetrics().density), keys.findViewById(R.id.title_container).getHeight());
        // the three keys are laid out on the screen
        assertEquals(3, list.getChildCount());
        // Three children means every key has a row on the screen, not only in the adapter. A
        // positive height on the last row shows it was measured.
        assertTrue(list.getChildAt(2).getHeight() > 0);
    }

    @Test
    public void qrKeysOpenTheirCodeDialogs() {
        OpenDoorsActivity activity = openKeyList();
        // The key's code is already drawn into the dialog's image when it shows, and the close
        // button dismisses the dialog.
        keyRow(activity, "小区南门闸机").findViewById(R.id.tv_open_door).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ScanQrCodeDialog);
        assertTrue(dialog.isShowing());
        assertNotNull(((ImageView) dialog.findViewById(R.id.qr_code_img)).getDrawable());
        dialog.findViewById(R.id.close).performClick();
        assertTrue(!dialog.isShowing());

        // This door is of the other QR kind, so it gets the other dialog class. It is dismissed
        // directly because the test needs nothing more from it.
        keyRow(activity, "地库入口").findViewById(R.id.tv_open_door).performClick();
        Dialog tianding = ShadowDialog.getLatestDialog();
        assertTrue(tianding instanceof TianDingScanQrCodeDialog);
        assertNotNull(((ImageView) tianding.findViewById(R.id.qr_code_img)).getDrawable());
        tianding.dismiss();
    }

    /** The door's back end tells the phone through a chat command message. */
    private static void command(String action, String messageBody) {
        // Builds a received CMD message with the action as its body and the JSON payload under
        // message_body. The tests assert the screen's reaction right after saveMessage, with no
        // wait.
        EMMessage cmd = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        cmd.addBody(new CmdMessageBody(action));
        cmd.setAttribute("message_body", messageBody);
        EMChatManager.getInstance().saveMessage(cmd);
    }

    @Test
    public void theDoorsOpenedCommandClosesTheQrDialogWithTheDoorSound() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // A non-zero duration lets the shadow player start, and the listener keeps every player
        // that is created.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        OpenDoorsActivity activity = openKeyList();
        keyRow(activity, "小区南门闸机").findViewById(R.id.tv_open_door).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ScanQrCodeDialog);

        // other commands leave the code on screen
        command("topic_new_message_remind", "{\"door_type\":\"lingling\"}");
        assertTrue(dialog.isShowing());

        // Only this action closes the dialog, and the door sound plays once: exactly one player is
        // created, and it is started.
        command("open_door_success_remind", "{\"door_type\":\"lingling\"}");
        assertTrue(!dialog.isShowing());
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void recordsKeptOfflineAreSentWhenTheNetworkReturns() throws Exception {
        OpenDoorRecordBean record = new OpenDoorRecordBean();
        record.lock_name = "1栋大堂门";
        // The record belongs to the logged-in user and to village 1, the default village set in
        // setUp, just like one kept after a failed open.
        record.setUser_id(ZJHApplication.getInstance().getLoginInfo().getUserID());
        record.setVillage_id(1L);
        record.create_time = "2024-01-02 08:00:00";
        record.error_code = "0000";
        OpenDoorRecordDao.getInstance().saveRecord(record);

        // The receiver is called directly with CONNECTIVITY_ACTION instead of through a broadcast,
        // so it runs at once on the test thread.
        new NetworkChangedReceiver().onReceive(ZJHApplication.getInstance(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        waitUntil(() -> server.store().list("door_records").size() == 1);
        assertEquals("1栋大堂门", server.store().list("door_records").get(0).getAsJsonObject().get("lock_name").getAsString());
        // The kept record is removed only after it reached the server, so both waits pass in this
        // order.
        waitUntil(() -> OpenDoorRecordDao.getInstance().getAllRecords().isEmpty());
    }
}
