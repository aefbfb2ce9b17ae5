/*
 * Checks the two log-in choices on the logged-out landing screen: the phone choice moves on to
 * PhoneLoginActivity, and the tv_login_weixin choice shows not_install_wx_app and leaves
 * LoginActivity current.
 */
package com.elvafen.rh.ui.activity.register;

import static com.elvafen.rh.ui.activity.register.LoginFlow.click;
import static com.elvafen.rh.ui.activity.register.LoginFlow.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class LoginActivityTest extends LoginFlowTestBase {

    @Test
    public void phoneLogInOpensThePhoneNumberStep() {
        LoginActivity login = flow.startLoggedOut();
        click(login, R.id.tv_login_phone);
        flow.reach(PhoneLoginActivity.class);
    }

    @Test
    public void weixinLogInWithoutWeixinSaysSoAndStays() {
        LoginActivity login = flow.startLoggedOut();
        click(login, R.id.tv_login_weixin);
        assertEquals(login.getString(R.string.not_install_wx_app), toast());
        // settle gives any delayed screen change time to happen, before the test checks that none
        // did.
        flow.settle();
        assertTrue(flow.app.current() instanceof LoginActivity);
    }
}
