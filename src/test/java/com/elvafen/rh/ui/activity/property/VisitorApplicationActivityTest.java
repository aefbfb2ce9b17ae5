/*
 * Tests the visitor invitation form and the pass page it leads to, against a stub server. Each
 * test logs in with houses loaded, then opens the form directly with an intent. The tests check
 * the pre-filled address, the submit button's enabled state, limits on the visitor count, and
 * refusal of past dates. One test follows a new invitation through the pass page, where sharing to
 * WeChat fails and cancelling marks the stored invite cancelled.
 */
package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickPositive;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.dialog;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.lastToast;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.texts;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.awaitStarted;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.day;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.logInWithHouses;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.pickDate;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.property.park.SubscribeSuccessActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VisitorApplicationActivityTest {

    /**
     * The invitation endpoint, counted to prove that refused forms never send it.
     */
    private static final String APPLY = "/v1/park/carport/invite_apply";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        // granted once by the user: otherwise each screen asks for it on creation (BaseActivity)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // This loads the current house before any screen is created, so the form can fill in its
        // address.
        logInWithHouses();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The route ojzh://visitor/new opens the invitation form for my house. */
    private VisitorApplicationActivity open() {
        // The extra is always 0 in these tests; only the screen's behavior for that value is
        // exercised.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitorApplicationActivity.class)
                .putExtra(VisitorApplicationActivity.EXTRA_FROM_WHERE, 0);
        // `setup()` takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(VisitorApplicationActivity.class, intent).setup().get();
    }

    /** The newest stored invitation to the place (the seed already holds an older one). */
    private JsonObject storedInvite(String place) {
        JsonObject newest = null;
        for (JsonElement e : server.store().list("invites")) {
            if (place.equals(e.getAsJsonObject().get("user_place").getAsString())) {
                newest = e.getAsJsonObject();
            }
        }
        return newest;
    }

    @Test
    public void invitesVisitorsThenTheirPassIsSharedAndCancelled() {
        VisitorApplicationActivity form = open();
        TextView address = form.findViewById(R.id.tv_visitor_apply_owner_address);
        assertEquals("示例小区1栋1单元101", address.getText().toString());
        Button submit = form.findViewById(R.id.btn_apply_visit_upload);
        // Submit stays disabled until both a visitor count and a valid date are set.
        assertFalse(submit.isEnabled());

        ((EditText) form.findViewById(R.id.cle_visitor_apply_inout_number)).setText("3");
        // `day(1)` is tomorrow. The field then shows it in the `text` format, for example "2"
        // padded as "02".
        pickDate(form, form.findViewById(R.id.tv_visitor_apply_date), day(1));
        assertEquals(text(day(1)), ((TextView) form.findViewById(R.id.tv_visitor_apply_date)).getText().toString());
        assertTrue(submit.isEnabled());
        submit.performClick();

        // the pass page of the new invitation
        Intent passIntent = awaitStarted(form, SubscribeSuccessActivity.class);
        SubscribeSuccessActivity pass = Robolectric.buildActivity(SubscribeSuccessActivity.class, passIntent).setup().get();
        String shown = texts(pass.getWindow().getDecorView());
        assertTrue(shown, shown.contains("示例小区1栋1单元101"));
        assertEquals("3", ((TextView) pass.findViewById(R.id.subscribe_see_number)).getText().toString());
        // A new invitation is stored as not cancelled (0). The cancellation later flips this to 1.
        assertEquals(0, storedInvite("示例小区1栋1单元101").get("cancelled").getAsInt());

        // WeChat is not installed
        pass.findViewById(R.id.subscribe_share_wx).performClick();
        // No WeChat is installed under the test runner, so sharing ends with this toast.
        assertEquals("您还没有安装微信", lastToast());

        pass.findViewById(R.id.cancel_subscribe).performClick();
        // Cancelling asks first; only the positive button sends the cancellation.
        clickPositive(dialog(pass));
        // The page finishes only after the cancel request is answered, so the test waits instead
        // of checking right away.
        waitUntil(pass::isFinishing);
        // The pass page sets result code 19 when it finishes after cancelling.
        assertEquals(19, shadowOf(pass).getResultCode());
        assertEquals(1, storedInvite("示例小区1栋1单元101").get("cancelled").getAsInt());
    }

    @Test
    public void visitorCountKeepsPositiveNumbersAndRefusesTooMany() {
        VisitorApplicationActivity form = open();
        EditText count = form.findViewById(R.id.cle_visitor_apply_inout_number);
        // A count with a leading zero is cleared instead of kept, and so is a lone "0". Only
        // positive numbers without leading zeros stay in the field.
        count.setText("012");
        assertEquals("", count.getText().toString());
        count.setText("0");
        assertEquals("", count.getText().toString());

        // 300 stays in the field but turns red; the count is refused only when the form is
        // submitted.
        count.setText("300");
        assertEquals("300", count.getText().toString());
        assertEquals(form.getResources().getColor(R.color.red_text), count.getCurrentTextColor());
        // A valid date is picked so that the count is the only thing that can stop the submission.
        pickDate(form, form.findViewById(R.id.tv_visitor_apply_date), day(0));
        form.findViewById(R.id.btn_apply_visit_upload).performClick();
        assertEquals("访客人数过多，请少于250人", lastToast());
        // The refusal happens before any request is sent.
        assertEquals(0, server.hits(APPLY));
    }

    @Test
    public void aPastDateKeepsTheFormFromBeingSent() {
        VisitorApplicationActivity form = open();
        ((EditText) form.findViewById(R.id.cle_visitor_apply_inout_number)).setText("2");
        TextView date = form.findViewById(R.id.tv_visitor_apply_date);
        pickDate(form, date, day(-1));
        // A past date is not shown in the field; the field shows this message instead, and submit
        // stays disabled.
        assertEquals("请选择今天或以后的日期", date.getText().toString());
        assertFalse(form.findViewById(R.id.btn_apply_visit_upload).isEnabled());
        assertEquals(0, server.hits(APPLY));
    }
}
