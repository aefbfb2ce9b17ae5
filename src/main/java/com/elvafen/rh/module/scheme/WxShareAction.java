/*
 * Shares a web page to WeChat through its open SDK. Each constructor creates an IWXAPI on the
 * host's context and registers the app id. share first checks that WeChat is installed. It then
 * builds the message on HttpExecutor from jump_url, the decoded title and description, a 150x150
 * thumbnail from imageUrl, and a time-based transaction id. Pages whose url contains
 * "active-sharing" also report a share count for the current user and village, and the reply is
 * ignored. Any failure while building ends in the retry toast.
 */
package com.elvafen.rh.module.scheme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.http.HttpExecutor;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserFragment;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.BitmapUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

import okhttp3.Request;

public class WxShareAction extends BaseBrowserAction {

    /**
     * Set and registered in either constructor, so it is ready before share runs.
     */
    private IWXAPI wxApi;

    public WxShareAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
        wxApi = WXAPIFactory.createWXAPI(this.activity, AppConstants.wxAppId, false);
        wxApi.registerApp(AppConstants.wxAppId);
    }

    public WxShareAction(BaseBrowserFragment fragment, Map<String, String> params) {
        super(fragment, params);
        wxApi = WXAPIFactory.createWXAPI(this.fragment.getActivity(), AppConstants.wxAppId, false);
        wxApi.registerApp(AppConstants.wxAppId);
    }

    @Override
    public void handle() {
        share();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    public void share() {

        // Checked before any background work, so a missing WeChat app fails at once with a
        // message.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.show(activity, R.string.not_install_wx_app);
            return;
        }

        // A null params or a null activity skips sharing and shows the failure toast.
        if (params != null && activity != null) {
            // Downloading and encoding the image block, so the whole build runs on HttpExecutor
            // instead of the calling thread.
            HttpExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = params.get("jump_url");
                        // A missing or empty jump_url ends the share before any message is built.
                        if (TextUtils.isEmpty(webpage.webpageUrl)) {
                            ToastUtils.show(activity, "分享失败,请重试..");
                            return;
                        }

                        WXMediaMessage msg = new WXMediaMessage(webpage);

                        LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();

                        String title;
                        try {
                            // The regex rewrites any % that is not followed by two hex digits as
                            // %25. For example, "50% off" becomes "50%25 off" and decodes to "50%
                            // off" instead of throwing.
                            title = URLDecoder.decode(params.get("title").replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");// 防止参数中含有特殊字符导致解码异常(如%2012.jpg)
                            // A logged-in user with a nickname gets it put in front of the title,
                            // so nickname "X" and title " recommends" give "X recommends".
                            if (loginInfo == null || TextUtils.isEmpty(loginInfo.getNickname())) {
                                msg.title = title;
                            } else {
                                msg.title = loginInfo.getNickname() + title;
                            }
                            // This decode takes no charset argument, so it uses the platform
                            // default. Any exception here, such as a missing title or description,
                            // falls back to the fixed title and description below.
                            msg.description = URLDecoder.decode(params.get("description").replaceAll("%(?![0-9a-fA-F]{2})", "%25"));
                        } catch (Exception e) {
                            msg.title = "我给你分享了一件商品~";
                            msg.description = "这个分享很不错哟~";
                        }

                        Bitmap thumb;
                        try {
                            // A malformed or missing-protocol url throws MalformedURLException, an
                            // IOException, so the launcher icon is used instead.
                            URL url = new URL(params.get("imageUrl"));
                            thumb = BitmapFactory.decodeStream(url.openStream());
                        } catch (IOException e) {
                            thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
                            e.printStackTrace();
                        }

                        // Scaled to exactly 150x150 whatever the source aspect ratio, which keeps
                        // thumbData small.
                        thumb = Bitmap.createScaledBitmap(thumb, 150, 150, true);

                        msg.thumbData = BitmapUtils.bitmapToPngBytes(thumb, false);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The current time in milliseconds serves as the transaction id for
                        // matching WeChat's response to this request.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;


                        // The counter call's success and error handlers are both empty. sendReq
                        // runs right after, without waiting for its reply.
                        if (webpage.webpageUrl.contains("active-sharing")) {
                            PortBusinessApi.getInstance().shareCounter(String.valueOf(ZJHApplication.getInstance().getUserID()),
                                    String.valueOf(ZJHApplication.getInstance().getVillageId()), new BusinessCallback<String>() {
                                        @Override
                                        public void onSuccess(String o) {
                                            handleResult(o);
                                        }

                                        public void handleResult(String s) {
                                        }

                                        @Override
                                        public void onError(Request request, ResponseException e) {
                                        }
                                    });
                        }

                        wxApi.sendReq(req);
                    } catch (Exception e) {
                        // Any failure while building or sending ends with the same retry toast.
                        ToastUtils.show(activity, "分享失败,请重试..");
                    }
                }
            });

        } else {
            ToastUtils.show(activity, "分享失败,请重试..");
        }
    }
}
