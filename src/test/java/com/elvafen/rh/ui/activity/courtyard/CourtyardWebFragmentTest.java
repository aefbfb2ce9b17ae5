/*
 * Checks the shop's web page fragment on the main screen: what the WebView loads for village one
 * and user 10001, the cart dot set from the server's cart items, the search box, and how the
 * page's WebViewClient routes links. open adds the fragment, marks it visible and waits for the
 * cart request before the tests read anything.
 */
package com.elvafen.rh.ui.activity.courtyard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.property.HomeScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The shop's web page (CourtyardWebFragment on the main screen): the yard page of the user's
 * village once shown, the cart dot from the stand-in's cart, the search box opening the goods
 * search, and the page's links routed to the goods list or the goods detail screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class CourtyardWebFragmentTest {

    /**
     * A getyardgoodslist link, which the page routes to the results screen.
     */
    private static final String GOODS_LIST = "https://h5.shop.example/yardadvertisement/advertisement/getyardgoodslist?category_id=3&type=0";
    /**
     * Any other link, which the page routes to the goods detail screen.
     */
    private static final String GOODS = "https://h5.shop.example/wuye/store/storeInfo/5";

    @Rule
    public final ShopScreens shop = ShopScreens.inVillageOne();

    private CourtyardWebFragment open() {
        MainActivity main = shop.home.startMain();
        CourtyardWebFragment page = CourtyardWebFragment.newInstance();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The visible hint is set by hand because no pager shows the fragment here.
        page.setUserVisibleHint(true);
        shop.flow.until("cart asked", () -> shop.server.hits("/v1/shopping/cart") > 0);
        shop.flow.settle();
        return page;
    }

    private static WebView web(CourtyardWebFragment page) {
        return (WebView) page.getView().findViewById(R.id.web_view);
    }

    @Test
    public void yardPageCartDotSearchAndLinks() {
        CourtyardWebFragment page = open();
        String loaded = shadowOf(web(page)).getLastLoadedUrl();
        // loaded is given as the failure message, so a mismatch shows the actual URL.
        assertTrue(loaded, loaded.startsWith("https://h5.shop.example/yardadvertisement/advertisement/"
                + "getyardalladvertisements?village_id=1&user_id=10001"));
        // two items wait in the user's cart
        shop.flow.until("cart dot", () -> page.getView().findViewById(R.id.buy_car_dot).getVisibility() == View.VISIBLE);

        HomeScreens.click(page.getView().findViewById(R.id.edit_search));
        shop.flow.started(CommoditySearchActivity.class);

        // a goods list link opens the list screen, any other link the goods detail
        shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), GOODS_LIST);
        // The link is passed on unchanged as extra_url.
        assertEquals(GOODS_LIST, shop.flow.started(CommoditySearchResultActivity.class).getStringExtra("extra_url"));
        shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), GOODS);
        assertEquals(GOODS, shop.flow.started(CommodityDetailWebActivity.class).getStringExtra("extra_url"));
        // the yard page itself stays
        assertEquals(loaded, shadowOf(web(page)).getLastLoadedUrl());
    }

    @Test
    public void anEmptyCartShowsNoDot() {
        // Rows are removed in place from the store's list until it is empty, before open, so the
        // first cart request finds nothing.
        while (shop.server.store().list("cart_items").size() > 0) {
            shop.server.store().list("cart_items").remove(0);
        }
        CourtyardWebFragment page = open();
        // Read right after open with no polling, so the dot must already be hidden once the cart
        // request has settled.
        assertEquals(View.GONE, page.getView().findViewById(R.id.buy_car_dot).getVisibility());
    }
}
