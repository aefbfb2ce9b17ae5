/*
 * Resets a password on ForgetPasswordActivity, using the server and flow from LoginFlowTestBase.
 * It types the phone, asks for an SMS code and reads the code the server issued through
 * flow.smsCode. It then tries a new password twice. A short one is refused with a toast before any
 * request is made, and a valid one finishes the screen and logs in afterwards.
 */
package com.elvafen.rh.ui.activity.user;

import static com.elvafen.rh.ui.activity.register.LoginFlow.click;
import static com.elvafen.rh.ui.activity.register.LoginFlow.toast;
import static com.elvafen.rh.ui.activity.register.LoginFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.register.LoginFlowTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class ForgetPasswordActivityTest extends LoginFlowTestBase {

    private static final String PHONE = "13800000001";

    @Test
    public void newPasswordOfSixOrMoreIsSetWithTheSmsCode() {
        ForgetPasswordActivity screen = (ForgetPasswordActivity) flow.app.start(
                new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class));
        type(screen, R.id.forget_et_value, PHONE);
        click(screen, R.id.get_identifying_code);
        // The code is sent asynchronously, so it is polled until the server holds one for this
        // phone.
        flow.until("code sent", () -> flow.smsCode(PHONE) != null);
        type(screen, R.id.et_input_identifying_code, flow.smsCode(PHONE));
        // only letters, digits and _ are kept, and fewer than six are refused
        type(screen, R.id.new_password_value, "ab-12");
        click(screen, R.id.confirm_done);
        assertEquals(screen.getString(R.string.password_more_than_four), toast());
        // Zero hits shows the refusal came before any reset request.
        assertEquals(0, server.hits("/v1/user/password"));

        type(screen, R.id.new_password_value, "abc_123");
        click(screen, R.id.confirm_done);
        // The screen finishes once the reset reply is handled, so finishing marks success.
        flow.until("reset", screen::isFinishing);
        // The check uses "abc_123", seven allowed characters, which passes the six-character rule.
        assertTrue(flow.passwordWorks(PHONE, "abc_123"));
    }
}
