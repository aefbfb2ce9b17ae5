/*
 * Signs in with WeChat from a bare Activity where WeChat is not installed, as is the case under
 * Robolectric. It checks that the presenter shows the not-installed toast and calls back once with
 * false before loginWithWx returns.
 */
package com.elvafen.rh.wxapi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.elvafen.rh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXLoginPresenterTest {

    @Test
    public void weChatSignInWithoutWeChatShowsNotInstalledAndReportsNothingSent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> results = new ArrayList<>();
        new WXLoginPresenter(activity).loginWithWx(new ResultCallback() {
            @Override
            public void onResult(boolean result) {
                results.add(result);
            }
        });
        assertEquals(activity.getString(R.string.not_install_wx_app), ShadowToast.getTextOfLatestToast());
        // Exactly one result: the callback does not also fire with true, and no later answer is
        // waited for.
        assertEquals(1, results.size());
        assertEquals(false, results.get(0));
    }
}
