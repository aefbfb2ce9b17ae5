/*
 * Tests the entry pass screen, which holds an apply fragment and a history fragment, against a
 * stub server. One test applies for a pass, checks the QR code and the SMS and WeChat sending,
 * then switches to the history tab. There it finds today's pass and opens its detail page. The
 * other tests check that a missing count, a count that is too large, or a past date is refused
 * without a request.
 */
package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickRow;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.lastToast;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.rows;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.awaitStarted;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.day;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.list;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.logInWithHouses;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.pickDate;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.PassBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VisitorsApplyActivityTest {

    /**
     * The pass endpoint, counted to prove that refused forms send nothing.
     */
    private static final String APPLY = "/v1/housekeep/pass";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        logInWithHouses();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the view of the support fragment added under the tag, or null when no fragment has
     * that tag.
     */
    private View fragment(VisitorsApplyActivity screen, String tag) {
        Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    private VisitorsApplyActivity open() {
        VisitorsApplyActivity screen = Robolectric.buildActivity(VisitorsApplyActivity.class).setup().get();
        // Idling gives the fragments time to create their views before a test looks them up.
        idle(100);
        return screen;
    }

    @Test
    public void appliesForAnEntryPassThenSendsItAndFindsItInTheHistory() {
        VisitorsApplyActivity screen = open();
        View form = fragment(screen, "pass_apply");
        assertEquals("示例小区1栋1单元101", ((TextView) form.findViewById(R.id.tv_owner_address)).getText().toString());
        // The visit date defaults to today, in the `text` format.
        assertEquals(text(day(0)), ((TextView) form.findViewById(R.id.tv_visit_time)).getText().toString());
        ((EditText) form.findViewById(R.id.tv_visitor_number)).setText("4");
        form.findViewById(R.id.btn_apply_visit_upload).performClick();

        // The QR code layout appears only once the pass has been issued. After that, submit is
        // disabled, so the same form cannot be sent twice.
        waitUntil(() -> form.findViewById(R.id.ll_qr_code_layout).getVisibility() == View.VISIBLE);
        assertFalse(form.findViewById(R.id.btn_apply_visit_upload).isEnabled());

        // sending by SMS opens the messaging app with the pass's code in the text
        form.findViewById(R.id.btn_send_by_sms).performClick();
        // This takes the SMS intent off the queue, so later checks of started screens do not see
        // it.
        Intent sms = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The message carries a link with the pass's code, so the recipient can open the QR code.
        assertTrue(sms.getStringExtra("sms_body").contains("/v1/public/qrcode?code=RH-PASS-"));
        form.findViewById(R.id.btn_send_by_weichat).performClick();
        assertEquals("您还没有安装微信", lastToast());

        // Switching tabs shows the history fragment; the idle lets it attach before it is looked
        // up by tag.
        screen.findViewById(R.id.rb_visitors_apply_history).performClick();
        idle(100);
        ListView history = list(fragment(screen, "pass_history"), R.id.ll_reply_history_list);
        // The list loads asynchronously, so the test waits for today's new pass. A pass dated five
        // days back is listed too.
        waitUntil(() -> rows(history).contains(text(day(0))));
        assertTrue(rows(history).contains(text(day(-5))));

        clickRow(history, text(day(0)));
        Intent open = awaitStarted(screen, PassApplyDetailActivity.class);
        // The detail screen gets the pass as a serializable "passbean" extra, with the count of 4
        // entered above.
        assertEquals(Integer.valueOf(4), ((PassBean) open.getSerializableExtra("passbean")).getNums());
        // Only the intent is recorded, so the detail screen is built from it by hand.
        PassApplyDetailActivity detail = Robolectric.buildActivity(PassApplyDetailActivity.class, open).setup().get();
        assertEquals("4", ((TextView) detail.findViewById(R.id.tv_detail_pass_detail)).getText().toString());
        assertEquals("示例小区1栋1单元101", ((TextView) detail.findViewById(R.id.tv_detail_owner_address)).getText().toString());
        assertEquals(text(day(0)), ((TextView) detail.findViewById(R.id.tv_detail_pass_time)).getText().toString());
    }

    @Test
    public void aMissingOrTooLargeVisitorCountIsRefused() {
        VisitorsApplyActivity screen = open();
        View form = fragment(screen, "pass_apply");
        // An empty count gets the same toast as an out-of-range one.
        form.findViewById(R.id.btn_apply_visit_upload).performClick();
        assertEquals("请输入正确的访客人数", lastToast());

        ((EditText) form.findViewById(R.id.tv_visitor_number)).setText("251");
        // The warning appears while typing, before any submit.
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_warning).getVisibility());
        form.findViewById(R.id.btn_apply_visit_upload).performClick();
        assertEquals("请输入正确的访客人数", lastToast());
        assertEquals(0, server.hits(APPLY));
    }

    @Test
    public void aPastVisitDateIsRefused() {
        VisitorsApplyActivity screen = open();
        View form = fragment(screen, "pass_apply");
        ((EditText) form.findViewById(R.id.tv_visitor_number)).setText("2");
        // `pickDate` looks in the activity's framework fragment manager, which is where this
        // screen's date field puts its picker.
        pickDate(screen, form.findViewById(R.id.tv_visit_time), day(-1));
        form.findViewById(R.id.btn_apply_visit_upload).performClick();
        assertEquals("请选择今天或以后的日期", lastToast());
        // The past date is refused on the phone, so no request reaches the server.
        assertEquals(0, server.hits(APPLY));
    }
}
