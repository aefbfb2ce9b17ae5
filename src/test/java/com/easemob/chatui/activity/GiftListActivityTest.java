/*
 * Before each test the village is chosen, and the test waits until VillageCottageService returns a
 * non-empty village list. The single test opens GiftListActivity, waits for a gift row past the
 * pull-to-refresh headers, checks the title and author and that one list request was made. It then
 * taps the gift and reads the address handed to WebBrowserActivity.
 */
package com.easemob.chatui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.StubServer;

/**
 * The gift box: the gifts of the user's village from the stand-in; a gift opens its detail page
 * for the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class GiftListActivityTest {

    private StubServer server;
    private HomeScreens home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        home = new HomeScreens(server);
        // The screen is started only after this wait, so it opens with the villages already in
        // place.
        home.chooseVillageOne();
        // the user's villages, as the app keeps them once fetched
        home.flow.until("villages known", () -> {
            List<?> villages = VillageCottageService.getInstance().getVillages();
            return villages != null && !villages.isEmpty();
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void giftsOfTheVillageAreListedAndOpenTheirDetail() {
        GiftListActivity screen = (GiftListActivity) home.flow.app.start(
                new Intent(RuntimeEnvironment.getApplication(), GiftListActivity.class));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        // Headers come before the gifts: with one header, the first gift is at position 1, and a
        // count greater than first means at least one gift row.
        int first = list.getHeaderViewsCount();
        home.flow.until("gifts loaded", () -> list.getAdapter().getCount() > first);
        // Exactly one request: the screen must not ask again while loading.
        assertEquals(1, server.hits("/v1/service/giftbox/list"));
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("新住户礼包", ((TextView) row.findViewById(R.id.tv_item_community_notice_title)).getText().toString());
        assertEquals("示例物业", ((TextView) row.findViewById(R.id.tv_item_community_notice_author)).getText().toString());

        // The click uses the same adapter position as the row read above.
        list.performItemClick(row, first, 0);
        String url = home.flow.started(WebBrowserActivity.class).getStringExtra("extra_url");
        // The detail address carries the gift's id and the logged-in user's id as the userID
        // parameter.
        assertEquals("https://h5.community.example/village/giftbox/detail/701?userID=10001", url);
    }
}
