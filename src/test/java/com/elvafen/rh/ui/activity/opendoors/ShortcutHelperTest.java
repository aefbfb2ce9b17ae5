package com.elvafen.rh.ui.activity.opendoors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.courtyard.ShopScreens;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.ui.activity.user.NewMyFragment;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowShortcutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick-open-door launcher shortcut, from the mine tab's row: which shortcuts the village's
 * door control calls for, each pinned once, opening the main screen with the door kind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class ShortcutHelperTest {

    private static final String INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";

    @Rule
    public final ShopScreens shop = ShopScreens.loggedIn();

    /** The main screen once the home page has the village's door control, on the mine tab. */
    private View mineOf(MainActivity main) {
        shop.home.flow.until("home loaded", () -> ZJHApplication.getInstance().getFirstMainBean() != null);
        main.switchTab(MainActivity.PAGE_MINE);
        return HomeScreens.page(main, NewMyFragment.class).getView();
    }

    private static List<String> pinned(MainActivity main) {
        ShortcutManager manager = main.getSystemService(ShortcutManager.class);
        List<String> labels = new ArrayList<>();
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            labels.add(info.getShortLabel().toString());
        }
        return labels;
    }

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
        ShortcutInfo info = main.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals(MainActivity.class.getName(), info.getIntent().getComponent().getClassName());
        assertEquals("miaodou", info.getIntent().getStringExtra("android.intent.extra.shortcut.NAME"));

        // a second tap finds it there
        HomeScreens.click(mine.findViewById(R.id.rl_open_door_quick));
        assertEquals(1, pinned(main).size());
        assertEquals("该快捷方式已存在", LoginFlow.toast());
    }

    @Test
    public void aTwoChannelVillageGetsTheQrAndTheBluetoothShortcut() {
        JsonObject control = shop.server.store().find("home_pages", "village_id", 1).getAsJsonObject("village_doorcontrol");
        control.addProperty("issupport_two_channe", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(INSTALL_SHORTCUT);
        MainActivity main = shop.home.startMain();
        View mine = mineOf(main);

        HomeScreens.click(mine.findViewById(R.id.rl_open_door_quick));
        assertEquals(2, pinned(main).size());
        assertTrue(pinned(main).contains(main.getString(R.string.qrcode_open_door)));
        assertTrue(pinned(main).contains(main.getString(R.string.tianding_open_door)));
    }

    @Test
    public void withoutTheLauncherPermissionItIsAskedForFirst() {
        MainActivity main = shop.home.startMain();
        View mine = mineOf(main);
        HomeScreens.click(mine.findViewById(R.id.rl_open_door_quick));
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(0, pinned(main).size());
    }
}
