/*
 * Covers the things-pass screens against a stub server, logged in with houses. One test fills the
 * form with the things, a date and a photo, submits, and checks the success screen and the pass
 * saved in the store. Another opens a pass that is already approved from the history and cancels
 * it. After a refresh, that pass no longer offers cancelling. The third test checks the form's
 * date and blank-text rules and that nothing is sent. storedPass() finds a saved pass by its
 * things text.
 */
package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickPositive;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickRow;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.dialog;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.lastToast;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.rows;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.texts;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.awaitStarted;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.day;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.list;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.logInWithHouses;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.PhotoSelectView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ThingsPassApplyActivityTest {

    /**
     * Used only to count submit requests; the validation test expects none.
     */
    private static final String APPLY = "/v1/housekeep/pass";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        // Logs in a user who has houses, so the form can fill in the owner's address.
        logInWithHouses();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The route ojzh://out/new opens the things pass form. */
    private ThingsPassApplyActivity open() {
        // Each test starts from a freshly built form.
        return Robolectric.buildActivity(ThingsPassApplyActivity.class).setup().get();
    }

    /**
     * Returns the first stored pass whose things text matches, skipping entries without that
     * field; null if none matches.
     */
    private JsonObject storedPass(String things) {
        for (JsonElement e : server.store().list("passes")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("things") && things.equals(o.get("things").getAsString())) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void appliesWithAPhotoAndTheNewPassWaitsForReview() throws Exception {
        ThingsPassApplyActivity form = open();
        assertEquals("示例小区1栋1单元101", ((TextView) form.findViewById(R.id.tv_things_owner_address)).getText().toString());
        ((EditText) form.findViewById(R.id.tv_things_detail)).setText("旧沙发一套");
        // day(1) is tomorrow, a valid date; pickDate sets it through the field's date picker.
        pickDate(form, form.findViewById(R.id.tv_things_pass_time), day(1));
        // Adds a small byte image named sofa.jpg to the photo picker; its path list then holds
        // exactly one entry.
        HouseTestSupport.addPhoto(form, R.id.ps_thingpass_fragment, "sofa.jpg",
                new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        assertEquals(1, ((PhotoSelectView) form.findViewById(R.id.ps_thingpass_fragment)).getImagePathList().size());
        form.findViewById(R.id.btn_apply_things_upload).performClick();

        // awaitStarted waits for the form to start the success screen and returns that intent,
        // which is used to build it.
        ThingsOrderSuccessActivity result = Robolectric.buildActivity(ThingsOrderSuccessActivity.class,
                awaitStarted(form, ThingsOrderSuccessActivity.class)).setup().get();
        assertTrue(form.isFinishing());
        assertEquals("等待工作人员审核", ((TextView) result.findViewById(R.id.txt_check_status)).getText().toString());
        assertEquals("旧沙发一套", ((TextView) result.findViewById(R.id.order_things_detail)).getText().toString());
        // A pass still waiting for review shows no cancel button.
        assertEquals(View.INVISIBLE, result.findViewById(R.id.things_cancel_subscribe).getVisibility());
        // The stored imgUrls holds the uploaded path: under /uploads/pass/ and ending with the
        // original file name.
        String photos = storedPass("旧沙发一套").get("imgUrls").getAsString();
        assertTrue(photos, photos.startsWith("/uploads/pass/") && photos.endsWith("sofa.jpg"));
    }

    @Test
    public void anApprovedPassIsOpenedFromTheHistoryAndCancelled() {
        ThingsPassApplyActivity form = open();
        form.findViewById(R.id.title_right1).performClick();
        ThingsPassHistoryActivity history = Robolectric.buildActivity(ThingsPassHistoryActivity.class,
                awaitStarted(form, ThingsPassHistoryActivity.class)).setup().get();
        ListView list = list(history.getWindow().getDecorView(), R.id.ll_reply_history_list);
        // This pass is not created by the test; it comes from the stub server's stored passes and
        // is shown as approved.
        waitUntil(() -> rows(list).contains("旧书柜一个"));

        clickRow(list, "旧书柜一个");
        ThingsOrderSuccessActivity pass = Robolectric.buildActivity(ThingsOrderSuccessActivity.class,
                awaitStarted(history, ThingsOrderSuccessActivity.class)).setup().get();
        assertTrue(texts(pass.getWindow().getDecorView()).contains("审核通过"));
        Button cancel = pass.findViewById(R.id.things_cancel_subscribe);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // Cancelling needs the confirm dialog's positive button; the pass screen then finishes on
        // its own.
        clickPositive(dialog(pass));
        waitUntil(pass::isFinishing);
        // The store marks the pass with cancelled = 1.
        assertEquals(1, storedPass("旧书柜一个").get("cancelled").getAsInt());

        // pulled down, the list shows it no longer valid
        history.refreshHistory();
        // A second hit on the list endpoint shows that the reload ran, and the idle lets the rows
        // rebind before the row is clicked again.
        waitUntil(() -> server.hits("/v1/housekeep/pass/list") >= 2);
        idle(300);
        clickRow(list, "旧书柜一个");
        ThingsOrderSuccessActivity again = Robolectric.buildActivity(ThingsOrderSuccessActivity.class,
                awaitStarted(history, ThingsOrderSuccessActivity.class)).setup().get();
        // Once cancelled, the pass no longer offers the cancel button.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.things_cancel_subscribe).getVisibility());
    }

    @Test
    public void theFormNeedsThingsAndADateFromToday() {
        ThingsPassApplyActivity form = open();
        Button submit = form.findViewById(R.id.btn_apply_things_upload);
        TextView date = form.findViewById(R.id.tv_things_pass_time);
        // day(-2) is two days ago, so the field shows the error text instead of a date, and submit
        // stays disabled even with things filled in.
        pickDate(form, date, day(-2));
        assertEquals("请选择今天或以后的日期", date.getText().toString());
        ((EditText) form.findViewById(R.id.tv_things_detail)).setText("冰箱");
        assertFalse(submit.isEnabled());

        pickDate(form, date, day(0));
        ((EditText) form.findViewById(R.id.tv_things_detail)).setText("   ");
        // With today's date the button enables even though the things text is only spaces; that is
        // checked on click, where blank text gives a toast and no request.
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertEquals("请填写放行物品", lastToast());
        assertEquals(0, server.hits(APPLY));
    }
}
