/*
 * Shows the logged-in user's invitation code and prepares a ShareView for sharing it. onCreate
 * reads the login info from the application once into loginUser. If there is none, it returns
 * before any view is looked up. Otherwise initViews configures the share view with a type, title,
 * image address, content text and an asynchronously loaded bitmap, and showInvitationCode writes
 * the formatted code into the label.
 */
package com.elvafen.rh.ui.activity.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.ShareView;
import com.elvafen.rh.ui.widgets.imageloader.BitmapLoader;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.ToastUtils;

/**
 * 分享邀请码的页面
 */
public class InviteShareActivity extends BaseActivity {

    private TextView invitationCodeText;
    private ShareView shareView;
    private ImageView invitationImage;

    private LoginJsonBean loginUser;
    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle(getString(R.string.invatation_share));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginUser = ZJHApplication.getInstance().getLoginInfo();
        // With no login info nothing below runs: the view fields stay null and showInvitationCode
        // is never reached.
        if(loginUser == null) {
            return ;
        }
        initShare();
        initViews();
        showInvitationCode();
    }

    private void initViews() {
        invitationImage = (ImageView) findViewById(R.id.invitation_img);
        invitationCodeText = (TextView) findViewById(R.id.share_invitation_code);
        shareView = (ShareView) findViewById(R.id.share_view);
        shareView.setSharedType(1);
        shareView.setSharedTitle("欢迎下载热河APP体验更多服务");
        shareView.setImageUrl("https://api.app.example/uploadFiles/focusPicture/images/20160726/a0b2917f190844d7257241b703c35927.jpg");
        shareView.setContent(getString(R.string.invitation_share));
        // The bitmap arrives later through the callback; until onLoaded runs the share view has no
        // bitmap, and if loading fails it never gets one.
        ImageLoaderUtils.loadBitmapWithCallback(this, "android.resource://com.elvafen.rh/drawable/2131231702", new BitmapLoader.ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                Logger.logDebug(TAG, Logger.getCallerThreadAndMethod());
                shareView.setBitmap(bitmap);
            }

            @Override
            public void onFailed() {
                Logger.logDebug(TAG, Logger.getCallerThreadAndMethod());

            }
        });
    }

    private void showInvitationCode() {
        // A missing invite code only shows a toast asking to log in again, and the label keeps its
        // layout text.
        if(loginUser.getUser_invitecode() == null) {
            ToastUtils.show(this, getString(R.string.you_need_login_again));
        } else {
            invitationCodeText.setText(String.format(getString(R.string.invitation_code), loginUser.getUser_invitecode()));
        }
    }


    @Override
    protected int getContentRes() {
        return R.layout.activity_invation_share;
    }
}
