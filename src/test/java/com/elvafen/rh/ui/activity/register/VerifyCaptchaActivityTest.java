/*
 * Tests the picture captcha that a new number must pass before an SMS code is sent. setUp turns
 * the app's flag off so that the phone step leads to VerifyCaptchaActivity. captchaScreen then
 * waits until the stub server has issued a code and its picture is shown. The picture must keep
 * the server's 120 by 48 shape. Typing the stored code opens the code step as a registration with
 * an SMS sent. A wrong code keeps the screen with the server's message and sends no SMS.
 */
package com.elvafen.rh.ui.activity.register;

import static com.elvafen.rh.ui.activity.register.LoginFlow.click;
import static com.elvafen.rh.ui.activity.register.LoginFlow.toast;
import static com.elvafen.rh.ui.activity.register.LoginFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class VerifyCaptchaActivityTest extends LoginFlowTestBase {

    private static final String NEW_PHONE = "13800000066";

    @Before
    public void setUp() throws Exception {
        // a code was sent earlier in this run, so a new number must pass the picture captcha first
        ZJHApplication.getInstance().setEnabled(false);
    }

    private VerifyCaptchaActivity captchaScreen() {
        click(flow.startLoggedOut(), R.id.tv_login_phone);
        type(flow.reach(PhoneLoginActivity.class), R.id.et_phone_input, NEW_PHONE);
        VerifyCaptchaActivity screen = flow.reach(VerifyCaptchaActivity.class);
        // The issued code appears in the server's store, and the right-captcha test types it from
        // there.
        flow.until("captcha issued", () -> server.store().object("captcha").has("code"));
        // the picture's download ends within the test (a late one would lay out the old screen in
        // the next test's start)
        ImageView picture = (ImageView) screen.findViewById(R.id.iv_verification);
        flow.until("picture shown", () -> picture.getDrawable() instanceof BitmapDrawable);
        return screen;
    }

    @Test
    public void theCaptchaPictureIsTheServersDrawing() {
        ImageView picture = (ImageView) captchaScreen().findViewById(R.id.iv_verification);
        // the stand-in draws the code 120 x 48, fitted to the view (not the square "failed" picture)
        Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // Cross-multiplied so that the width to height ratio is compared with 120 to 48 without
        // rounding: a 240 x 96 bitmap gives 120 * 96 = 48 * 240 = 11520.
        assertEquals(120 * bitmap.getHeight(), 48 * bitmap.getWidth());
    }

    @Test
    public void rightCaptchaSendsTheSmsCodeAndOpensTheCodeStep() {
        VerifyCaptchaActivity screen = captchaScreen();
        type(screen, R.id.et_verification, server.store().object("captcha").get("code").getAsString());
        VerificationCodeLoginActivity code = flow.reach(VerificationCodeLoginActivity.class);
        assertEquals("register", code.getIntent().getStringExtra("register_type"));
        // The code step is told that no further verification is needed, because the captcha was
        // passed.
        assertTrue(code.getIntent().getBooleanExtra("not_need_verify", false));
        assertNotNull(flow.smsCode(NEW_PHONE));
    }

    @Test
    public void wrongCaptchaStaysWithTheServersMessage() {
        VerifyCaptchaActivity screen = captchaScreen();
        // 0 is never in a captcha
        type(screen, R.id.et_verification, "0000");
        flow.until("answered", () -> toast() != null);
        flow.settle();
        assertEquals("图形验证码错误", toast());
        assertTrue(flow.app.current() instanceof VerifyCaptchaActivity);
        // No code recorded for the number shows that no SMS was sent.
        assertNull(flow.smsCode(NEW_PHONE));
    }
}
