/*
 * Checks the mine tab of the main screen against the server's account data. openMine switches to
 * the tab, then waits until the user main request has been made and its nickname is on screen. It
 * then settles so the other numbers are filled too. One test reads the head and opens the profile,
 * one taps each row and checks the activity started, and one edits bills and wallet before opening
 * the tab to check how amounts are shown.
 */
package com.elvafen.rh.ui.activity.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.community.MoreTopicActivity;
import com.elvafen.rh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.elvafen.rh.ui.activity.expressage.ExpressListActivity;
import com.elvafen.rh.ui.activity.property.ExamineMemberActivity;
import com.elvafen.rh.ui.activity.property.UserHouseActivity;
import com.elvafen.rh.ui.activity.property.park.ParkActivity;
import com.elvafen.rh.ui.activity.report.SuggestionActivity;
import com.elvafen.rh.ui.activity.user.wallet.MyWalletActivity;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The mine tab: the profile head from the stand-in (nickname, unpaid bills, balance, usable
 * coupons, member requests waiting), the rules for showing amounts, and the profile row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class NewMyFragmentTest {

    private StubServer server;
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

    private View openMine(MainActivity main) {
        main.switchTab(MainActivity.PAGE_MINE);
        View view = HomeScreens.page(main, NewMyFragment.class).getView();
        // Both the hit and the nickname are awaited, since the hit alone can come before the reply
        // is bound to the views.
        home.flow.until("head loaded", () -> server.hits("/v1/user/main") > 0
                && "测试用户".equals(text(view, R.id.tv_name)));
        // Only the nickname is waited for, so settle lets the rest of the head finish.
        home.flow.settle();
        return view;
    }

    /**
     * Reads a TextView's text by id; an id that is not a TextView fails with ClassCastException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void headShowsTheUsersAccountsAndTheProfileRowOpensTheProfile() {
        MainActivity main = home.startMain();
        View view = openMine(main);
        // Amounts show with two decimals: 120 unpaid reads "120.00".
        assertEquals("120.00", text(view, R.id.tv_my_bill_num));
        assertEquals("200.00", text(view, R.id.tv_my_balance_num));
        // one coupon usable, the other expired
        assertEquals("1", text(view, R.id.tv_my_coupons));
        // one member request waits in the user's room
        assertEquals(View.VISIBLE, view.findViewById(R.id.num_examine_member).getVisibility());
        assertEquals("1", text(view, R.id.num_examine_member));
        assertEquals("示例小区", text(view, R.id.first_fragment_top_textView));

        HomeScreens.click(view.findViewById(R.id.iv_protrait));
        UserDetailActivity detail = home.flow.reach(UserDetailActivity.class);
        assertEquals("测试用户", ((TextView) detail.findViewById(R.id.tv_user_nickname)).getText().toString());
    }

    @Test
    public void eachRowOpensItsScreen() {
        View view = openMine(home.startMain());
        // rows and screens are parallel arrays: the row at index i must open screens[i], so both
        // keep the same order and length.
        int[] rows = {R.id.ll_help_feed, R.id.rl_my_topic, R.id.ll_my_balance, R.id.ll_my_express,
                R.id.ll_my_car, R.id.ll_examine_member, R.id.ll_add_house, R.id.ll_add_member, R.id.rl_my_order};
        Class<?>[] screens = {SuggestionActivity.class, MoreTopicActivity.class, MyWalletActivity.class,
                ExpressListActivity.class, ParkActivity.class, ExamineMemberActivity.class,
                SelectCityActivity.class, UserHouseActivity.class, CommodityDetailWebActivity.class};
        for (int i = 0; i < rows.length; i++) {
            HomeScreens.click(view.findViewById(rows[i]));
            // A Class<?> array holds the screens, so each one is cast to an Activity class for
            // started.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) screens[i];
            // The loop never goes back, so every row is clicked on the same tab view and started
            // checks the launch that click made.
            home.flow.started(screen);
        }
    }

    @Test
    public void noBillDueShowsAllClearAndLargeAmountsAreShortened() {
        // Every bill marked paid leaves nothing due, which the head shows as "全清".
        for (JsonElement e : server.store().list("bills")) {
            e.getAsJsonObject().addProperty("bill_ispaid", 1);
        }
        JsonObject wallet = server.store().find("wallets", "userID", 10001);
        // 12345.6 is over ten thousand and shows as "1.2w+", one decimal of the ten-thousands with
        // a plus.
        wallet.addProperty("money_amount", 12345.6);

        View view = openMine(home.startMain());
        assertEquals("全清", text(view, R.id.tv_my_bill_num));
        assertEquals("1.2w+", text(view, R.id.tv_my_balance_num));
    }
}
