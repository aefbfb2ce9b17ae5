/*
 * Shares a web page to WeChat chat or Moments. execute shows a bottom popup and dims the host
 * window. The popup's two buttons call shareWebpage with true for chat and false for Moments, and
 * dismissing the popup restores full opacity. shareWebpage first checks that WeChat is installed
 * and builds the page message from jump_url, title and description. On a new thread it then loads
 * a thumbnail from imageUrl, or the launcher icon, and sends the request. Links containing
 * active-sharing are also reported to PortBusinessApi.
 */
package com.elvafen.rh.module.scheme;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.utils.AndroidUtils;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.BitmapUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import okhttp3.Request;

/**
 * 微信网页分享
 */
public class WxWebShareAction extends BaseBrowserAction {

    /**
     * Created and registered with the app id in the constructor; used for both the install check
     * and the send.
     */
    private IWXAPI wxApi;
    /**
     * The host as a plain Activity, used for toasts, resources, the popup anchor and window alpha.
     */
    private Activity hostActivity;

    public WxWebShareAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
        this.hostActivity = activity;
        wxApi = WXAPIFactory.createWXAPI(activity, AppConstants.wxAppId, false);
        wxApi.registerApp(AppConstants.wxAppId);
    }

    @Override
    public void execute() {
        showSharePopup();
    }

    private void shareWebpage(final boolean toSession) {
        // Without WeChat installed, a toast is shown and nothing is built or sent.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.show(hostActivity, R.string.not_install_wx_app);
            return;
        }

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = params.get("jump_url");     //分享的url地址

        final WXMediaMessage message = new WXMediaMessage();
        // A missing title falls back to fixed default text. A title containing % is treated as
        // URL-encoded and decoded, so Hello%20World becomes "Hello World"; a title without % is
        // used unchanged.
        message.title = params.get("title") == null ? "安居-让天下没有难做的物业" : (params.get("title").contains("%") ? Uri.decode(params.get("title")) : params.get("title"));
        message.mediaObject = webpageObject;
        // The description follows the same rule and uses the same default text.
        message.description = params.get("description") == null ? "安居-让天下没有难做的物业" : (params.get("description").contains("%") ? Uri.decode(params.get("description")) : params.get("description"));

        // Fetching the thumbnail is network I/O, so the fetch and the send run on a new thread.
        // message is final so that this thread can fill in thumbData.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap thumb = null;
                if(!TextUtils.isEmpty(params.get("imageUrl"))) {
                    try {
                        // A failed download leaves thumb null, and decodeStream also returns null
                        // for data it cannot decode; either way the default icon is used below.
                        thumb = BitmapFactory.decodeStream(new URL(params.get("imageUrl")).openStream());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (thumb == null) {
                    // 默认的缩略图
                    thumb = BitmapFactory.decodeResource(hostActivity.getResources(), R.drawable.ic_launcher);
                }
                // The thumbnail is scaled to a fixed 150 by 150 whatever the source aspect ratio,
                // the same size the image share uses.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
                message.thumbData = BitmapUtils.bitmapToPngBytes(thumbBmp, true);  //设置缩略图

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = message;
                // When toSession is true, req.scene keeps the SDK default of a chat session; false
                // selects the Moments timeline.
                if (!toSession) {     //分享给朋友圈  true:分享给朋友
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                wxApi.sendReq(req);

                // Only links containing active-sharing are counted. The counter call sends the
                // current user id and village id.
                if (params.get("jump_url") != null && params.get("jump_url").contains("active-sharing")) {
                    PortBusinessApi.getInstance().shareCounter(
                            String.valueOf(ZJHApplication.getInstance().getUserID()),
                            String.valueOf(ZJHApplication.getInstance().getVillageId()),
                            new BusinessCallback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    handleShareCounter(data);
                                }

                                @Override
                                public void onError(Request request, ResponseException error) {
                                }

                                public void handleShareCounter(String string) {
                                }
                            }
                    );
                }
            }
        }).start();
    }

    private void showSharePopup() {
        View contentView = LayoutInflater.from(hostActivity).inflate(R.layout.popup_window_share_wx, null);
        LinearLayout llWx = (LinearLayout) contentView.findViewById(R.id.ll_wx);
        LinearLayout llFriend = (LinearLayout) contentView.findViewById(R.id.ll_friend);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_close);
        // The final true makes the popup focusable. With setOutsideTouchable and a non-null
        // background, a touch outside the popup closes it.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.PopupWindowFilter);
        popupWindow.showAtLocation(hostActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // The host window is dimmed to half opacity while the popup is open; PopupDismissListener
        // sets it back to 1.0 however the popup closes.
        AndroidUtils.setWindowAlpha(hostActivity, 0.5f);
        popupWindow.setOnDismissListener(new PopupDismissListener());

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Neither share button dismisses the popup, so it stays open after a share until it is
        // cancelled or touched outside.
        llWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWebpage(true);
            }
        });
        llFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWebpage(false);
            }
        });
    }

    /**
     * Restores full window opacity on every dismissal, whether by the cancel button or an outside
     * touch.
     */
    private class PopupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            AndroidUtils.setWindowAlpha(hostActivity, 1.0f);
        }
    }

    @Override public String getTitle() {
        return null;
    }

    @Override public String getDescription() {
        return null;
    }
}
