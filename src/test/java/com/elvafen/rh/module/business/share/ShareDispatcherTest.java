/*
 * Opens TemporaryThroughPasswordActivity as a share screen and drives its shareHelper while no
 * share target app is installed under Robolectric. Each test checks what the user sees. The chat
 * share button shows a not-installed toast, while Moments and QQ show no toast. Weibo starts
 * ActivityShareToSinaWeibo with the URL, and that screen finishes itself when it is created.
 */
package com.elvafen.rh.module.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.property.TemporaryThroughPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing from a real share screen while WeChat, QQ and Weibo are not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDispatcherTest {

    private static TemporaryThroughPasswordActivity openShareScreen() {
        TemporaryThroughPasswordActivity screen =
                Robolectric.buildActivity(TemporaryThroughPasswordActivity.class).setup().get();
        // Runs the work queued by setup, then clears any toast it showed, so each test's toast
        // check sees only its own toasts.
        ShadowLooper.idleMainLooper();
        ShadowToast.reset();
        return screen;
    }

    @Test
    public void weChatShareWithoutWeChatShowsNotInstalled() {
        TemporaryThroughPasswordActivity screen = openShareScreen();
        // Clicking the button goes through the screen's own listener rather than calling
        // shareHelper directly.
        screen.findViewById(R.id.weiXin_share).performClick();
        assertEquals(screen.getString(R.string.not_install_wx_app), ShadowToast.getTextOfLatestToast());

        // The Moments variant gives up without a message.
        ShadowToast.reset();
        screen.shareHelper.shareWebpageToWechatMoments("t", "c", "https://h5.example/s");
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void qqShareWithoutQqEndsCancelledWithoutSuccessMessage() {
        TemporaryThroughPasswordActivity screen = openShareScreen();
        // The HTML in the content and the image URL are passed as given. With no QQ app the share
        // ends as cancelled, which shows no toast.
        screen.shareHelper.shareWebpageToQQ("t", "<b>c</b>", "https://h5.example/i.png", "https://h5.example/s");
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void weiboShareWithoutWeiboEndsWithTheSignInCancelled() {
        TemporaryThroughPasswordActivity screen = openShareScreen();
        screen.shareHelper.shareToWeibo("t", "c", "https://h5.example/s");
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityShareToSinaWeibo.class.getName(), started.getComponent().getClassName());
        assertEquals("https://h5.example/s", started.getStringExtra(ActivityShareToSinaWeibo.EXTRA_URL));

        // Only create is run on the started intent; the screen already finishing there is how the
        // cancelled sign-in shows.
        ActivityShareToSinaWeibo weibo = Robolectric.buildActivity(ActivityShareToSinaWeibo.class, started).create().get();
        assertTrue(weibo.isFinishing());
    }
}
