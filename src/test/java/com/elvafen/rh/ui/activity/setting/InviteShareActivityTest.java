/*
 * Follows the invite flow from the main screen. It taps share in the mine tab's invite panel,
 * expects the app's not-installed message, and closes the panel. It then opens the invite screen
 * through the link router and checks the user's code, the picture's resource and the two share
 * tiles.
 */
package com.elvafen.rh.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.ui.activity.user.NewMyFragment;
import com.elvafen.rh.utils.UrlRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Inviting friends: the mine tab's invite panel and the invite screen (reached through the app's
 * link router, as a home banner does) with its pinned picture, the user's code and its share grid;
 * WeChat is not installed, so each share ends with the app's own message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class InviteShareActivityTest {

    private StubServer server;
    /**
     * Wraps the stub server; it starts the main screen and follows the screens started after
     * clicks.
     */
    private HomeScreens home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        home = new HomeScreens(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void invitePanelAndScreenShareTheCodeOrTellWechatIsMissing() {
        MainActivity main = home.startMain();
        main.switchTab(MainActivity.PAGE_MINE);
        View mine = HomeScreens.page(main, NewMyFragment.class).getView();
        HomeScreens.click(mine.findViewById(R.id.ll_invite_share));
        // The latest popup is the invite panel the click just showed.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Clears earlier toasts so the next toast read belongs to this tap.
        ShadowToast.reset();
        HomeScreens.click(panel.getContentView().findViewById(R.id.ll_wx));
        assertEquals(main.getString(R.string.not_install_wx_app), LoginFlow.toast());
        HomeScreens.click(panel.getContentView().findViewById(R.id.iv_close));
        assertFalse(panel.isShowing());

        // Opened through the router with the current login info, not started directly.
        UrlRouter.with(main, ZJHApplication.getInstance().getLoginInfo()).open(main, "ojzh://public/share");
        InviteShareActivity invite = home.flow.reach(InviteShareActivity.class);
        // Settling lets the code loaded from the server reach the screen.
        home.flow.settle();
        assertEquals("邀请码：INV10001",
                ((TextView) invite.findViewById(R.id.share_invitation_code)).getText().toString());
        // the picture the screen also loads by its pinned number
        assertEquals("img_invitation_share", invite.getResources().getResourceEntryName(2131231702));
        ImageView picture = (ImageView) invite.findViewById(R.id.invitation_img);
        // The picture on screen must come from that same id.
        assertEquals(2131231702, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // the share grid offers a WeChat chat and the moments (a tap shares the picture loaded above)
        GridView grid = (GridView) invite.findViewById(R.id.grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        // Each tile is built fresh and identified by its label.
        assertEquals("微信好友", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_share)).getText().toString());
        assertEquals("朋友圈", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_share)).getText().toString());
    }
}
