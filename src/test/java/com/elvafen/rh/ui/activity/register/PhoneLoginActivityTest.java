/*
 * Checks the phone-number step that setUp reaches for every test by tapping the phone entry on the
 * logged-out start. A registered number, once typed, moves on to the password screen, which shows
 * it split into groups of 3, 4 and 4 digits. A number not in mobile form is refused by a toast, no
 * account check is sent and the screen stays.
 */
package com.elvafen.rh.ui.activity.register;

import static com.elvafen.rh.ui.activity.register.LoginFlow.click;
import static com.elvafen.rh.ui.activity.register.LoginFlow.toast;
import static com.elvafen.rh.ui.activity.register.LoginFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class PhoneLoginActivityTest extends LoginFlowTestBase {

    @Before
    public void setUp() throws Exception {
        click(flow.startLoggedOut(), R.id.tv_login_phone);
    }

    @Test
    public void registeredNumberGoesOnToThePassword() {
        type(flow.reach(PhoneLoginActivity.class), R.id.et_phone_input, "13800000001");
        PasswordLoginActivity password = flow.reach(PasswordLoginActivity.class);
        // 13800000001 splits as 138, 0000 and 0001.
        assertEquals("138", ((TextView) password.findViewById(R.id.tv_phone1)).getText().toString());
        assertEquals("0000", ((TextView) password.findViewById(R.id.tv_phone2)).getText().toString());
        assertEquals("0001", ((TextView) password.findViewById(R.id.tv_phone3)).getText().toString());
    }

    @Test
    public void numberOfNoMobileFormIsRefusedWithoutARequest() {
        PhoneLoginActivity phone = flow.reach(PhoneLoginActivity.class);
        type(phone, R.id.et_phone_input, "12345678901");
        assertEquals(phone.getString(R.string.please_input_true_cellphone), toast());
        // settle lets queued work run first, so the zero hits and the kept screen are checked
        // after anything the typing could have started.
        flow.settle();
        assertEquals(0, server.hits("/v1/user/register/checkaccount"));
        assertTrue(flow.app.current() instanceof PhoneLoginActivity);
    }
}
