/*
 * Checks the home tab of MainActivity against a fresh stub server in each test. HomeScreens starts
 * the activity and gives access to the fragment and its lists. home.flow.until waits on server
 * hits and adapter counts before the views are read. The tests cover the loaded grid, cards and
 * notice, the housekeeper chat, the offline state, and a card kind the user opted out of, which
 * the test seeds in the server's store before the screen starts.
 */
package com.elvafen.rh.ui.activity.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.message.ChatBrowserActivity;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.ui.view.marquee.MarqueeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The home tab: the user's village, the service grid, the cards and the notice, from the
 * stand-in; the grid's "更多" opens the more services screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class MainFirstFragmentTest {

    private StubServer server;
    private HomeScreens home;

    @Before
    public void setUp() throws Exception {
        // Has to run before HomeScreens is built, because HomeScreens takes the server and the
        // app's calls have to go there from the start.
        server = StubServer.start().useAsApiBase();
        home = new HomeScreens(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeShowsVillageServicesCardsAndNotice() {
        MainActivity main = home.startMain();
        MainFirstFragment page = HomeScreens.page(main, MainFirstFragment.class);
        View view = page.getView();
        RecyclerView grid = (RecyclerView) view.findViewById(R.id.rcv_main_service);
        RecyclerView cards = (RecyclerView) view.findViewById(R.id.rcv_main_card_service);
        // A hit count alone would race the adapters filling up, so the wait also needs 8 grid
        // cells (seven services plus "更多") and 2 cards.
        home.flow.until("home loaded", () -> server.hits("/v1/public/service/morelist") > 0
                && grid.getAdapter().getItemCount() == 8 && cards.getAdapter().getItemCount() == 2);

        // the default village is the one the user's house is in
        assertEquals("示例小区", ((TextView) view.findViewById(R.id.first_fragment_top_textView)).getText().toString());
        // The village id is checked on the application too, not only the label, so later requests
        // use village 1.
        assertEquals(1L, ZJHApplication.getInstance().getVillageId());
        // seven services of the village, then "更多"
        assertEquals("开门", HomeScreens.cellText(grid, 0));
        // Index 7 is the last of the 8 cells counted above.
        assertEquals("更多", HomeScreens.cellText(grid, 7));
        // the notice is the card that is neither a picture nor a picture list
        MarqueeView<?, ?> marquee = (MarqueeView<?, ?>) view.findViewById(R.id.marqueeView);
        // The marquee has a current view only after notice items have reached it.
        assertNotNull(marquee.getCurrentView());
        assertEquals("本周六9:00-12:00停水检修",
                ((TextView) marquee.getCurrentView().findViewById(R.id.tv_msg_content)).getText().toString());

        // Tapping the last cell has to lead to MoreServiceActivity, and reach fails otherwise.
        HomeScreens.click(HomeScreens.cell(grid, 7));
        home.flow.reach(MoreServiceActivity.class);
    }

    @Test
    public void callingTheHousekeeperOpensTheChatWithTheVillageManager() {
        View view = HomeScreens.page(home.startMain(), MainFirstFragment.class).getView();
        View call = view.findViewById(R.id.tv_call_chat);
        // The call entry becomes visible only after loading, so the test waits for isShown before
        // tapping.
        home.flow.until("housekeeper shown", call::isShown);
        HomeScreens.click(call);
        Intent chat = home.flow.started(ChatBrowserActivity.class);
        // The chat URL carries the logged-in account as its username, with type=user.
        assertEquals("https://butler.service.example/login?username=13800000001&type=user", chat.getStringExtra("extra_url"));
        // signed up with the manager of the user's village (李管家)
        assertEquals("13900000002", server.store().find("im_users", "customerPhone", "13800000001").get("managerUsername").getAsString());
    }

    @Test
    public void withoutANetworkTheHomeOffersToRetry() {
        // The connectivity shadow is changed before startMain, so the home's very first network
        // check already sees no network.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = home.startMain();
        View view = HomeScreens.page(main, MainFirstFragment.class).getView();
        // ll_no_net is the retry view, shown together with the network toast.
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_no_net).getVisibility());
        assertEquals(main.getString(R.string.network_unavailable), LoginFlow.toast());
        // picking a village needs the network too
        HomeScreens.click(view.findViewById(R.id.first_fragment_top_textView));
        // No card request reached the server, which shows that the tap on the village label
        // stopped at the network check.
        assertEquals(0, server.hits("/v1/service/card"));
    }

    @Test
    public void cardsOfAKindNoLongerReceivedLeaveTheHome() {
        // the user stopped receiving "热门推荐" (D200) on the manage screen
        com.google.gson.JsonObject s = new com.google.gson.JsonObject();
        // The subscription row goes into the store before the home starts, so the first card
        // request already sees it.
        s.addProperty("user_id", "10001");
        s.addProperty("dynamic_no", "D200");
        s.addProperty("is_receive", 1);
        server.store().list("card_subscriptions").add(s);

        MainActivity main = home.startMain();
        View view = HomeScreens.page(main, MainFirstFragment.class).getView();
        RecyclerView cards = (RecyclerView) view.findViewById(R.id.rcv_main_card_service);
        // The hit tells that the card request happened, and settle lets the adapter take the
        // reply. Compared with the 2 cards of the first test, only 1 is left with the D200 kind
        // turned off.
        home.flow.until("cards loaded", () -> server.hits("/v1/public/service/morelist") > 0);
        home.flow.settle();
        assertEquals(1, cards.getAdapter().getItemCount());
    }
}
