/*
 * Settings screen with rows that open account security, the about page and home-dynamic
 * management, plus rows to log off and to check for updates. On creation it compares the
 * application's cached update info with the current version code and shows a badge with the newer
 * version name when one exists. The check-update row asks the server for the latest version,
 * stores it back into the application cache, and then shows either an upgrade dialog or a "newest
 * version" alert. Page-view tracking is paired in onResume and onPause under the same page key.
 */
package com.elvafen.rh.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.UpdateJsonBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.ContactService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.BadgeView;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.ui.view.dialog.UpgradeDialog;
import com.elvafen.rh.utils.DensityUtils;

import okhttp3.Request;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout accountSafeRl;
    private RelativeLayout aboutRl;
    private RelativeLayout logOffRl;
    private RelativeLayout homeDynamicRl;
    private RelativeLayout checkUpdateRl;
    private BadgeView newVersionBadge;
    /**
     * Set in loadVersionInfo during onCreate and reused later by the check-update callback for its
     * comparison.
     */
    private int currentVersionCode;

    protected void initViews() {
        accountSafeRl = (RelativeLayout) findViewById(R.id.rl_account_safe);
        aboutRl = (RelativeLayout) findViewById(R.id.rl_about_zjh);
        logOffRl = (RelativeLayout) findViewById(R.id.rl_log_off);
        homeDynamicRl = (RelativeLayout) findViewById(R.id.rl_home_dynamic);
        checkUpdateRl = (RelativeLayout) findViewById(R.id.rl_check_update);
        newVersionBadge = (BadgeView) findViewById(R.id.bv_new_version_tip);
        accountSafeRl.setOnClickListener(this);
        aboutRl.setOnClickListener(this);
        logOffRl.setOnClickListener(this);
        homeDynamicRl.setOnClickListener(this);
        checkUpdateRl.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first because loadVersionInfo writes to newVersionBadge.
        initViews();
        loadVersionInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same "me_set" key is used in onPause, so each start is matched by an end.
        StatTracker.trackPageStart(this, "me_set");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatTracker.trackPageEnd(this, "me_set");
    }

    /**
     * 加载版本信息
     */
    protected void loadVersionInfo() {
        // Read here rather than per click so that both the badge and the later update check use
        // the same value.
        currentVersionCode = DensityUtils.getVersionCode(ZJHApplication.getInstance());
        UpdateJsonBean bean = ZJHApplication.getInstance().getUpdateInfo();
        if (null != bean) {
            // A badge appears only when the cached versionCode is strictly greater. For example,
            // cached 12 against current 12 hides it, and 13 against 12 shows it with bean.version
            // as its text. Missing cache info also hides it.
            if (bean.versionCode > currentVersionCode) {
                newVersionBadge.setVisibility(View.VISIBLE);
                newVersionBadge.setText(bean.version);
            } else {
                newVersionBadge.setVisibility(View.GONE);
            }
        } else {
            newVersionBadge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.settings);
    }

    @Override
    public void onClick(View v) {
        // This intent serves only the account-safe and about rows, while the home-dynamic row
        // builds its own.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_account_safe:
                intent.setClass(SettingsActivity.this, AccountSafeActivity.class);
                startActivity(intent);
                StatTracker.trackEvent(this, "me_set_account", null);
                break;

            case R.id.rl_about_zjh:
                intent.setClass(SettingsActivity.this, AboutZJHActivity.class);
                startActivity(intent);
                StatTracker.trackEvent(this, "me_set_relevance", null);
                break;

            case R.id.rl_log_off:
                // The event is recorded when the row is tapped, before the user confirms, so it
                // counts cancelled log-offs as well.
                StatTracker.trackEvent(this, "me_set_quit", null);
                showConfirmDialog(getResources().getString(R.string.sure_to_logoff), null, false, R.string.sure_off, R.string.wrong_click, new ISimpleDialogListener() {
                    @Override
                    public void onPositiveClick(int view) {
                        // Only the positive button acts, and the negative button just closes the
                        // dialog.
                        ContactService.getInstance().logout2(SettingsActivity.this);
                    }

                    @Override
                    public void onNegativeClick(int view) {
                    }
                });
                break;

            case R.id.rl_home_dynamic:
                Intent intent1 = new Intent(SettingsActivity.this, HomeDynamicManageActivity.class);
                startActivity(intent1);
                break;

            case R.id.rl_check_update:
                StatTracker.trackEvent(this, "me_set_update", null);
                PortBusinessApi.getInstance().getAppVersion(new BusinessCallback<UpdateJsonBean>() {
                    @Override
                    public void onSuccess(UpdateJsonBean result) {
                        handleUpdate(result);
                    }

                    public void handleUpdate(UpdateJsonBean appInfo) {
                        // A null response does nothing: the cache is left unchanged and no dialog
                        // is shown.
                        if (null == appInfo) {
                            return;
                        }
                        // The fresh info is cached before the comparison, so later reads of
                        // getUpdateInfo see the server's answer even though this screen's badge is
                        // not refreshed here.
                        ZJHApplication.getInstance().setUpdateInfo(appInfo);

                        // The server's code is compared with the value captured in
                        // loadVersionInfo. A greater value opens UpgradeDialog, and an equal or
                        // lower value shows the newest-version alert.
                        if (appInfo.getVersionCode() > currentVersionCode) {
                            // 提示升级
                            new UpgradeDialog(SettingsActivity.this, true).show();
                        } else {
                            // 直接通知已经是最新版本
                            showNewestVersionTip();
                        }
                    }

                    // A failed request gives the user no feedback and leaves the cached update
                    // info as it was.
                    @Override
                    public void onError(Request call, ResponseException e) {
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 提示当前已经是最新版本
     */
    private void showNewestVersionTip() {
        showAlertDialog(getString(R.string.current_newest_version), null);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_settings;
    }
}
