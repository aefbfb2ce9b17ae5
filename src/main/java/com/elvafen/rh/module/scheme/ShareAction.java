/*
 * Shows a share panel and sends a fixed download invitation to whichever platform the user picks.
 * The constructor casts the host to WebBrowserActivity, and creates a ShareDispatcher that does
 * the actual sharing. execute builds a ShareDialog on the dispatcher's activity and maps the
 * clicked position to one of five targets. Each target dismisses the dialog once its share call
 * returns.
 */
package com.elvafen.rh.module.scheme;

import android.view.View;
import android.widget.AdapterView;

import com.elvafen.rh.module.business.share.ShareDispatcher;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.ui.view.dialog.ShareDialog;

import java.util.Map;

/**
 *  展示分享面板
 */
public class ShareAction extends BaseBrowserAction {

    private final ShareDispatcher shareHelper;
    private WebBrowserActivity webActivity;
    private Long browserId;

    public ShareAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
        // A host that is not a WebBrowserActivity throws ClassCastException here, so this action
        // may only be built from that activity.
        webActivity = (WebBrowserActivity) activity;
        shareHelper = new ShareDispatcher(activity);
        browserId = webActivity.userId;
    }

    @Override
    public void execute() {
        final ShareDialog shareDialog = new ShareDialog(shareHelper.activity);
        shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the dialog's item order: 0 Weibo, 1 WeChat chat, 2 WeChat
                // Moments, 3 QQ, 4 Qzone. Any other position does nothing and leaves the dialog
                // open.
                switch (position) {
                    case 0:
                        // Weibo gets the text, no image and a link. Every target shares the same
                        // base page, but each link carries its own query suffix.
                        shareHelper.shareToWeibo("欢迎下载安居APP体验更多服务", null, "https://h5.community-app.example/share/index/down?wb");
                        shareDialog.dismiss();
                        break;
                    case 1:
                        // WeChat chat and Moments take a title, a page link and a second link that
                        // differ only in their query suffix.
                        shareHelper.shareWebpageToWechat("欢迎下载安居APP体验更多服务", "https://h5.community-app.example/share/index/down", "https://h5.community-app.example/share/index/down?wx");
                        shareDialog.dismiss();
                        break;
                    case 2:
                        shareHelper.shareWebpageToWechatMoments("欢迎下载安居APP体验更多服务", "https://h5.community-app.example/share/index/down", "https://h5.community-app.example/share/index/down?wxf");
                        shareDialog.dismiss();
                        break;
                    case 3:
                        // QQ and Qzone also take a logo image URL, and repeat the page URL as the
                        // last argument.
                        shareHelper.shareWebpageToQQ("欢迎下载安居APP体验更多服务", "https://h5.community-app.example/share/index/down", "https://h5.community-app.example/static/images/logo_andriond.png", "https://h5.community-app.example/share/index/down");
                        shareDialog.dismiss();
                        break;
                    case 4:
                        shareHelper.shareWebpageToQzone("欢迎下载安居APP体验更多服务", "https://h5.community-app.example/share/index/down", "https://h5.community-app.example/static/images/logo_andriond.png", "https://h5.community-app.example/share/index/down");
                        shareDialog.dismiss();
                        break;
                }
            }
        });
        shareDialog.show();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }
}
