/*
 * Covers changing the password and moving the account to a new phone number from the account
 * screen. Every test logs in as PHONE, opens the screen and checks that it shows that number.
 * Outcomes are checked three ways: the toast text, server hit counts that prove whether a request
 * was sent, and flow.passwordWorks, which asks the server whether a credential now logs in.
 */
package com.elvafen.rh.ui.activity.setting;

import static com.elvafen.rh.ui.activity.register.LoginFlow.click;
import static com.elvafen.rh.ui.activity.register.LoginFlow.toast;
import static com.elvafen.rh.ui.activity.register.LoginFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.ui.activity.register.PhoneLoginActivity;
import com.elvafen.rh.ui.activity.register.VerificationCodeLoginActivity;
import com.elvafen.rh.ui.view.ItemPasswordLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class AccountSafeActivityTest {

    /**
     * The logged-in number; the refusal test types it again as the "new" number.
     */
    private static final String PHONE = "13800000002";
    /**
     * Must differ from PHONE, or the phone-change test would hit the same-number refusal.
     */
    private static final String NEW_PHONE = "13800000044";

    private StubServer server;
    private LoginFlow flow;
    private AccountSafeActivity screen;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        flow = new LoginFlow(server);
        flow.logIn(PHONE, "pass67890");
        screen = (AccountSafeActivity) flow.app.start(new Intent(RuntimeEnvironment.getApplication(), AccountSafeActivity.class));
        // Checked in setUp so every test starts from a screen that shows the logged-in number.
        assertEquals(PHONE, ((TextView) screen.findViewById(R.id.account_safe_phone_no)).getText().toString());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void oldPasswordChangesThePassword() {
        click(screen, R.id.rl_modify_password);
        ModifyPasswordActivity modify = flow.reach(ModifyPasswordActivity.class);
        type(modify, R.id.et_old_password, "pass67890");
        type(modify, R.id.et_new_password, "newpass2");
        click(modify, R.id.title_right1);
        // Finishing is the screen's success signal; the toast and the server check come after it.
        flow.until("changed", modify::isFinishing);
        assertEquals(modify.getString(R.string.change_pwd_success), toast());
        assertTrue(flow.passwordWorks(PHONE, "newpass2"));
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        click(screen, R.id.rl_modify_password);
        ModifyPasswordActivity modify = flow.reach(ModifyPasswordActivity.class);
        type(modify, R.id.et_old_password, "notmine1");
        type(modify, R.id.et_new_password, "newpass2");
        click(modify, R.id.title_right1);
        // Waits for exactly one password request and a toast; settle then lets any later UI work
        // run before the toast is read.
        flow.until("answered", () -> server.hits("/v1/user/password") == 1 && toast() != null);
        flow.settle();
        assertEquals(modify.getString(R.string.username_or_password_error), toast());
        // The editor stays open and the old password still logs in, so the refused request changed
        // nothing.
        assertTrue(!modify.isFinishing() && flow.passwordWorks(PHONE, "pass67890"));
    }

    @Test
    public void shortNewPasswordIsRefusedWithoutARequest() {
        click(screen, R.id.rl_modify_password);
        ModifyPasswordActivity modify = flow.reach(ModifyPasswordActivity.class);
        type(modify, R.id.et_old_password, "pass67890");
        type(modify, R.id.et_new_password, "abc");
        // The tip is shown while typing, before anything is submitted.
        assertEquals("请设置6位以上的密码", ((TextView) modify.findViewById(R.id.modify_pwd_tip_tv)).getText().toString());
        click(modify, R.id.title_right1);
        assertEquals(modify.getString(R.string.password_more_than_four), toast());
        // The short password is refused on the device: no password request reached the server.
        assertEquals(0, server.hits("/v1/user/password"));
    }

    @Test
    public void smsCodeMovesTheAccountToANewPhone() {
        click(screen, R.id.rl_modify_phone);
        PhoneLoginActivity phone = flow.reach(PhoneLoginActivity.class);
        assertEquals("当前手机号：" + PHONE, ((TextView) phone.findViewById(R.id.tv_login_des)).getText().toString());
        type(phone, R.id.et_phone_input, NEW_PHONE);
        // Typing a valid new number is enough to move on to the code screen; no button is clicked.
        VerificationCodeLoginActivity code = flow.reach(VerificationCodeLoginActivity.class);
        // The code is read from the server only after it has recorded one for the new number.
        flow.until("code sent", () -> flow.smsCode(NEW_PHONE) != null);
        ((ItemPasswordLayout) code.findViewById(R.id.verification)).getEditText().setText(flow.smsCode(NEW_PHONE));
        flow.until("changed", code::isFinishing);
        assertEquals("手机号码修改成功", toast());
        assertEquals(NEW_PHONE, ZJHApplication.getInstance().getLoginInfo().getAccount());
        // The password is unchanged; only the login number moved to NEW_PHONE.
        assertTrue(flow.passwordWorks(NEW_PHONE, "pass67890"));
    }

    @Test
    public void currentPhoneIsRefusedAsTheNewOne() {
        click(screen, R.id.rl_modify_phone);
        PhoneLoginActivity phone = flow.reach(PhoneLoginActivity.class);
        type(phone, R.id.et_phone_input, PHONE);
        assertEquals("该手机号与当前手机号一致", toast());
        // The same-number check happens on the device, before any account check request.
        assertEquals(0, server.hits("/v1/user/register/checkaccount"));
    }
}
