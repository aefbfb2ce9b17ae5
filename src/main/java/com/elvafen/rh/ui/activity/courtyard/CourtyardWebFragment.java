/*
 * Hosts the shop home page in the BaseBrowserFragment web view, inside a pull-to-refresh layout,
 * with a search bar, a like button and a cart button that each open another activity. The home
 * page URL is built from the application's village and user ids and loaded only the first time the
 * fragment becomes visible. loadUrl routes each URL it receives: the home page loads in place,
 * while other URLs start BuuActivity, HouseHousekeeperActivity, CommoditySearchResultActivity or
 * CommodityDetailWebActivity. Every resume asks the server for the cart and toggles the cart dot.
 * After the fragment has been paused or hidden, the page's setCartNum script is also called again.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshRelativeLayout;
import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.ShoppingCartBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.buu.BuuActivity;
import com.elvafen.rh.ui.activity.househousekeeper.HouseHousekeeperActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserFragment;
import com.elvafen.rh.ui.view.ZJHWebView;

import okhttp3.Request;

public class CourtyardWebFragment extends BaseBrowserFragment {

    /**
     * Visible only while the server reports more than zero items in the cart.
     */
    private ImageView cartDot;
    /**
     * Last value passed to setUserVisibleHint; onResume starts page tracking only when it is true.
     */
    private boolean visibleToUser;
    private PullToRefreshRelativeLayout refreshLayout;

    public static CourtyardWebFragment newInstance() {

        // An arguments Bundle must exist, because setUserVisibleHint writes the page URL into
        // getArguments(), which would otherwise be null.
        Bundle args = new Bundle();
        CourtyardWebFragment fragment = new CourtyardWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        // webView is a base-class field and must be set by the time super returns, since listeners
        // are attached to it just below.
        View v = super.onCreateView(inflater, parent, savedInstanceState);
        final LinearLayout searchContainer = (LinearLayout) v.findViewById(R.id.ll_search_container);
        final EditText searchEdit = (EditText) v.findViewById(R.id.edit_search);
        ImageView likeButton = (ImageView) v.findViewById(R.id.iv_like);
        ImageView cartButton = (ImageView) v.findViewById(R.id.iv_buy_car);
        cartDot = (ImageView) v.findViewById(R.id.buy_car_dot);
        refreshLayout = (PullToRefreshRelativeLayout) v.findViewById(R.id.refresh_relative_layout);

        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Any touch on the page ends a refresh animation that is still running. Returning false
        // lets the web view handle the touch as usual.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                refreshLayout.onRefreshComplete();
                return false;
            }
        });
        // Pulling down reloads the current page. The pull-up callback is empty because the mode is
        // only ever PULL_FROM_START or DISABLED.
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RelativeLayout>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<RelativeLayout> refreshView) {
                webView.reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RelativeLayout> refreshView) {

            }
        });
        ((ZJHWebView) webView).setOnCustomScroolChangeListener(new ZJHWebView.OnCustomScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // pull-to-refresh and the transparent search bar only while scrolled to the top
                if (webView.getHeight() + webView.getScrollY() == (webView.getHeight())) {
                    // Reached only when getScrollY() is 0. With a height of 800, a scroll of 0
                    // gives 800 == 800; a scroll of 120 gives 920, which takes the else branch.
                    refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    searchContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
                    searchEdit.setBackgroundResource(R.drawable.shape_bg_white_15);
                } else {
                    // With pull disabled away from the top, a downward drag scrolls the page back
                    // instead of starting a refresh.
                    refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
                    searchContainer.setBackgroundColor(getResources().getColor(R.color.white));
                    searchEdit.setBackgroundResource(R.drawable.shape_bg_eeeeee_15);
                }
            }
        });
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        // Opens the goods list page for the current village id and records the collection event.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CommodityDetailWebActivity.class);
                intent.putExtra("extra_url",
                        "https://h5.shop.example/yardadvertisement/advertisement/getyardgoodslist?category_id=f&type=1&village_id="
                                + ZJHApplication.getInstance().getVillageId());
                startActivity(intent);
                StatTracker.trackEvent(getActivity(), "youxuan_collection", null);
            }
        });
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CommodityDetailWebActivity.class);
                intent.putExtra("extra_url",
                        "https://h5.shop.example/shopping/cart");
                startActivity(intent);
                StatTracker.trackEvent(getActivity(), "youxuan_shoppingcart", null);
            }
        });
        return v;
    }

    private void openSearch(){
        startActivity(new Intent(getActivity(), CommoditySearchActivity.class));

        StatTracker.trackEvent(getActivity(), "youxuan_select", null);
    }

    /**
     * Set on the first pause or hide and never cleared, so from then on each resume or return to
     * visibility calls updateCartNum.
     */
    private boolean wasPaused = false;
    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
        StatTracker.trackPageEnd(getActivity(), "youxuan");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (visibleToUser) {
            StatTracker.trackPageStart(getActivity(), "youxuan");
        }

        // Runs on every resume, so the cart dot follows changes made in the activities started
        // from here.
        loadCartCount();

        if (wasPaused) {
            updateCartNum();
        }

    }

    /**
     * The dot is hidden on a request error and for a null response or a count of zero or less. It
     * is shown only when num is positive.
     */
    private void loadCartCount(){
        PortBusinessApi.getInstance().getShoppingCart(new BusinessCallback<ShoppingCartBean>() {
            @Override
            public void onSuccess(ShoppingCartBean rsp) {
                showCartDot(rsp);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                cartDot.setVisibility(View.GONE);
            }

            public void showCartDot(ShoppingCartBean bean) {
                if (bean != null && bean.getNum() > 0) {
                    cartDot.setVisibility(View.VISIBLE);
                } else {
                    cartDot.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Makes the home page URL get built and loaded once per fragment instance, on the first time
     * the fragment becomes visible.
     */
    private boolean hasLoadedUrl;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        visibleToUser = isVisibleToUser;
        if (visibleToUser && !hasLoadedUrl) {
            hasLoadedUrl = true;
            url = "https://h5.shop.example/yardadvertisement/advertisement/getyardalladvertisements?village_id="
                    + ZJHApplication.getInstance().getVillageId()
                    + "&user_id="
                    + ZJHApplication.getInstance().getUserID();
            getArguments().putString("extra_url", url);

            // Goes through the loadUrl override below, which loads this URL in place because it
            // contains the getyardalladvertisements path.
            loadUrl(url);

            // close the loading dialog shortly after the first load starts
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            }, 400);
        }

        // When hidden, any refresh animation left running is stopped. refreshLayout is null if
        // this hint arrives before onCreateView has run.
        if (visibleToUser && wasPaused) {
            updateCartNum();
        } else if (!visibleToUser) {
            wasPaused = true;
            if(refreshLayout != null){
                refreshLayout.onRefreshComplete();
            }
        }
    }

    /**
     * Runs the page's setCartNum JavaScript function in the web view; it has an effect only if the
     * loaded page defines that function.
     */
    private void updateCartNum(){
        webView.loadUrl("javascript:setCartNum()");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_courtyard_web;
    }

    /**
     * Checks run in order and the first match wins. An empty URL does nothing. A URL equal to
     * buuUrl, or one holding both service id parameters, opens BuuActivity. Any URL containing
     * /fangguanjia/ opens HouseHousekeeperActivity. Only the home page URL loads in this web view.
     * A getyardgoodslist URL, such as the like button's, opens CommoditySearchResultActivity, and
     * anything else opens CommodityDetailWebActivity.
     */
    @Override
    public void loadUrl(String url) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        if(url.equals(BuuActivity.buuUrl) || (url.contains(BuuActivity.serviceIdParam) && url.contains(BuuActivity.subServiceIdParam))){
            Intent intent = new Intent();
            intent.setClass(getActivity(), BuuActivity.class);
            intent.putExtra("extra_url", url);
            getActivity().startActivity(intent);
            return;
        }
        if(url.contains("/fangguanjia/")){
            Intent intent= new Intent();
            intent.setClass(getActivity(), HouseHousekeeperActivity.class);
            intent.putExtra("extra_url", url);
            getActivity().startActivity(intent);
            return;
        }
        if(url.contains("https://h5.shop.example/yardadvertisement/advertisement/getyardalladvertisements")){
            super.loadUrl(url);
        }else {
            if(url.contains("advertisement/getyardgoodslist")){
                Intent intent = new Intent(getActivity(), CommoditySearchResultActivity.class);
                intent.putExtra("extra_url", url);
                startActivity(intent);
            }else {
                Intent intent = new Intent(getActivity(), CommodityDetailWebActivity.class);
                intent.putExtra("extra_url", url);
                startActivity(intent);
            }
        }
    }

    @Override
    public void logPageStarted(WebView view, String url) {
        super.logPageStarted(view, url);
        // Shows the refresh indicator at every page start, including starts caused by reload().
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onPageFinished2(WebView view, String url) {
        super.onPageFinished2(view, url);
        // Stops the indicator and has the loaded page refresh its cart count.
        refreshLayout.onRefreshComplete();
        webView.loadUrl("javascript:setCartNum()");
    }
}
