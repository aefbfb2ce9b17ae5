/*
 * Tests logging in with an SMS code from the password screen of a registered number. Reaching the
 * code screen sends a code, which the stub server records. Entering that code logs in to
 * MainActivity with the account stored. A wrong code gets the app's error toast, empties the code
 * input and keeps the screen.
 */
package com.elvafen.rh.ui.activity.register;

import static com.elvafen.rh.ui.activity.register.LoginFlow.click;
import static com.elvafen.rh.ui.activity.register.LoginFlow.enterCode;
import static com.elvafen.rh.ui.activity.register.LoginFlow.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.view.ItemPasswordLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class VerificationCodeLoginActivityTest extends LoginFlowTestBase {

    private static final String PHONE = "13800000001";

    /** From the password screen, "log in with a code": the code is sent on arrival. */
    private VerificationCodeLoginActivity codeScreen() {
        click(flow.passwordScreen(PHONE), R.id.tv_verification_login);
        VerificationCodeLoginActivity screen = flow.reach(VerificationCodeLoginActivity.class);
        // Waits until the server has sent a code for the phone, so that smsCode has a code to read
        // later.
        flow.codeSent(PHONE);
        return screen;
    }

    @Test
    public void smsCodeLogsInToTheMainScreen() {
        VerificationCodeLoginActivity screen = codeScreen();
        // four digits submit on their own
        enterCode(screen, flow.smsCode(PHONE));
        flow.reach(MainActivity.class);
        assertEquals(PHONE, ZJHApplication.getInstance().getLoginInfo().getAccount());
    }

    @Test
    public void wrongCodeIsRefusedAndCleared() {
        VerificationCodeLoginActivity screen = codeScreen();
        String sent = flow.smsCode(PHONE);
        // Picks a four-digit code that is sure to differ from the one sent: 2222 if the sent code
        // is 1111, else 1111.
        enterCode(screen, sent.equals("1111") ? "2222" : "1111");
        // The toast for the code being sent shows first, so the wait skips it and stops at the
        // answer to the wrong code.
        flow.until("answered", () -> toast() != null && !toast().equals("验证码发送成功"));
        flow.settle();
        assertEquals(screen.getString(R.string.verify_code_error), toast());
        assertEquals("", ((ItemPasswordLayout) screen.findViewById(R.id.verification)).getStrPassword());
        assertTrue(flow.app.current() instanceof VerificationCodeLoginActivity);
    }
}
