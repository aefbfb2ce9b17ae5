/*
 * Checks password reset from the password screen's forgot link for account 13800000002, whose
 * password is pass67890. The shared flow and server are inherited from LoginFlowTestBase. One test
 * requests an SMS code, reads it from the server's store through codeSent, sets a new password,
 * and checks both the result handed back and which passwords the server now accepts. The other
 * leaves the code out and expects a toast, with no request made to the password endpoint.
 */
package com.elvafen.rh.ui.activity.register;

import static com.elvafen.rh.ui.activity.register.LoginFlow.click;
import static com.elvafen.rh.ui.activity.register.LoginFlow.toast;
import static com.elvafen.rh.ui.activity.register.LoginFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class ForgetPwdActivityTest extends LoginFlowTestBase {

    private static final String PHONE = "13800000002";

    /** "Forgot password?" on the password screen. */
    private ForgetPwdActivity forgetScreen() {
        click(flow.passwordScreen(PHONE), R.id.tv_forget_pwd);
        ForgetPwdActivity screen = flow.reach(ForgetPwdActivity.class);
        // The forgot screen must arrive with the number already filled in from the previous
        // screen.
        assertEquals(PHONE, ((EditText) screen.findViewById(R.id.et_phone_input)).getText().toString());
        return screen;
    }

    @Test
    public void smsCodeSetsANewPassword() {
        ForgetPwdActivity screen = forgetScreen();
        click(screen, R.id.tv_get_verification);
        // codeSent waits until the server has stored a code for the number, because the request
        // made after the tap answers later.
        type(screen, R.id.et_verification_input, flow.codeSent(PHONE));
        type(screen, R.id.et_password_input, "newpass1");
        click(screen, R.id.btn_next_step);
        flow.until("reset done", screen::isFinishing);
        assertEquals(screen.getString(R.string.change_pwd_success), toast());
        // The screen finishes with RESULT_OK and hands the number back in the cellphone extra.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(PHONE, shadowOf(screen).getResultIntent().getStringExtra("cellphone"));
        // passwordWorks sends real log-in requests, so the server itself must accept the new
        // password and refuse the old one.
        assertTrue(flow.passwordWorks(PHONE, "newpass1"));
        assertFalse(flow.passwordWorks(PHONE, "pass67890"));
    }

    @Test
    public void missingCodeIsRefusedWithoutARequest() {
        ForgetPwdActivity screen = forgetScreen();
        type(screen, R.id.et_password_input, "newpass1");
        click(screen, R.id.btn_next_step);
        // The toast is checked right after the click with no wait, so the refusal happens on the
        // click itself.
        assertEquals(screen.getString(R.string.please_input_verifyCode), toast());
        // Zero hits on /v1/user/password shows the refusal came before any request.
        assertEquals(0, server.hits("/v1/user/password"));
    }
}
