/*
 * Tests PhoneNumberModifyActivity, opened with the current number in the "modify" extra. A valid
 * entry closes the screen with RESULT_OK and hands back the new number in the "result" extra.
 * Entries of the wrong length or form only show a toast and leave the screen open.
 */
package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.register.LoginFlow.click;
import static com.elvafen.rh.ui.activity.register.LoginFlow.toast;
import static com.elvafen.rh.ui.activity.register.LoginFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class PhoneNumberModifyActivityTest {

    /**
     * setup() takes the activity through to resumed, so its views are ready for typing.
     */
    private static PhoneNumberModifyActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneNumberModifyActivity.class)
                .putExtra("modify", "13800000001");
        return Robolectric.buildActivity(PhoneNumberModifyActivity.class, intent).setup().get();
    }

    @Test
    public void newMobileNumberIsHandedBack() {
        PhoneNumberModifyActivity screen = open();
        // only digits are kept
        type(screen, R.id.clear_edit_text, "139-0000-0001");
        // The dashes are gone, leaving 11 digits, and that cleaned text is what gets handed back.
        assertEquals("13900000001", ((EditText) screen.findViewById(R.id.clear_edit_text)).getText().toString());
        click(screen, R.id.btn_modify);
        // One tap on a valid number finishes the screen with its result already set.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("13900000001", shadowOf(screen).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void numberOfWrongLengthOrFormIsRefused() {
        PhoneNumberModifyActivity screen = open();
        // Ten digits is too short, so the length message comes up.
        type(screen, R.id.clear_edit_text, "1390000000");
        click(screen, R.id.btn_modify);
        assertEquals(screen.getString(R.string.please_input_eleven_cellphone), toast());
        // Eleven digits but refused on form, so the second message shows instead of the length
        // one.
        type(screen, R.id.clear_edit_text, "12345678901");
        click(screen, R.id.btn_modify);
        assertEquals(screen.getString(R.string.please_input_true_cellphone), toast());
        // Neither refusal closes the screen.
        assertFalse(screen.isFinishing());
    }
}
