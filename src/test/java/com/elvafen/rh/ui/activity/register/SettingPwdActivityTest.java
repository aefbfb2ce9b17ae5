/*
 * Covers the password step of registering a new number. The number is entered, the SMS code the
 * stub server sent for it is typed in, and the code screen's button, which reads next step, leads
 * to SettingPwdActivity. A password set there registers and logs in the number and opens identity
 * authentication, after which the server accepts that password and no other. An empty password is
 * refused by a toast with no register request.
 */
package com.elvafen.rh.ui.activity.register;

import static com.elvafen.rh.ui.activity.register.LoginFlow.click;
import static com.elvafen.rh.ui.activity.register.LoginFlow.enterCode;
import static com.elvafen.rh.ui.activity.register.LoginFlow.toast;
import static com.elvafen.rh.ui.activity.register.LoginFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.property.identity.IdentityAuthenticationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class SettingPwdActivityTest extends LoginFlowTestBase {

    /**
     * Entering this number leads to the code screen rather than the password screen, so it is not
     * registered on the server at the start.
     */
    private static final String NEW_PHONE = "13800000055";

    /** A new number: its SMS code, then "next" to the password step. */
    private SettingPwdActivity passwordStep() {
        flow.enterPhone(NEW_PHONE);
        VerificationCodeLoginActivity code = flow.reach(VerificationCodeLoginActivity.class);
        enterCode(code, flow.codeSent(NEW_PHONE));
        Button next = (Button) code.findViewById(R.id.btn_login);
        // The button must be shown and read next step before it is clicked to move on.
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(code.getString(R.string.next_step), next.getText().toString());
        next.performClick();
        return flow.reach(SettingPwdActivity.class);
    }

    @Test
    public void newNumberRegistersLogsInAndIsAskedForIdentity() {
        SettingPwdActivity screen = passwordStep();
        type(screen, R.id.et_password_input, "secret12");
        click(screen, R.id.btn_login);
        flow.started(IdentityAuthenticationActivity.class);
        assertEquals(NEW_PHONE, ZJHApplication.getInstance().getLoginInfo().getAccount());
        // the account now takes its password, and only that one
        assertTrue(flow.passwordWorks(NEW_PHONE, "secret12"));
        assertFalse(flow.passwordWorks(NEW_PHONE, "secret13"));
    }

    @Test
    public void emptyPasswordIsRefusedWithoutARequest() {
        SettingPwdActivity screen = passwordStep();
        click(screen, R.id.btn_login);
        assertEquals("请设置登录密码", toast());
        assertEquals(0, server.hits("/v1/user/register"));
    }
}
