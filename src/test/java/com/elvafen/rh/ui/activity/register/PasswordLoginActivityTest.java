/*
 * Drives the password log-in screen through LoginFlow against the stub server. Each test reaches
 * the screen from the logged-out start by way of the phone step, types a password and checks where
 * the app goes. A right password lands on MainActivity with the account stored and the chat logged
 * in. An empty one is refused by a toast before any request, and a wrong one keeps the screen with
 * no login info. A number that holds a house opens a dialog whose confirm starts
 * BindPropertyActivity.
 */
package com.elvafen.rh.ui.activity.register;

import static com.elvafen.rh.ui.activity.register.LoginFlow.click;
import static com.elvafen.rh.ui.activity.register.LoginFlow.toast;
import static com.elvafen.rh.ui.activity.register.LoginFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.property.BindPropertyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class PasswordLoginActivityTest extends LoginFlowTestBase {

    /**
     * Taps the phone entry on the logged-out start, then types the number. No button is clicked
     * after typing, so the phone screen must move on by itself for the next reach to find the
     * password screen.
     */
    private PasswordLoginActivity passwordScreen(String phone) {
        click(flow.startLoggedOut(), R.id.tv_login_phone);
        type(flow.reach(PhoneLoginActivity.class), R.id.et_phone_input, phone);
        return flow.reach(PasswordLoginActivity.class);
    }

    @Test
    public void rightPasswordLogsInToTheMainScreenAndTheChat() {
        PasswordLoginActivity screen = passwordScreen("13800000001");
        type(screen, R.id.et_password_input, "abc12345");
        click(screen, R.id.btn_login);
        flow.reach(MainActivity.class);
        assertEquals("13800000001", ZJHApplication.getInstance().getLoginInfo().getAccount());
        // Polled with until rather than checked once, since the chat login may complete after
        // MainActivity is reached.
        flow.until("chat logged in", () -> EMChat.getInstance().isLoggedIn());
    }

    @Test
    public void emptyPasswordIsRefusedWithoutARequest() {
        PasswordLoginActivity screen = passwordScreen("13800000001");
        click(screen, R.id.btn_login);
        assertEquals("请输入登录密码", toast());
        // Zero hits on the login path shows the empty check is done on the screen itself.
        assertEquals(0, server.hits("/v1/user/login"));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheAppsMessage() {
        PasswordLoginActivity screen = passwordScreen("13800000001");
        type(screen, R.id.et_password_input, "wrong-one");
        click(screen, R.id.btn_login);
        // Waits for both the request and its toast. settle then lets pending work run, so the
        // toast and screen asserted are the final ones.
        flow.until("answered", () -> server.hits("/v1/user/login") == 1 && toast() != null);
        flow.settle();
        assertEquals(screen.getString(R.string.username_or_password_error), toast());
        assertTrue(flow.app.current() instanceof PasswordLoginActivity);
        assertNull(ZJHApplication.getInstance().getLoginInfo());
    }

    @Test
    public void houseHeldForThePhoneIsOfferedForBinding() {
        PasswordLoginActivity screen = passwordScreen("13800000003");
        type(screen, R.id.et_password_input, "abc12345");
        click(screen, R.id.btn_login);
        flow.until("house dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // what the dialog asks
        assertEquals(screen.getString(R.string.common_dialog_title), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(screen.getString(R.string.common_dialog_tips), ((TextView) dialog.findViewById(R.id.tips)).getText().toString());
        assertTrue(dialog.findViewById(R.id.tv_confirm).performClick());
        Intent bind = flow.started(BindPropertyActivity.class);
        // The binding screen gets the number's house list, which has one entry here, and the
        // position of the entry to bind, 0.
        assertEquals(1, ((List<?>) bind.getSerializableExtra("user_house_bean")).size());
        assertEquals(0, bind.getIntExtra("position", -1));
    }
}
