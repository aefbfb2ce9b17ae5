/*
 * Shares a title, text, link and optional image to Weibo from a screen that sets no layout of its
 * own. onCreate checks for a stored access token: a valid one goes straight to registerAndPrepare,
 * and otherwise SSO authorization runs and SinaAuthListener stores the new token and continues the
 * same way. registerAndPrepare reads the share fields from the launching intent and picks an image
 * path, and each path ends in sendWeiboMessage, which builds the multi-part message and sends it
 * with the token. Weibo's answer comes back through onNewIntent into onResponse, which shows a
 * toast and closes the screen.
 */
package com.elvafen.rh.module.business.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.widgets.imageloader.ImageLoadCallback;
import com.elvafen.rh.utils.BitmapUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.ToastUtils;
import com.elvafen.rh.utils.WeiboTokenStore;

import java.util.concurrent.ExecutionException;

public class ActivityShareToSinaWeibo extends Activity implements IWeiboHandler.Response, IWXAPIEventHandler {

    /**
     * Set in registerAndPrepare and used afterwards by sendWeiboMessage and onNewIntent.
     */
    public IWeiboShareAPI weiboShareApi;
    /**
     * Assigned only when no valid stored token exists; sendWeiboMessage passes it to sendRequest
     * as it stands.
     */
    AuthInfo authInfo;

    /**
     * Read from WeiboTokenStore at start, or replaced by the token parsed after authorization; its
     * token string goes with every share request.
     */
    Oauth2AccessToken accessToken;
    private SsoHandler ssoHandler;

    /**
     * Intent extra keys; ShareDispatcher fills them when it launches this screen.
     */
    public static String EXTRA_URL = "url";
    public static String EXTRA_TITLE = "title";
    public static String EXTRA_IMAGE_URL = "image_url";
    public static String EXTRA_CONTENT = "content";

    private String shareContent;
    private String shareImageUrl;
    private String shareUrl;
    private String shareTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logError("ActivityShareToSinaWeibo", "ActivityShareToSinaWeibo这是新浪分享页面");
        checkAuthorization();
    }


    private void checkAuthorization() {
        // The stored token decides the path: a valid session skips authorization entirely.
        accessToken = WeiboTokenStore.readAccessToken(this);
        if (accessToken.isSessionValid()) {
            Logger.logError("AppDebug", "mAccessToken.isSessionValid()=" + accessToken.isSessionValid());
            registerAndPrepare();
        } else {
            authInfo = new AuthInfo(this,
                    "YOUR_WEIBO_APP_KEY",
                    "http://sns.whalecloud.com/sina2/callback",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            // onActivityResult forwards the returned result to this handler, so the authorization
            // can finish in SinaAuthListener.
            ssoHandler = new SsoHandler(ActivityShareToSinaWeibo.this, authInfo);
            ssoHandler.authorize(new SinaAuthListener());
        }
    }

    private void registerAndPrepare() {
        weiboShareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        boolean isSuccess;
        // The registration result is only logged; sharing continues either way.
        isSuccess = weiboShareApi.registerApp();
        Logger.logError("AppDebug", "registerApp==" + isSuccess);
        shareUrl = getIntent().getStringExtra(EXTRA_URL);
        shareTitle = getIntent().getStringExtra(EXTRA_TITLE);
        shareContent = getIntent().getStringExtra(EXTRA_CONTENT);
        shareImageUrl = getIntent().getStringExtra(EXTRA_IMAGE_URL);

        // There are three cases. With no link but an image URL, the image is loaded through
        // ImageLoaderUtils before sending. With a link, loadImageAndShare sends with the fetched
        // image or the bundled share_download picture. With neither a link nor an image URL,
        // nothing is sent and the screen stays open.
        if (TextUtils.isEmpty(shareUrl)) {
            if (!TextUtils.isEmpty(shareImageUrl)) {
                shareWithLoadedImage();
            }
        } else {
            loadImageAndShare();
        }
    }


    private void loadImageAndShare() {
        if (!TextUtils.isEmpty(shareImageUrl)) {
            // Glide's get() blocks until the bitmap is ready, so the fetch runs on a new thread,
            // and sendWeiboMessage is then called from that thread as well.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap;
                    try {
                        // Requests the image center-cropped to 500 by 500 pixels.
                        bitmap = Glide.with(ActivityShareToSinaWeibo.this)
                                .load(shareImageUrl)
                                .asBitmap()
                                .centerCrop()
                                .into(500, 500)
                                .get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // On interruption or a failed load, the bundled share_download picture is
                        // used instead, so a share is still sent.
                        bitmap = BitmapUtils.decodeResource(ActivityShareToSinaWeibo.this, R.drawable.share_download);
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        bitmap = BitmapUtils.decodeResource(ActivityShareToSinaWeibo.this, R.drawable.share_download);
                    }
                    sendWeiboMessage(bitmap);
                }
            }).start();
        } else {
            // With a link but no image URL, the bundled picture stands in as the image.
            sendWeiboMessage(BitmapUtils.decodeResource(ActivityShareToSinaWeibo.this, R.drawable.share_download));
        }
    }

    private void shareWithLoadedImage() {
        ImageLoaderUtils.loadBitmapWithCallback(this, shareImageUrl, new ImageLoadCallback.BitmapCallback() {
            // A failed load sends nothing, so the share is dropped in that case.
            @Override
            public void onLoadFailed() {
            }

            @Override
            public void onLoadSuccess(final Bitmap resource) {
                sendWeiboMessage(resource);
            }
        });
    }

    private void sendWeiboMessage(Bitmap image) {
        // 用户可以分享其它媒体资源（网乐、图片、音乐、视频中的一种）
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // A null or recycled bitmap leaves the message without an image part; the text and webpage
        // parts are still sent.
        if (image != null && !image.isRecycled()) {
            // 1. 初始化微博的图片对象
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(image);
            // An empty or null link becomes the empty string, so actionUrl is never null here; the
            // text and webpage parts below apply the same rule.
            if (TextUtils.isEmpty(shareUrl)) {
                imageObject.actionUrl = "";
            } else {
                imageObject.actionUrl = shareUrl;
            }
            imageObject.title = shareTitle;
            weiboMessage.imageObject = imageObject;
        }

        // 3. 初始化文本对象
        TextObject textObject = new TextObject();
        textObject.text = shareContent;
        //标题
        textObject.title = shareTitle;
        if (TextUtils.isEmpty(shareUrl)) {
            textObject.actionUrl = "";
        } else {
            textObject.actionUrl = shareUrl;
        }
        weiboMessage.textObject = textObject;

        // 初始化网页对象
        WebpageObject webpageObject = new WebpageObject();
        // A fresh GUID identifies the webpage object on each send.
        webpageObject.identify = Utility.generateGUID();
        if (TextUtils.isEmpty(shareUrl)) {
            webpageObject.actionUrl = "";
        } else {
            webpageObject.actionUrl = shareUrl;
        }
        webpageObject.title = shareTitle;
        webpageObject.description = shareContent;
        webpageObject.setThumbImage(image);
        webpageObject.defaultText = shareTitle;

        weiboMessage.mediaObject = webpageObject;

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // Tags the request with the current epoch time in milliseconds, as a string.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // This listener only logs the outcome; the toast and the closing of the screen happen in
        // onResponse.
        weiboShareApi.sendRequest(this, request, authInfo, accessToken.getToken(), new WeiboAuthListener() {
            @Override
            public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException exception) {
                Logger.logError("share", exception.getMessage());
            }

            @Override
            public void onComplete(Bundle bundle) {
                Logger.logError("share", "complete");
            }

            @Override
            public void onCancel() {
                Logger.logError("share", "cancel");
            }
        });

    }

    /**
     * Receives the outcome of the SSO authorization started in checkAuthorization.
     */
    public class SinaAuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid session is persisted and allowed to start the share. Otherwise the
            // returned code is logged and the screen stays open without sharing.
            if (accessToken.isSessionValid()) {
                WeiboTokenStore.writeAccessToken(ActivityShareToSinaWeibo.this, accessToken);
                registerAndPrepare();
            } else {
                String code = values.getString("code", "");
                Logger.logError("AppDebug", "code=" + code);


            }
        }

        @Override
        public void onCancel() {
            // Cancelling authorization, or an error during it, closes the screen without sharing.
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            finish();
        }

    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Codes 0, 1 and 2 each get their own toast (success, cancelled, failure). Any other code
        // shows no toast, but finish runs in every case.
        switch (baseResponse.errCode) {
            case 0:
                ToastUtils.show(this, "分享成功");
                break;
            case 1:
                ToastUtils.show(this, "取消分享");
                break;
            case 2:
                ToastUtils.show(this, "分享路途中遇到了一点点小问题,请重新试试吧");
                break;
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands the returned intent to the share API, which reports the result to onResponse
        // through this handler.
        weiboShareApi.handleWeiboResponse(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ssoHandler exists only after the authorization path has run, hence the null check.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        Logger.logError("AppDebug", "requestCode==" + requestCode + "resultCode==" + resultCode);
        switch (requestCode) {
            // A result with request code 0 closes the screen.
            case 0:
                finish();
                break;
        }
    }


    /**
     * Required by IWXAPIEventHandler; WeChat requests and responses are ignored here.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }
}
