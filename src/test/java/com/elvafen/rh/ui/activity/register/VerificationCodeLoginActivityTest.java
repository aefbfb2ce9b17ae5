package com.elvafen.rh.ui.activity.register;

import static com.elvafen.rh.ui.activity.register.LoginFlow.click;
import static com.elvafen.rh.ui.activity.register.LoginFlow.toast;
import static com.elvafen.rh.ui.activity.register.LoginFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.view.ItemPasswordLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class VerificationCodeLoginActivityTest {

    private static final String PHONE = "13800000001";

    private StubServer server;
    private LoginFlow flow;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        flow = new LoginFlow(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the password screen, "log in with a code": the code is sent on arrival. */
    private VerificationCodeLoginActivity codeScreen() {
        click(flow.startLoggedOut(), R.id.tv_login_phone);
        type(flow.reach(PhoneLoginActivity.class), R.id.et_phone_input, PHONE);
        click(flow.reach(PasswordLoginActivity.class), R.id.tv_verification_login);
        VerificationCodeLoginActivity screen = flow.reach(VerificationCodeLoginActivity.class);
        flow.until("code sent", () -> flow.smsCode(PHONE) != null);
        return screen;
    }

    private static void enter(VerificationCodeLoginActivity screen, String code) {
        ((ItemPasswordLayout) screen.findViewById(R.id.verification)).getEditText().setText(code);
    }

    @Test
    public void smsCodeLogsInToTheMainScreen() {
        VerificationCodeLoginActivity screen = codeScreen();
        // four digits submit on their own
        enter(screen, flow.smsCode(PHONE));
        flow.reach(MainActivity.class);
        assertEquals(PHONE, ZJHApplication.getInstance().getLoginInfo().getAccount());
    }

    @Test
    public void wrongCodeIsRefusedAndCleared() {
        VerificationCodeLoginActivity screen = codeScreen();
        String sent = flow.smsCode(PHONE);
        enter(screen, sent.equals("1111") ? "2222" : "1111");
        flow.until("answered", () -> toast() != null && !toast().equals("验证码发送成功"));
        flow.settle();
        assertEquals(screen.getString(R.string.verify_code_error), toast());
        assertEquals("", ((ItemPasswordLayout) screen.findViewById(R.id.verification)).getStrPassword());
        assertTrue(flow.app.current() instanceof VerificationCodeLoginActivity);
    }
}
