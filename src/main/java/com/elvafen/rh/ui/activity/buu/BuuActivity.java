/*
 * Shows the service's web pages in a WebView and routes each requested address by level. The home
 * page loads in place; a secondary page (serviceid only), a third-level page (serviceid and
 * subserviceid) or the agreement page opens in a new BuuActivity, unless this screen has not shown
 * anything yet. The new-order scheme coming from the web side starts CreateBuuOrderActivity,
 * passing the service id parsed from the current address when it has one. When that order screen
 * reports success with orderResultCode, this screen shows a toast and closes.
 */
package com.elvafen.rh.ui.activity.buu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.utils.ToastUtils;

public class BuuActivity extends BaseBrowserActivity{

    /**
     * buuUrl is built from baseUrl once, when the class initialises, so assigning baseUrl later
     * does not change buuUrl.
     */
    public static String baseUrl = "https://h5.example";
    public static String buuUrl = baseUrl + "/buu";
    /**
     * Both markers do two jobs: loadPage classifies a page by which of them it contains, and the
     * service id is cut from the text between them, so serviceid= must appear before
     * &subserviceid= in an address.
     */
    public static String serviceIdParam = "serviceid=";
    public static String subServiceIdParam = "&subserviceid=";
    public static String newOrderScheme = "ojzh://weixiu/new";
    public static String agreementPath = "/buu/index/xieyi";
    public static int orderRequestCode = 1001;


    @Override
    protected void initTitle() {
        super.initTitle();
        // The listener given here opens the agreement page, baseUrl + agreementPath, in a new
        // BuuActivity through the extra_url extra.
        mTitleBuilder.initTitleBar(0,null,null,getString(R.string.empty),
                0,0,getString(R.string.close), null,new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent();
                        i.setClass(BuuActivity.this, BuuActivity.class);
                        i.putExtra("extra_url",baseUrl + agreementPath);
                        startActivity(i);
                    }
                }, null);
        // title_right1 starts hidden, and loadPage shows it only when a secondary page is the
        // first page this screen loads.
        mTitleBuilder.getView().findViewById(R.id.title_right1).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // loadPage routes by comparing the page shown with the plain addresses above, so the pages
    // are loaded as given, without the app's parameters added.
    @Override
    protected boolean joinsAppParams() {
        return false;
    }

    @Override
    public void loadPage(String url) {
        if (TextUtils.isEmpty(url))
            return;
        // An empty current address means this WebView has shown nothing yet; the branches below
        // use that to load the page here instead of opening another screen.
        String oldUrl = webView.getUrl();
        Intent i = new Intent();
        if(url.equals(buuUrl)){//首页
            super.loadPage(url);
            return;
        }else if(url.equals(newOrderScheme)){//协议跳转新的下单页
            if(TextUtils.isEmpty(oldUrl))
                return;
            // From the home page the order screen is started without asking for a result, so
            // onActivityResult here never sees its success.
            if(oldUrl.equals(buuUrl)){//当前页是 首页
                i.setClass(BuuActivity.this,CreateBuuOrderActivity.class);
                startActivity(i);
                return;
            }else if(oldUrl.contains(serviceIdParam) && oldUrl.contains(subServiceIdParam)){//当前页是二级页，根据URL参数来传serviceID
                int indexBegin = oldUrl.indexOf(serviceIdParam);
                int indexEnd = oldUrl.indexOf(subServiceIdParam);
                String serviceId = oldUrl.substring(indexBegin + serviceIdParam.length(),indexEnd);
                i.setClass(BuuActivity.this,CreateBuuOrderActivity.class);
                i.putExtra("service_id",serviceId);
                startActivityForResult(i,orderRequestCode);
                return;
            }
        }else if(url.contains(serviceIdParam) && !url.contains(subServiceIdParam)){//打开二级页
            if(TextUtils.isEmpty(oldUrl)) {
                super.loadPage(url);
                mTitleBuilder.getView().findViewById(R.id.title_right1).setVisibility(View.VISIBLE);
                return ;
            }

            // With a page already shown, a secondary page opens in a new screen only from the home
            // page; from any other page the request loads nothing.
            if(buuUrl.equals(oldUrl)){
                i.setClass(BuuActivity.this, BuuActivity.class);
                i.putExtra("extra_url",url);
                startActivity(i);
            }
            return;
        }else if (url.contains(serviceIdParam) && url.contains(subServiceIdParam)){//三级页
            if(TextUtils.isEmpty(oldUrl)) {
                super.loadPage(url);
                return ;
            }
            // With a page already shown, a third-level page opens in a new screen only from a
            // secondary page; otherwise nothing loads.
            if (oldUrl.contains(serviceIdParam) && !oldUrl.contains(subServiceIdParam)){
                i.setClass(BuuActivity.this, BuuActivity.class);
                i.putExtra("extra_url",url);
                startActivity(i);
            }
            return;
        }else if(url.contains(agreementPath)){
            if(TextUtils.isEmpty(oldUrl)) {
                super.loadPage(url);
                return ;
            }
                i.setClass(BuuActivity.this, BuuActivity.class);
                i.putExtra("extra_url",url);
                startActivity(i);
            return;
        }
        // Addresses matching no branch reach the base loader unchanged, as does the new-order
        // scheme when the current page is neither the home page nor one carrying both ids.
        super.loadPage(url);
    }


    @Override
    public void logPageStarted(WebView view, String url) {
        showLoadingDialog();
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        dismissLoadingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only orders started from a page with both ids come back here, because only that path
        // uses startActivityForResult with orderRequestCode.
        if(requestCode == orderRequestCode
                && resultCode == CreateBuuOrderActivity.orderResultCode){
            ToastUtils.show(this,"下单成功", Toast.LENGTH_SHORT);
            finish();
        }
    }
}
