/*
 * Dispatches share actions to Weibo, WeChat, QQ and Qzone, using SDK handles taken from a
 * BaseActivity. Weibo sharing starts ActivityShareToSinaWeibo with the content as intent extras
 * and leaves the rest to that screen. The WeChat methods check that the app is installed, wrap the
 * content in a WXMediaMessage and send it in a request tagged with the current time. That request
 * goes either to a chat (the default scene) or to Moments (the timeline scene). The QQ and Qzone
 * methods pack the content into a Bundle and report results to the activity's QQ listener.
 */
package com.elvafen.rh.module.business.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.BitmapUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 分享分发器。
 */
public class ShareDispatcher {
    public IUiListener qqListener;
    public IWXAPI wxApi;
    public Tencent tencent;
    public IWeiboShareAPI weiboApi;
    public BaseActivity activity;

    /**
     * Copies the activity's SDK handles once. If the activity later replaces any of them, this
     * dispatcher keeps the references it saw at construction.
     */
    public ShareDispatcher(BaseActivity activity) {
        this.weiboApi = activity.mWeiboShareApi;
        this.wxApi = activity.mWXApi;
        this.tencent = activity.mTencent;
        this.qqListener = activity.mQQShareCallback;
        this.activity = activity;
    }

    //==========================【新浪微博】========================//
    public void shareToWeibo(String title, String shareContent, String url) {
        // No image URL is passed, so the share screen sends with the bundled picture when url is
        // non-empty, and sends nothing when url is empty.
        Intent intent = new Intent(activity, ActivityShareToSinaWeibo.class);
        intent.putExtra(ActivityShareToSinaWeibo.EXTRA_TITLE, title);
        intent.putExtra(ActivityShareToSinaWeibo.EXTRA_URL, url);
        intent.putExtra(ActivityShareToSinaWeibo.EXTRA_CONTENT, shareContent);
        activity.startActivity(intent);
    }

    public void shareToWeiboWithImage(String title, String shareContent, String shareImageUrl, String url) {
        Intent intent = new Intent(activity, ActivityShareToSinaWeibo.class);
        intent.putExtra(ActivityShareToSinaWeibo.EXTRA_URL, url);
        intent.putExtra(ActivityShareToSinaWeibo.EXTRA_TITLE, title);
        // With an image URL and an empty url, the share screen loads the image itself; with a url,
        // it fetches the image on a background thread.
        intent.putExtra(ActivityShareToSinaWeibo.EXTRA_IMAGE_URL, shareImageUrl);
        intent.putExtra(ActivityShareToSinaWeibo.EXTRA_CONTENT, shareContent);
        activity.startActivity(intent);
    }

    //==========================【微信】========================//


    /**
     * 分享文本到微信好友
     *
     * @param shareContent 分享的文本
     */
    public void shareTextToWechat(String shareContent) {
        // Without WeChat installed, the user gets a toast and no request is made.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.show(activity, R.string.not_install_wx_app);
            return;
        }
        WXTextObject textObject = new WXTextObject();
        textObject.text = shareContent;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        // The same text also serves as the message description.
        message.description = shareContent;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each request is tagged with the current epoch time in milliseconds as its transaction
        // string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        wxApi.sendReq(req);

    }

    /**
     * 分享链接到微信好友
     *
     * @param url          链接
     * @param title        链接标题
     * @param shareContent 链接描述
     */

    public void shareWebpageToWechat(String title, String shareContent, String url) {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.show(activity, R.string.not_install_wx_app);
            return;
        }
        // The thumbnail is always the bundled share_download picture, never an image from the
        // shared page.
        final Bitmap bitmap = BitmapUtils.decodeResource(activity, R.drawable.share_download);
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage();
        message.title = title;
        message.mediaObject = webpageObject;
        // Html.fromHtml strips markup so the description is plain text; for example, "<b>Sale</b>
        // today" becomes "Sale today".
        message.description = Html.fromHtml(shareContent).toString();
        // The thumbnail is attached only if decoding produced a usable bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            message.setThumbImage(bitmap);
        }

        // No scene is set, so the request keeps the SDK's default scene rather than Moments.
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        wxApi.sendReq(req);

    }

    /**
     * 分享图片到微信好友
     *
     * @param shareContent
     * @param image
     */

    public void shareImageToWechat(String shareContent, Bitmap image) {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.show(activity, R.string.not_install_wx_app);
            return;
        }
        // The passed bitmap is both the shared image and, when usable, the thumbnail.
        WXImageObject imageObject = new WXImageObject(image);
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;
        message.description = Html.fromHtml(shareContent).toString();
        if (image != null && !image.isRecycled()) {
            message.setThumbImage(image);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        wxApi.sendReq(req);

    }

    /**
     * 分享链接到微信朋友圈
     *
     * @param url          链接
     * @param title        链接标题
     * @param shareContent 链接描述
     */

    public void shareWebpageToWechatMoments(String title, String shareContent, String url) {
        // Unlike the chat variants, a missing WeChat app returns silently, without a toast.
        if (!wxApi.isWXAppInstalled()) {
            return;
        }
        final Bitmap bitmap = BitmapUtils.decodeResource(activity, R.drawable.share_download);
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage();
        WXImageObject image = new WXImageObject(bitmap);
        message.title = title;
        message.mediaObject = webpageObject;
        message.description = Html.fromHtml(shareContent).toString();
        if (bitmap != null && !bitmap.isRecycled()) {
            message.setThumbImage(bitmap);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // The timeline scene sends the message to Moments instead of to a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);

    }

    /**
     * 分享图片到微信朋友圈
     *
     * @param shareContent
     * @param image
     */

    public void shareImageToWechatMoments(String shareContent, Bitmap image) {
        if (!wxApi.isWXAppInstalled()) {
            return;
        }
        // Here the thumbnail comes from the bundled picture, while the shared image is the bitmap
        // passed in.
        final Bitmap bitmap = BitmapUtils.decodeResource(activity, R.drawable.share_download);
        WXImageObject imageObject = new WXImageObject(image);
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;
        message.description = Html.fromHtml(shareContent).toString();
        if (bitmap != null && !bitmap.isRecycled()) {
            message.setThumbImage(bitmap);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);

    }

    //==========================【腾讯】========================//

    /**
     * 分享网页（图文信息）
     *
     * @param title        标题
     * @param desc         消息摘要
     * @param imageUrl     显示在分享内容左侧
     * @param targetUrl    点击后跳转的url
     */

    public void shareWebpageToQQ(String title, String desc, String imageUrl, String targetUrl) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        // The summary is stripped of markup the same way as the WeChat descriptions; the app name
        // is read from resources.
        bundle.putString("summary", Html.fromHtml(desc).toString());
        bundle.putString("targetUrl", targetUrl);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("appName", activity.getResources().getString(R.string.app_name));
        bundle.putInt("cflag", 2);

        // Results go to the listener taken from the activity at construction.
        tencent.shareToQQ(activity, bundle, qqListener);
    }

    /**
     * 分享网页（图文信息）
     *
     * @param title        标题
     * @param desc         消息摘要
     * @param imageUrl     显示在分享内容左侧
     * @param targetUrl    点击后跳转的url
     */
    public void shareWebpageToQzone(String title, String desc, String imageUrl, String targetUrl) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        // Unlike the QQ variant, the summary is passed with any markup left in place.
        bundle.putString("summary", desc);
        bundle.putString("targetUrl", targetUrl);
        // Qzone takes image URLs as a list, so the single URL is wrapped in a one-element
        // ArrayList; for example, "a.jpg" becomes ["a.jpg"].
        ArrayList<String> array = new ArrayList<String>();
        array.add(imageUrl);
        bundle.putStringArrayList("imageUrl", array);
        tencent.shareToQzone(activity, bundle, qqListener);
    }

}
