/*
 * Checks the shop tab on the main screen: the goods list loaded ten at a time, the favourites
 * count, the coupons page with its my-coupons link, following a coupon through its detail to its
 * goods, and the empty state when nothing is on sale. open starts MainActivity through the home
 * rule, adds a new CourtyardFragment over the content and waits for the goods list request, so
 * every test starts after that first request. follow hands a URL to the WebViewClient of the first
 * WebView under a view, as if the page had followed a link.
 */
package com.elvafen.rh.ui.activity.courtyard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.ui.view.recyclerview.CommonRecyclerView;
import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The shop tab of goods and coupons (CourtyardFragment on the main screen): the goods from the
 * stand-in, ten a page, the next page when the list is scrolled to its end, the favourites count;
 * favourites open the favourites screen; the coupons page brings the "my coupons" link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class CourtyardFragmentTest {

    @Rule
    public final ShopScreens shop = ShopScreens.inVillageOne();

    private CourtyardFragment open() {
        MainActivity main = shop.home.startMain();
        CourtyardFragment page = new CourtyardFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Waits for the goods list endpoint to be called; settle then lets the response reach the
        // adapter.
        shop.flow.until("goods asked", () -> shop.server.hits("/v1/shopping/goods/lists") > 0);
        shop.flow.settle();
        return page;
    }

    private static CommonRecyclerView goods(CourtyardFragment page) {
        return (CommonRecyclerView) page.getView().findViewById(R.id.recycler_view);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void goodsAreListedAPageAtATimeWithTheFavouritesCount() {
        CourtyardFragment page = open();
        CommonRecyclerView list = goods(page);
        CourtyardListAdapter adapter = (CourtyardListAdapter) list.getAdapter();
        // At least ten rows means the first page has arrived.
        shop.flow.until("first page", () -> adapter.getDataCount() >= 10);
        // The count in the label comes from the user's two favourites on the server.
        assertEquals("我的收藏(2)", text(page.getView(), R.id.my_collection_tv));

        // newest first; laying the rows out reaches the end of the list, which asks for the rest
        View first = HomeScreens.cell(list, 0);
        assertEquals("坚果礼盒", text(first, R.id.summary));
        assertEquals("69.90", text(first, R.id.current_price));
        // 12 means the second page added two rows to the first ten.
        shop.flow.until("second page", () -> adapter.getDataCount() == 12);
        assertEquals(2, adapter.getLoadStates());
        // Position 12 is the footer after the twelve goods rows at 0 to 11.
        assertEquals("暂时就这么多了，更多好货在筹备.", text(HomeScreens.cell(list, 12), R.id.foot_view_item_tv));

        HomeScreens.click(page.getView().findViewById(R.id.my_collection_layout));
        // started only checks that the intent was asked for; the favourites screen is not run.
        shop.flow.started(MyCollectionActivity.class);
    }

    @Test
    public void theCouponsPageBringsTheMyCouponsLink() {
        CourtyardFragment page = open();
        View myCoupon = page.getView().findViewById(R.id.my_coupon);
        // The link stays hidden while the goods page is showing.
        assertEquals(View.GONE, myCoupon.getVisibility());

        // a radio button has no click listener of its own: the tap checks it
        page.getView().findViewById(R.id.rb_coupon).performClick();
        // The coupons page is pager index 1.
        assertEquals(1, ((ViewPager) page.getView().findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, myCoupon.getVisibility());

        HomeScreens.click(myCoupon);
        Intent web = shop.flow.started(WebBrowserActivity.class);
        assertEquals("https://h5.courtyard.example/wechat/coupon/mycoupon/", web.getStringExtra("extra_url"));
    }

    @Test
    public void aCouponsDetailListsTheGoodsItIsFor() {
        CourtyardFragment page = open();
        page.getView().findViewById(R.id.rb_coupon).performClick();
        // the coupons page opens a coupon, whose page asks for its goods
        follow(page.getView(), "https://h5.courtyard.example/wechat/coupon/?action=coupon_detail&coupon_id=11&ucid=7001");
        CouponDetailWebActivity detail = (CouponDetailWebActivity) shop.flow.app.start(shop.flow.started(CouponDetailWebActivity.class));
        // The link names coupon 11 and goods 1 and 3, which the list below must show in that
        // order.
        follow(detail.getWindow().getDecorView(), "https://h5.community.example/wechat/coupon/detail?action=coupon_goods&coupon_id=11&shopping_id=1,3");
        CouponGoodsActivity goods = (CouponGoodsActivity) shop.flow.app.start(shop.flow.started(CouponGoodsActivity.class));
        CommonRecyclerView list = (CommonRecyclerView) goods.findViewById(R.id.recycler_view);
        // At least two rows are needed before cells 0 and 1 are read.
        shop.flow.until("goods listed", () -> list.getAdapter().getItemCount() >= 2);
        assertEquals("有机大米5kg", text(HomeScreens.cell(list, 0), R.id.summary));
        assertEquals("纯牛奶12盒", text(HomeScreens.cell(list, 1), R.id.summary));
        assertTrue(text(goods.getWindow().getDecorView(), R.id.coupon_tips).contains("10元代金券"));
    }

    private static void follow(View root, String url) {
        WebView web = ShopScreens.web(root);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void withNoGoodsOnSaleTheEmptyStateShows() {
        // Every goods row is taken off sale before open, so the first list request already finds
        // nothing.
        for (JsonElement e : shop.server.store().list("goods")) {
            e.getAsJsonObject().addProperty("goods_status", 0);
        }
        CourtyardFragment page = open();
        // The empty layout is checked for null first because it may not exist yet when polling
        // starts.
        shop.flow.until("empty shown", () -> page.getView().findViewById(R.id.ll_loading_layout_empty) != null
                && page.getView().findViewById(R.id.ll_loading_layout_empty).getVisibility() == View.VISIBLE);
        // The list itself is hidden while the empty state shows.
        assertEquals(View.GONE, goods(page).getVisibility());
    }
}
