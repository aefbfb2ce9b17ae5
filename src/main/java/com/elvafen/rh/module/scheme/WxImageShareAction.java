/*
 * Shares an image to WeChat. The constructor creates a WeChat API handle and registers it with the
 * app id. execute downloads the image at the qrcode URL on a TaskExecutor thread, packs it as full
 * PNG data plus a 150 by 150 thumbnail, and sends the request.
 */
package com.elvafen.rh.module.scheme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elvafen.rh.http.TaskExecutor;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.BitmapUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * 微信图片分享
 */
public class WxImageShareAction extends BaseBrowserAction {

    /**
     * Created and registered in the constructor; every request from this action goes through it.
     */
    private IWXAPI wxApi;

    public WxImageShareAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
        wxApi = WXAPIFactory.createWXAPI(activity, AppConstants.wxAppId, false);
        wxApi.registerApp(AppConstants.wxAppId);
    }

    @Override
    public void execute() {
        shareImage();
    }

    public void shareImage() {
        // The download is blocking network I/O, so building and sending the message both run on a
        // worker thread rather than the caller's.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String qrCodeUrl = params.get("qrcode");
                    WXImageObject imageObject = new WXImageObject();
                    WXMediaMessage message = new WXMediaMessage();
                    message.mediaObject = imageObject;
                    // A null qrcode makes new URL throw MalformedURLException, and a failed stream
                    // throws IOException; both are caught below and nothing is sent.
                    Bitmap bmp = BitmapFactory.decodeStream(new URL(qrCodeUrl).openStream());
                    imageObject.imageData = BitmapUtils.bitmapToPngBytes(bmp, false);
                    // The thumbnail is made before bmp is recycled, because a recycled bitmap can
                    // no longer be scaled.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    bmp.recycle();
                    message.thumbData = BitmapUtils.bitmapToPngBytes(thumbBmp, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction tag is the type prefix followed by the current milliseconds,
                    // so millis 12345 gives img12345.
                    req.transaction = makeTransaction("img");
                    req.message = message;
                    wxApi.sendReq(req);
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * A null type yields the milliseconds alone, without a prefix.
     */
    private String makeTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override public String getTitle() {
        return null;
    }

    @Override public String getDescription() {
        return null;
    }
}
