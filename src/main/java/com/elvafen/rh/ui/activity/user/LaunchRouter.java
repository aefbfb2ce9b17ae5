/*
 * Decides, once per splash, which screen to start next. The splash calls proceed whenever it is
 * done; the first call runs launch and the rest return. launch checks the first-boot flag in the
 * common store, then whether the app and chat are both logged in, and starts the guide, main or
 * login screen.
 */
package com.elvafen.rh.ui.activity.user;

import android.app.Activity;
import android.content.Intent;

import com.easemob.chat.EMChat;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.FirstBootGuideActivity;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.utils.SPUtils;

/**
 * Chooses the screen that follows the splash and starts it once: the first-boot guide until the
 * user agrees to its privacy terms, else the main screen when the user is logged in to the app and to chat, else the
 * login screen (the same rule as the guide's own start button). The splash is closed on the way.
 */
public class LaunchRouter {

    /**
     * Set once the privacy terms were agreed; kept in the common store, so logging out does not
     * bring the first-boot guide back.
     */
    public static final String KEY_FIRST_BOOT_GUIDE_SHOWN = "first_boot_guide_shown";

    /**
     * The splash. It is used to start the next screen and is closed by it or by launch.
     */
    private final BaseActivity activity;

    /**
     * Set at the start of launch, so only proceed's first call gets through. launch itself does
     * not check it, and a direct call always starts a screen.
     */
    private boolean launched = false;

    public LaunchRouter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * True when the app was already launched in this process (its main screen is open), as when a
     * deep link with an unknown host comes back to the splash: the next screen is then started at
     * once, without the ad.
     */
    public boolean hasLaunched() {
        // Any open MainActivity that is not finishing counts; the splash itself is never a
        // MainActivity.
        for (Activity opened : ZJHApplication.getInstance().getActivities()) {
            if (opened instanceof MainActivity && !opened.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called when the splash is done (countdown over, skip, no ad, ad request failed, back from
     * the ad page). Only the first call starts the next screen.
     */
    public void proceed() {
        // A finishing splash starts nothing, so leaving it during the countdown does not open a
        // screen behind it.
        if (launched || activity.isFinishing()) {
            return;
        }
        launch();
    }

    public void launch() {
        launched = true;
        // With the flag unset, the per-user "opened_app_version_name" decides. When it is missing
        // the guide opens; when it is present the guide is skipped and the flag is stored, so this
        // branch is not entered again.
        if (!SPUtils.getCommonInstance().getBoolean(KEY_FIRST_BOOT_GUIDE_SHOWN, false)) {
            // the guide and its privacy dialog until the user agrees (the dialog stores the consent)
            if (SPUtils.getInstance().getString("opened_app_version_name", null) == null) {
                activity.startActivity(new Intent(activity, FirstBootGuideActivity.class));
                activity.finish();
                return;
            }
            SPUtils.getCommonInstance().putBoolean(KEY_FIRST_BOOT_GUIDE_SHOWN, true);
        }
        // Both are required. App login info without a chat login still goes to the login screen.
        if (ZJHApplication.getInstance().getLoginInfo() != null && EMChat.getInstance().isLoggedIn()) {
            activity.startMainActivity();
        } else {
            activity.startLoginActivity();
        }
    }
}
