/*
 * Shows a store goods page in the inherited WebView and adds native behaviour around it. Each URL
 * passed to loadPage gets normalised, and loadPage reads the goods id that the favourite and buy
 * buttons use. A share button appears only on store-info pages. JavaScript on the page feeds state
 * back through the annotated methods: share data, whether an order exists, and analytics events.
 * handleUrl adds group-buy info from pay links. onBackPressed and openCommonQuestions use that
 * state and the current URL to go back in the WebView, open a fresh copy of this activity on an
 * order, notice or pay-result page, or finish.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.PointJsonBean;
import com.elvafen.rh.bridge.ShareBean;
import com.elvafen.rh.bridge.TuanGouBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.view.dialog.BuyDecideDialog;
import com.elvafen.rh.utils.AndroidUtils;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.SoftKeyboardAdjuster;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import okhttp3.Request;

/**
 * Describe: 精选商品详情页
 */
public class CommodityDetailWebActivity extends BaseBrowserActivity {

    /**
     * Created on the first buy click with the goodsId of that moment and then reused, so a later
     * change of goodsId does not reach the dialog.
     */
    private BuyDecideDialog buyDecideDialog;
    /**
     * Parsed in loadPage from the digits after /wuye/store/storeInfo/; stays 0 until a loaded URL
     * has that segment, and that 0 is then what the buy dialog and favourite request receive.
     */
    private int goodsId;
    /**收藏状态 1：收藏；0：未收藏*/
    private int favoriteState;

    /**
     * Every URL that finishes loading is appended and nothing removes entries, so element 0 stays
     * the first page this activity loaded; handleUrl uses that to tell whether this activity was
     * opened on the address page.
     */
    private List<String> urlHistory = new ArrayList<>();
    /**
     * Set by the page through isCreateOrder; while true, back on the pay-order page asks the page
     * to show its dialog instead of leaving.
     */
    private boolean orderGenerated = false;  //是否生成订单
    /**
     * Set from a pay link's activity type in handleUrl; openCommonQuestions reads it on the
     * pay-success page to choose between the group-buy notice and the order list.
     */
    private boolean bulkActivity = false;  //是否团购下单
    /**
     * Captured with tuanGoodsId from get_activity_type() on a pay link, and put into the notice
     * URL by getPreviousUrl.
     */
    private String tuanExtId;   //社团id（团购）
    private String tuanGoodsId;  //团购商品id


    /**
     * Filled by the page through showShare; shareToWeChat refuses to share while it or its body is
     * null.
     */
    private ShareBean shareBean;


    @Override
    protected int getContentRes() {
        return R.layout.activity_commodity_detail;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // One listener serves both title buttons and dispatches on the clicked view id; the left
        // button goes through this class's onBackPressed, so it gets the same page-aware handling
        // as the system back key.
        mTitleBuilder.addMainTitle(R.drawable.icon_back, R.string.nullString, -1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.title_ib_left:
                        onBackPressed();
                        break;
                    case R.id.title_ib_right:
                        showSharePopup(view);
                        break;
                    default:
                }
            }
        });
        // The share button starts hidden; loadPage and showShare show it only for URLs containing
        // /wuye/store/storeInfo.
        mTitleBuilder.findViewById2(R.id.title_ib_right).setVisibility(View.GONE);
    }

    /**
     * 弹出分享窗口
     */
    private void showSharePopup(View v) {
        //统计分享点击
        StatTracker.trackEvent(this, "youxuan_commodity_share", null);
        View inflate = LayoutInflater.from(this).inflate(R.layout.popup_window_share_wx, null);
        LinearLayout llWx = (LinearLayout) inflate.findViewById(R.id.ll_wx);
        LinearLayout llFriend = (LinearLayout) inflate.findViewById(R.id.ll_friend);
        TextView tvClose = (TextView) inflate.findViewById(R.id.tv_close);

        // Focusable (last argument true) with outside touch on, so a tap outside or the back key
        // closes the popup; every close goes through DismissListener, which restores the alpha set
        // below.
        final PopupWindow popupWindow = new PopupWindow(inflate,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.PopupWindowFilter);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        // Dims the activity to half opacity while the popup is open; only onDismiss sets it back
        // to 1.
        AndroidUtils.setWindowAlpha(CommodityDetailWebActivity.this, 0.5f); //设置屏幕透明度
        popupWindow.setOnDismissListener(new DismissListener()); //pop窗口关闭监听

        //取消
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        //分享微信
        llWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two share buttons send without dismissing the popup; it closes only through
                // the close text, an outside tap or back.
                shareToWeChat(true);
            }
        });

        //分享朋友圈
        llFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToWeChat(false);
            }
        });
    }

    /**
     * 分享窗口关闭时恢复屏幕透明度
     */
    private class DismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            AndroidUtils.setWindowAlpha(CommodityDetailWebActivity.this, 1f);
        }
    }

    /**
     * Builds a WeChat web-page message from shareBean and sends it through mWXApi; toSession true
     * keeps the request's default scene, false sets the timeline scene. A toast is shown and
     * nothing is sent when WeChat is not installed or no share data has come from the page yet.
     */
    private void shareToWeChat(boolean toSession) {
        if (!mWXApi.isWXAppInstalled()) {
            ToastUtils.show(this, R.string.not_install_wx_app);
            return;
        }
        if (shareBean==null || shareBean.getBody()==null ){
            ToastUtils.show(this,"未获取到商品数据，暂不能分享给好友");
            return;
        }
        ShareBean.BodyBean body=shareBean.getBody();
        String webUrl=body.getLink();

        WXWebpageObject webPage = new WXWebpageObject();
        //跳转链接中添加一些参数
        if (!TextUtils.isEmpty(webUrl) ){
            // A link already holding ? or & is joined with &, otherwise with ?; for example a link
            // /store/9 becomes /store/9?pd=android&vcode=<vcode>&village_id=<id>&userId=<id>.
            if (webUrl.contains("?") || webUrl.contains("&")){
                webUrl+="&";
            } else {
                webUrl+="?";
            }
            webUrl+="pd=android&vcode="+ DensityUtils.getVcode(this);
            // village_id and userId are appended only when those names occur nowhere in the link,
            // so a link that already carries them keeps its own values.
            if (!webUrl.contains("village_id")){
                webUrl+="&village_id="+ ZJHApplication.getInstance().getVillageId();
            }
            if (!webUrl.contains("userId")){
                webUrl+="&userId="+ZJHApplication.getInstance().getUserID();
            }
        }
        // A null link falls back to the WebView's current URL; an empty link skips the parameter
        // block above and is sent as it is.
        webPage.webpageUrl = webUrl==null ? webView.getUrl() : webUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = body.getTitle();
        msg.mediaObject = webPage;
        msg.description = body.getDesc();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction tag of this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        if (!toSession) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        mWXApi.sendReq(req);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs after super.onCreate because the binding class looks up collection_layout
        // and buy_immediately_layout with findRequiredView, which fails unless those views are
        // already in the content view.
        ButterKnife.bind(this);

        initShare();

        SoftKeyboardAdjuster.attach(CommodityDetailWebActivity.this);
    }

    @Override
    public void loadPage(String htmlUrl) {
        if (TextUtils.isEmpty(htmlUrl) || !htmlUrl.contains("/wuye/store/storeInfo")){
            mTitleBuilder.findViewById2(R.id.title_ib_right).setVisibility(View.GONE);
        } else {
            mTitleBuilder.findViewById2(R.id.title_ib_right).setVisibility(View.VISIBLE);
        }
        String url;
        // The built URL is written back into the intent as extra_url with goods_id blanked, so
        // later reads of the intent find the URL rather than the id.
        if (TextUtils.isEmpty(htmlUrl)) {
            url = "https://h5.courtyard.example/wuye/store/storeInfo/" +
                    getIntent().getStringExtra("goods_id") + "?" + "village_id=" + ZJHApplication.getInstance().getVillageId();
            Intent intent = getIntent();
            intent.putExtra("extra_url", url);
            intent.putExtra("goods_id", "");
            setIntent(intent);
        }else if (htmlUrl.contains("?") && !htmlUrl.contains("village_id")){
            url = htmlUrl + "&" + "village_id=" + ZJHApplication.getInstance().getVillageId();
        }else if (!htmlUrl.contains("?") && !htmlUrl.contains("village_id")){
            url = htmlUrl + "?" + "village_id=" + ZJHApplication.getInstance().getVillageId();
        }else{
            url = htmlUrl;
        }
        // The goods the bottom bar's favourite and buy buttons act on: the id ending the store-info path.
        java.util.regex.Matcher goods = java.util.regex.Pattern.compile("/wuye/store/storeInfo/(\\d+)").matcher(url);
        // Without a match goodsId keeps its previous value, so a page with no id leaves the
        // buttons on the last goods seen.
        if (goods.find()) {
            goodsId = Integer.parseInt(goods.group(1));
        }
        super.loadPage(url);
    }


    /**
     * Reached from the two bottom-bar layouts through the binding class; a click flagged by
     * DensityUtils.isFastClick is rejected with a toast before any dialog or request.
     */
    @OnClick({R.id.collection_layout, R.id.buy_immediately_layout})
    public void onClick(View view) {
        if (DensityUtils.isFastClick()) { //防止用户暴力点击
            ToastUtils.show(this, "点击太快");
            return;
        }
        switch (view.getId()) {
            case R.id.buy_immediately_layout: //立即购买
                if (buyDecideDialog == null) {
                    buyDecideDialog = BuyDecideDialog.newInstance(goodsId);
                }
                buyDecideDialog.show(getSupportFragmentManager(), CommodityDetailWebActivity.class.getSimpleName());
                break;
            case R.id.collection_layout: //收藏与取消收藏
                // Action code 1 is sent when the goods is not favourited (favoriteState 0) and 2
                // otherwise; favoriteState flips only in onSuccess, so after a failed request the
                // state and the next click's code stay the same.
                PortBusinessApi.getInstance().collectGoods(String.valueOf(goodsId),
                       favoriteState == 0 ? 1 : 2, new BusinessCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        toggleFavorite(response);
                    }
                    @Override
                    public void onError(Request call, ResponseException e) {
                    }
                    /**
                     * 切换产品收藏状态**/
                    public void toggleFavorite(String msg) {
                        if (favoriteState == 0) {
                            favoriteState = 1;
                            openSwitchProperty();
                            ToastUtils.show(CommodityDetailWebActivity.this, "收藏成功");
                        } else {
                            favoriteState = 0;
                            openMain();
                            ToastUtils.show(CommodityDetailWebActivity.this, "取消收藏");
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private void openSwitchProperty() {
    }

    private void openMain() {
    }



    @Override
    protected void handleUrl(String url) {

        //支付链接时获取活动类型（需KitKat及以上）
        if ((url.contains("action=pay_wx") || url.contains("action=pay_ali")
                || url.contains("action=pay_yepay") || url.contains("action=pospay"))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // evaluateJavascript needs KitKat and answers later on its callback, so handleUrl goes
            // on without waiting and the group-buy fields are set some time after this call.
            webView.evaluateJavascript("javascript:get_activity_type()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    // A parse failure or a missing body throws inside the try and is only printed,
                    // leaving the previous group-buy values in place.
                    try {
                        //s转换为正常的格式
                        String replace = s.replaceAll("\\\\", "");
                        // The value arrives JSON-encoded as a quoted string; removing every
                        // backslash and then the first and last characters turns "{\"body\":{}}"
                        // into {"body":{}} for Gson.
                        replace = replace.substring(1, replace.length() - 1);
                        TuanGouBean bean = new Gson().fromJson(replace, TuanGouBean.class);
                        String type = bean.getBody().getActivity_type();
                        tuanExtId = bean.getBody().getExt_id();
                        tuanGoodsId = bean.getBody().getGoods_id();
                        if (!TextUtils.isEmpty(type)) {
                            if ("bulk".contains(type)) {
                                bulkActivity = true;
                            } else {
                                bulkActivity = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        //跳转新开一页
        if (url.contains("target=new")) {
            Intent mainIntent = new Intent(this, CommodityDetailWebActivity.class);
            // Drops the last 10 characters, the length of target=new, which is expected at the end
            // of the URL; the separator before it stays, so /a?b=1&target=new opens /a?b=1&.
            int endIndex = url.length() - 10;
            String realUrl = url.substring(0, endIndex);
            mainIntent.putExtra("extra_url", realUrl);
            // The address page is opened for result 1000 and this activity stays, so the chosen
            // pay URL can come back through onActivityResult; any other page replaces this
            // activity.
            if (realUrl.contains("/shopping/address")) {
                startActivityForResult(mainIntent, 1000);
            } else {
                startActivity(mainIntent);
                finish();
            }
            return;
        }

        //如果是地址页再回到订单页。则会去掉返回的地址页、则返回到选择地址页的前一页
        if (urlHistory.size() > 0 && urlHistory.get(0).contains("/shopping/address")
                && url.contains("/shopping/order/pay?")) {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        super.handleUrl(url);
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        super.onPageLoaded(view, url);
        urlHistory.add(url);
        Logger.logDebug("onPageFinished", "url=" + url);
    }

    @Override
    public void logPageStarted(WebView view, String url) {
        super.logPageStarted(view, url);
    }

    @Override
    public void onBackPressed() {
        final String url = webView.getUrl();
        if (TextUtils.isEmpty(url)) {
            super.onBackPressed();
        } else if (url.contains("/shopping/order/pay?")) {
            if (orderGenerated) {
                // With an order already created, back stays on the page and calls the page's own
                // showDialog instead of navigating.
                webView.loadUrl("javascript:page.showDialog()");
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("javascript:pageMtaHide()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(final String s) {
                    //把字符串中的\去掉  变成正常的json格式字符串
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null, "undefined" or "null" result means no analytics data and
                            // only routing runs; otherwise the quoted JSON is unwrapped as in
                            // handleUrl and the event is ended under the same name pageHide would
                            // use.
                            if (s != null && !"undefined".equals(s) && !"null".equals(s)) {
                                String s1 = s.replace("\\", "");
                                s1 = s1.substring(1, s1.length() - 1);
                                PointJsonBean bean = new Gson().fromJson(s1, PointJsonBean.class);
                                String keyEvent = bean.getKeyEvent();
                                if (bean.getOrder() != null) {
                                    keyEvent = keyEvent + "_" + bean.getOrder();
                                }
                                //发送埋点
                                StatTracker.trackPageEnd(CommodityDetailWebActivity.this, keyEvent);
                                openCommonQuestions(url);
                                return;
                            }
                            openCommonQuestions(url);
                        }
                    });
                }
            });
        } else {
            openCommonQuestions(url);
        }
    }

    /**
     * 按当前页面处理返回
     */
    private void openCommonQuestions(String url) {
        // Checks run in order and the first match wins. Pay cancel reopens the order list with
        // status 1. Pay success opens the list with status 2, unless the pay link was a group buy,
        // in which case it opens the group-buy notice.
        if (url.contains("/shopping/order?order_status=")) { //订单列表页直接关闭
            finish();
        } else if (url.contains("/shopping/address")) { //从订单页来的地址 返回按钮直接返回到订单页
            finish();
        } else if (url.contains("/shopping/order/payCancel")) { //取消支付，返回到待支付订单
            openOrderList(1);
        } else if (url.contains("/shopping/order/paysuccess")) { //支付成功：团购打开团购通知页，否则打开订单列表

            if (bulkActivity) {  //团购下单
                getPreviousUrl();
            } else {
                openOrderList(2);
            }
        }else if(url.contains("store/storeInfo") && webView.canGoBack()){
            // Before stepping back from a store-info page, the WebView returns to the default
            // cache mode with DOM storage on, so the earlier page reloads under those settings.
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setDomStorageEnabled(true);
            webView.goBack();
        }else if (url.contains("/villagetuan/Tuan/notice")) {
            openOrderList(2);
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }

    }


    /**
     * 打开团购通知页
     */
    private void getPreviousUrl() {
        // Uses tuanExtId and tuanGoodsId from the last get_activity_type() read in handleUrl; the
        // notice page replaces this activity, and back from it later opens the order list with
        // status 2.
        Intent intent = new Intent();
        intent.putExtra("extra_url", "https://h5.courtyard.example" +
                "/villagetuan/Tuan/notice?ext_id=" + tuanExtId + "&goods_id=" + tuanGoodsId);
        intent.setClass(this, CommodityDetailWebActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void loadPayResult(boolean success) {
        // Goes through loadPage, which appends ?village_id= since these paths have no query, e.g.
        // /shopping/order/paysuccess?village_id=<id>; back from either page is then routed by
        // openCommonQuestions.
        StringBuilder url = new StringBuilder("https://h5.courtyard.example");
        if (success) {
            url.append("/shopping/order/paysuccess");
        } else {
            url.append("/shopping/order/payCancel");
        }
        loadPage(url.toString());
        mTitleBuilder.findViewById2(R.id.title_ib_right).setVisibility(View.GONE);
    }

    /**
     * 切换到订单页
     *
     * @param orderStatus 订单状态
     */
    public void openOrderList(int orderStatus) {
        // Each call starts a new copy of this activity on the order list and finishes the current
        // one; back from that list page then finishes it.
        Intent intent = new Intent(this, CommodityDetailWebActivity.class);
        intent.putExtra("extra_url", "https://h5.courtyard.example" +
                "/shopping/order?order_status=" + orderStatus);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 carries a payment result under pay_result: success loads the pay-success page,
        // cancel only shows a toast and stays, and any other value loads the pay-cancel page after
        // a failure toast.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("pay_result");
                switch (result) {
                    case "success":
                        ToastUtils.show(this, "支付成功");
                        loadPayResult(true);
                        break;
                    case "cancel":
                        ToastUtils.show(this, getResources().getString(R.string.pay_cancel));
                        break;
                    default:
                        ToastUtils.show(this, getResources().getString(R.string.pay_failure));
                        loadPayResult(false);
                        break;
                }
            }
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            // Request 1000 is the address page opened from handleUrl; its result is the pay-order
            // URL, which loadPage normalises and loads here.
            loadPage(data.getStringExtra("url"));
        }
    }




    //--------------------------------------js 接口------------------

    /**
     * 是否生成订单，status不含0时视为已下单
     */
    @JavascriptInterface
    public void isCreateOrder(String status) {
        // Any 0 anywhere in status counts as no order: "1" gives true, while "0" and "10" give
        // false.
        orderGenerated = !status.contains("0");
        Logger.logDebug("isCreateOrder", "isGenerateOrder==" + orderGenerated + "status==" + status);
    }

    /**
     * 接收分享数据
     */
    @JavascriptInterface
    public void showShare(String text) {
        Logger.logDebug("showShare", "*******text====" + text);
        try {
            // A Gson failure is caught and printed and shareBean keeps its old value; the button
            // update waits 300 ms on the WebView's thread, where the URL at that moment decides
            // whether the share button shows.
            shareBean = new Gson().fromJson(text, ShareBean.class);
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String url = webView.getUrl();
                    if (TextUtils.isEmpty(url) || !url.contains("/wuye/store/storeInfo")) {
                        mTitleBuilder.findViewById2(R.id.title_ib_right).setVisibility(View.GONE);
                    } else {
                        mTitleBuilder.findViewById2(R.id.title_ib_right).setVisibility(View.VISIBLE);
                        initShare();
                    }
                }
            }, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 统计事件
     *
     * @param json 埋点数据
     */
    @JavascriptInterface
    public void addMtaPoint(final String json) {
        // Posted to the UI thread because JavaScript-interface calls arrive on another thread; the
        // literal "undefined" means no data. Unlike pageShow and pageHide, the order goes into the
        // event properties instead of the event name.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("undefined".equals(json)) {
                    return;
                }
                PointJsonBean bean = new Gson().fromJson(json, PointJsonBean.class);
                Properties properties = new Properties();
                if (bean.getOrder() != null) {
                    properties.put("order", bean.getOrder());
                }
                StatTracker.trackEvent(CommodityDetailWebActivity.this, bean.getKeyEvent(), properties);
            }
        });
    }

    /**
     * 页面加载时调用的方法
     *
     * @param json 埋点数据
     */
    @JavascriptInterface
    public void pageShow(final String json) {
        // Starts the page event under keyEvent, or keyEvent_order when an order is present, so key
        // detail with order 2 gives detail_2; pageHide and the back handler end it under the same
        // name.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("undefined".equals(json)) {
                    return;
                }
                PointJsonBean bean = new Gson().fromJson(json, PointJsonBean.class);
                String keyEvent = bean.getKeyEvent();
                if (bean.getOrder() != null) {
                    keyEvent = keyEvent + "_" + bean.getOrder();
                }
                //发送埋点
                StatTracker.trackPageStart(CommodityDetailWebActivity.this, keyEvent);
            }
        });

    }

    /**
     * 页面关闭时调用的方法
     *
     * @param json 埋点数据
     */
    @JavascriptInterface
    public void pageHide(final String json) {
        // Mirrors pageShow and ends the event under the same derived name, so start and end pair
        // up.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("undefined".equals(json)) {
                    return;
                }
                PointJsonBean bean = new Gson().fromJson(json, PointJsonBean.class);
                String keyEvent = bean.getKeyEvent();
                if (bean.getOrder() != null) {
                    keyEvent = keyEvent + "_" + bean.getOrder();
                }
                //发送埋点
                StatTracker.trackPageEnd(CommodityDetailWebActivity.this, keyEvent);
            }
        });
    }

}
