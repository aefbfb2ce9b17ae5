/*
 * Shows the order payment page in the browser activity and steers it from native results. The
 * order path is cut from the launch URL once, in initTitle. It is reused later to rebuild the pay
 * page with a new address id in onNewIntent, or to open success and cancel pages after a result
 * for request code 3. Page script can also show and hide the loading dialog.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.utils.Logger;

/**
 * 商品订单支付页面
 */

public class OrderPayWebActivity extends BaseBrowserActivity{

    /**
     * The part of the launch URL after "getpayorderinfos/", for example "123/456" from
     * ".../getpayorderinfos/123/456"; empty when no URL was passed. It is set in initTitle, so
     * onNewIntent and onActivityResult rely on that having run.
     */
    private String orderParam;

    @Override
    protected void initTitle() {
        super.initTitle();
        this.mTitleBuilder.setTextById(R.id.title_left, R.string.nullString);
        // A tap on the left title goes through onBackPressed, which here just finishes the
        // activity.
        this.mTitleBuilder.findViewById2(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                OrderPayWebActivity.this.onBackPressed();
            }
        });

        String url = getIntent().getStringExtra("extra_url");
        if(!TextUtils.isEmpty(url)){
            // strip the pay page prefix, keeping the order path
            orderParam = url.substring(url.indexOf("getpayorderinfos/") + "getpayorderinfos/".length());
        } else{
            orderParam = "";
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        long addressId = intent.getLongExtra("address_id", 0L);
        // Keeps orderParam up to its last slash and appends the new address id: "123/456" with
        // address_id 789 gives ".../getpayorderinfos/123/789". A missing extra gives 0, and a
        // param with no slash leaves only the id.
        String rebuildUrl = "https://h5.web.example/shopping/order/getpayorderinfos/" + orderParam.substring(0, orderParam.lastIndexOf("/") + 1) + addressId;
        Logger.logDebug(TAG, Logger.getCallerMethodName() + " rebuildUrl = " + rebuildUrl);
        webView.loadUrl(rebuildUrl);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case 1:
                // After request 1, the show page is reloaded with "&hasLocalStroage=true"
                // appended; any other page is just reloaded.
                if (resultCode  == Activity.RESULT_OK) {
                    String currentUrl = webView.getUrl();
                    if(currentUrl != null && currentUrl.contains("shopping/order/showpayorderinfos")){
                        String jointUrl = currentUrl + "&hasLocalStroage=true";
                        loadPage(jointUrl);
                    } else{
                        reloadPage();
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    String result = extras.getString("pay_result");
                    // Only an explicit "success" sets RESULT_OK for this activity's caller;
                    // calling equals on the literal also copes with a missing extra.
                    if("success".equals(result)){
                        setResult(Activity.RESULT_OK);
                        reloadPage();
                    }
                }
                break;
            case 3:
                if(resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String payResult = bundle.getString("pay_result");
                    // "success" opens the success page and "cancel" leaves the page as it is.
                    // "fail", any other value or a missing one opens the cancel page; each page is
                    // built from orderParam.
                    if("success".equals(payResult)){
                        loadPage("https://h5.web.example/shopping/order/paySuccess/" + orderParam);
                    } else if("fail".equals(payResult)){
                        loadPage("https://h5.web.example/shopping/order/payCancel/" + orderParam);
                    } else if("cancel".equals(payResult)){
                        // do nothing
                    } else{
                        loadPage("https://h5.web.example/shopping/order/payCancel/" + orderParam);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    @JavascriptInterface
    public void showLoading(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
            }
        });
    }

    @JavascriptInterface
    public void disLoading(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        });
    }
}
