/*
 * Tests the goods search screen and its results screen for village one, both sharing the
 * SearchHistory store, which is cleared before every test. search types a keyword into edit_search
 * and fires the IME search action, the way both screens receive a search; chip reads one history
 * entry from the FlowLayout. The first test follows a keyword into the history, the results intent
 * and its loaded URL, then searches again on the results page and backs out. The other two check
 * clearing the history behind a confirm dialog and the results page's clear button.
 */
package com.elvafen.rh.ui.activity.courtyard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.ui.view.FlowLayout;
import com.elvafen.rh.utils.SearchHistory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickPositive;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.dialog;

/**
 * Goods search (CommoditySearchActivity → CommoditySearchResultActivity): a keyword searched is
 * kept in the history and opens the results page for it in the user's village; the results page
 * searches again in place; back from the results leaves the search too; the history can be
 * cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class CommoditySearchActivityTest {

    @Rule
    public final ShopScreens shop = ShopScreens.inVillageOne();

    @Before
    public void setUp() throws Exception {
        // The history outlives a single test, so without this the chip indices and the empty view
        // would depend on test order.
        SearchHistory.clearSearchHistory();
    }

    private CommoditySearchActivity open() {
        return (CommoditySearchActivity) shop.flow.app.start(
                new Intent(RuntimeEnvironment.getApplication(), CommoditySearchActivity.class));
    }

    private static void search(Activity screen, String keyword) {
        EditText box = (EditText) screen.findViewById(R.id.edit_search);
        box.setText(keyword);
        // Firing IME_ACTION_SEARCH on the box acts as the keyboard's search key; setText alone
        // starts no search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String chip(CommoditySearchActivity screen, int index) {
        // Index 0 is the newest entry, as the tests below rely on.
        return ((TextView) ((FlowLayout) screen.findViewById(R.id.rcv_history)).getChildAt(index)).getText().toString();
    }

    @Test
    public void aSearchIsKeptAndShowsTheResultsPage() {
        CommoditySearchActivity screen = open();
        // rl_kong is visible while the history is empty.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_kong).getVisibility());

        search(screen, "大米");
        assertEquals("大米", chip(screen, 0));
        assertEquals(View.GONE, screen.findViewById(R.id.rl_kong).getVisibility());
        Intent results = shop.flow.started(CommoditySearchResultActivity.class);
        assertEquals("大米", results.getStringExtra("search_key"));
        // The URL carries the keyword in encoded form and village_id=1 from the rule's village.
        assertEquals("https://h5.mall.example/shopping/search?keyword=%E5%A4%A7%E7%B1%B3&village_id=1",
                results.getStringExtra("extra_url"));

        CommoditySearchResultActivity page = (CommoditySearchResultActivity) shop.flow.app.start(results);
        assertEquals("大米", ((EditText) page.findViewById(R.id.edit_search)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.web_view);
        // Only the start is compared, so anything the page appends after these parameters is
        // allowed.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://h5.mall.example/shopping/search?keyword=%E5%A4%A7%E7%B1%B3&village_id=1"));

        // another search on the results page loads in place and joins the history
        search(page, "鸡蛋");
        // Here the whole URL must match: the second search reloads the same WebView with the new
        // keyword.
        assertEquals("https://h5.mall.example/shopping/search?keyword=%E9%B8%A1%E8%9B%8B&village_id=1",
                shadowOf(web).getLastLoadedUrl());
        // Newest first: the second keyword takes index 0 and pushes the first to index 1.
        assertEquals("鸡蛋", SearchHistory.getSearchHistory().get(0));
        assertEquals("大米", SearchHistory.getSearchHistory().get(1));

        // back from the results closes the search as well
        page.onBackPressed();
        // The results page reports RESULT_OK as it finishes, which is what the search screen gets
        // back.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theHistoryIsClearedAfterConfirming() {
        // Entries are added before the screen opens so they show at creation; the one added last
        // shows first.
        SearchHistory.addSearchHistory("牛奶");
        SearchHistory.addSearchHistory("草莓");
        CommoditySearchActivity screen = open();
        assertEquals("草莓", chip(screen, 0));
        assertEquals("牛奶", chip(screen, 1));

        LoginFlow.click(screen, R.id.iv_delete);
        // Nothing is cleared until the dialog's positive button is pressed.
        clickPositive(dialog(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_kong).getVisibility());
        // The chips are removed from the layout as well as the entries from the store.
        assertEquals(0, ((FlowLayout) screen.findViewById(R.id.rcv_history)).getChildCount());
        assertTrue(SearchHistory.getSearchHistory().isEmpty());
    }

    @Test
    public void theClearButtonOfTheResultsPageEmptiesTheBox() {
        // The results page is started directly, without going through the search screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommoditySearchResultActivity.class);
        intent.putExtra("search_key", "大米");
        intent.putExtra("extra_url", "https://h5.mall.example/shopping/search?keyword=%E5%A4%A7%E7%B1%B3&village_id=1");
        CommoditySearchResultActivity page = (CommoditySearchResultActivity) shop.flow.app.start(intent);
        EditText box = (EditText) page.findViewById(R.id.edit_search);
        View clear = page.findViewById(R.id.iv_clear);
        box.setText("大米 鸡蛋");
        // The clear button appears as soon as the box holds text.
        assertEquals(View.VISIBLE, clear.getVisibility());
        LoginFlow.click(page, R.id.iv_clear);
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        // blanks alone show no clear button
        box.setText("  ");
        // Text made only of spaces counts as empty for the button.
        assertEquals(View.GONE, clear.getVisibility());
    }
}
