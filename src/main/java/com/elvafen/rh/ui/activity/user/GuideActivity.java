/*
 * Launch splash screen that shows a cached ad image, or a default layout when none is cached, with
 * a 2-second countdown and a scale animation. Unless the launch only brought an existing task
 * forward, it checks the storage permission. When that permission is already granted, or once the
 * permission reply arrives, it creates adController, starts an update check and loads the current
 * ad. A new ad from the server replaces the cached image URL and link, is shown at once, and
 * restarts the countdown. The ad reply, the countdown and the skip button all hand over to
 * adController. The autoJump flag moves that hand-over to onResume once the ad has been tapped.
 */
package com.elvafen.rh.ui.activity.user;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoadingAdBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.UpdateChecker;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.utils.AndroidUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.LoginChecker;
import com.elvafen.rh.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the permission request code and also as the request code when the ad opens
     * WebBrowserActivity.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 100;

    private ImageView adImage;
    private Button skipButton;
    private LinearLayout defaultLayout;
    private RelativeLayout bottomLayout;

    /**
     * Loaded from the cache in initViews and replaced by a new server ad. onClick routes ad taps
     * by its content.
     */
    private String adLink;

    private CountDownTimer countDownTimer;
    /**
     * Stays null until the permission step completes. The countdown starts in initViews before
     * that, which is why SplashCountdownTimer checks it.
     */
    private LaunchRouter adController;
    private String adImageUrl;
    /**
     * Set to false only when the ad is tapped and opens a page.
     */
    private boolean autoJump = true;

    @Override
    protected int getContentRes() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launch only brought an existing task to the front, this splash finishes at once
        // instead of running again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        initViews();
        checkPermissions();
    }

    private void checkPermissions() {

        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        List<String> mPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are collected, so an empty list means nothing needs
            // asking.
            int selfPermission = ContextCompat.checkSelfPermission(this, permission);
            if (selfPermission != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }

        // Asks only on API 23 and up when something is missing. Otherwise the same three setup
        // steps as onRequestPermissionsResult run directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !mPermissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    mPermissionList.toArray(new String[mPermissionList.size()]), REQUEST_CODE_PERMISSIONS);
        } else {
            adController = new LaunchRouter(this);
            UpdateChecker.getInstance().checkUpdate();
            loadAd();
        }
    }

    private void initViews() {
        adImage = (ImageView) findViewById(R.id.advertise_img);
        skipButton = (Button) findViewById(R.id.skip_btn);
        defaultLayout = (LinearLayout) findViewById(R.id.rl_default);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        adImage.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        // Values stored by an earlier loadAd. They are null when nothing was cached or the cache
        // was cleared.
        String adImageUrl = SPUtils.getInstance().getString("image_url_of_loading_ad", null);
        String adUrl = SPUtils.getInstance().getString("url_loading_ad", null);

        this.adImageUrl = adImageUrl;
        adLink = adUrl;

        // Which layout shows depends only on the cached image URL; the cached link may still be
        // null.
        if (adImageUrl != null) {
            ImageLoaderUtils.displayImage(adImageUrl, adImage);
            adImage.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            skipButton.setVisibility(View.VISIBLE);
        } else {
            adImage.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            skipButton.setVisibility(View.GONE);
        }
        // The countdown always starts here, cached ad or not, possibly before adController exists.
        startCountdown(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.advertise_img:
                // A tap does nothing when there is no link or no login info.
                if (!TextUtils.isEmpty(adLink)) {
                    if (ZJHApplication.getInstance().getLoginInfo() == null)
                        return;
                    // Cleared before navigating, so the ad reply and the countdown stop moving on
                    // and onResume proceeds when the user comes back.
                    autoJump = false;
                    // Routing is by substring. Links containing "ojzh:" go to
                    // LoginChecker.routeUrl. Links with either advertisement path open
                    // CommodityDetailWebActivity. All others open WebBrowserActivity.
                    if (adLink.contains("ojzh:")) {
                        cancelTimer();
                        LoginChecker.getInstance().routeUrl((Activity) this, adLink);
                    } else if (adLink.contains("advertisement/getyardgoodslist")
                            || adLink.contains("advertisement/getseckilllist")
                            ) {
                        Intent intent = new Intent(this, CommodityDetailWebActivity.class);
                        intent.putExtra("extra_url", adLink);
                        startActivity(intent);
                        cancelTimer();
                    } else {

                        Intent intent = new Intent();
                        intent.setClass(this, WebBrowserActivity.class);
                        intent.putExtra("extra_url", adLink);
                        startActivityForResult(intent, REQUEST_CODE_PERMISSIONS);

                        cancelTimer();
                    }
                }
                break;

            case R.id.skip_btn:
                // Skip proceeds at once and cancels the countdown so that its onFinish does not
                // proceed a second time.
                adController.proceed();
                cancelTimer();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that onFinish cannot run after the activity is destroyed.
        cancelTimer();
    }

    /**
     * 关闭广告计时器
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 初始化广告信息
     *
     * @param secondsRemaining 广告显示时间
     */
    private void startCountdown(int secondsRemaining) {

        // Seconds are converted to milliseconds, so an argument of 2 gives 2000 ms with a 1000 ms
        // tick. A timer already running is ended first, so that only the new one proceeds.
        cancelTimer();
        countDownTimer = new SplashCountdownTimer(secondsRemaining * 1000, 1000);
        countDownTimer.start();
        Animator scaleAnim = AnimatorInflater.loadAnimator(this, R.animator.scalex_and_scaley_guide);
        // Both pivot coordinates use half the screen width, e.g. a 1080-wide screen pivots the
        // scale around (540, 540).
        adImage.setPivotX(AndroidUtils.getScreenWidth((Context) this) / 2);
        adImage.setPivotY(AndroidUtils.getScreenWidth((Context) this) / 2);
        adImage.invalidate();
        scaleAnim.setTarget(adImage);
        scaleAnim.start();

    }

    /**
     * 获取广告数据
     */
    private void loadAd() {

        // When adController reports hasLaunched, its launch() runs instead and no ad is requested.
        if (adController.hasLaunched()) {
            adController.launch();
            return;
        }

        // The ad is requested for the current village id.
        long villageId = ZJHApplication.getInstance().getVillageId();
        // 获取广告
        PortBusinessApi.getInstance().getLoadingAd(villageId, new BusinessCallback<LoadingAdBean>() {
            @Override
            public void onSuccess(LoadingAdBean adBean) {
                // A null ad clears both cached values, so the next start shows the default layout.
                if (adBean == null) {
                    SPUtils.getInstance().putString("image_url_of_loading_ad", null);
                    SPUtils.getInstance().putString("url_loading_ad", null);
                    proceedUnlessAdOpen();
                    return;
                } else {
                    String adUrl = adBean.getAd_coverpic();
                    String adLink = adBean.getAd_linkprotocol();
                    // A missing cover image is treated like no ad, clearing the cache and moving
                    // on.
                    if (TextUtils.isEmpty(adUrl)) {
                        SPUtils.getInstance().putString("image_url_of_loading_ad", null);
                        SPUtils.getInstance().putString("url_loading_ad", null);
                        proceedUnlessAdOpen();
                        return;
                    }

                    if (adUrl == adImageUrl) {
                        proceedUnlessAdOpen();
                        return;
                    }

                    // The guide drawable shows until the image loads. Restarting the countdown
                    // gives a new ad its full 2 seconds from the moment it arrives.
                    ImageLoaderUtils.displayImageWithPlaceholder(adUrl, adImage, R.drawable.guide);
                    adImage.setVisibility(View.VISIBLE);
                    defaultLayout.setVisibility(View.GONE);
                    skipButton.setVisibility(View.VISIBLE);
                    startCountdown(2);

                    // The field and cache are updated after display, so the next start shows
                    // this ad from the cache.
                    adImageUrl = adUrl;
                    GuideActivity.this.adLink = adLink;
                    SPUtils.getInstance().putString("image_url_of_loading_ad", adUrl);
                    SPUtils.getInstance().putString("url_loading_ad", adLink);
                }
            }

            @Override
            public void onError(Request call, ResponseException err) {
                // A failed ad request moves on just as if there were no ad.
                proceedUnlessAdOpen();
            }
        });

    }

    /**
     * The splash's own moves on (the ad's reply, the countdown): none while the ad's page is open,
     * as onResume proceeds when the user comes back from it.
     */
    private void proceedUnlessAdOpen() {
        if (autoJump) {
            adController.proceed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the ad has been opened, any return to this screen proceeds.
        if (!autoJump) {
            adController.proceed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Setup runs whatever grantResults contain, so a denied permission still leads on to the
        // update check and the ad.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            adController = new LaunchRouter(this);
            UpdateChecker.getInstance().checkUpdate();
            loadAd();
        }
    }

    private class SplashCountdownTimer extends CountDownTimer {

        public SplashCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks make no UI change; only onFinish acts.
            if (isFinishing()) {
                return;
            }
        }

        @Override
        public void onFinish() {
            // The timer has already run out, so this cancel only tidies up. If adController is
            // still null after the 2 seconds, nothing proceeds here and the later ad reply decides
            // instead.
            cancelTimer();
            if (isFinishing()) {
                return;
            }
            if (adController != null) {
                proceedUnlessAdOpen();
            }
        }
    }
}
