/*
 * Opens the visitor-code screen from the service list and checks that the server makes one
 * six-digit code per room, that the list shows each with the village, room, today's date and
 * hours, and that sharing offers SMS. A second test reopens the screen to show codes are reused
 * the same day. It then removes the door user so the SDK's session ends, and checks the screen
 * still lists the codes it already had. TestBase gives each test a new server.
 */
package com.elvafen.rh.ui.activity.opendoors;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.lastToast;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torsano.core.module.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Visitor door codes, from the village's service list: the door SDK logs in, the back end makes
 * today's code for each of the user's rooms, the screen lists them, and a code is shared by SMS
 * (or WeChat, not installed here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class GuestPassActivityTest extends DoorScreens.TestBase {

    /**
     * Waits until the adapter holds exactly `rows` codes.
     */
    private ListView codes(GuestPassActivity screen, int rows) {
        ListView list = (ListView) screen.findViewById(R.id.lv_pwd);
        doors.home.flow.until("codes listed", () -> list.getAdapter().getCount() == rows);
        return list;
    }

    /**
     * Finds the code the server made for a unit, reading the store without its lock. Fails if the
     * unit has none.
     */
    private String code(String unitId) {
        for (JsonElement e : server.store().list("visitor_passwords")) {
            JsonObject o = e.getAsJsonObject();
            if (unitId.equals(o.get("unitId").getAsString())) {
                return o.get("password").getAsString();
            }
        }
        throw new AssertionError("no code for " + unitId);
    }

    @Test
    public void todaysCodesAreListedAndSharedBySms() {
        GuestPassActivity screen = doors.openService("访客通行码", "ojzh://oevisitorcode", GuestPassActivity.class);
        ListView list = codes(screen, 2);
        String password = code("1001");
        assertTrue(password.matches("\\d{6}"));
        // Builds row 0 with no recycled view. `texts` then collects every text in that detached
        // row.
        View row = list.getAdapter().getView(0, null, list);
        String shown = texts(row);
        assertTrue(shown, shown.contains("示例小区") && shown.contains("1栋101") && shown.contains(password));
        // Compares against today's date in yyyy-MM-dd form, as the test's clock gives it.
        assertTrue(shown, shown.contains(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date())));
        assertTrue(shown, shown.contains("0:00~24:00"));
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains(code("1002")));

        // Clicking position 0 opens the share popup, which is fetched as the latest popup window.
        list.performItemClick(row, 0, 0);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // The `ll_friend` entry only shows the not-installed toast. `ll_wx` is the one that starts
        // the SMS view intent.
        share.getContentView().findViewById(R.id.ll_friend).performClick();
        assertEquals(screen.getString(R.string.not_install_wx_app), lastToast());
        share.getContentView().findViewById(R.id.ll_wx).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        String body = sms.getStringExtra("sms_body");
        // The SMS body wraps the code in 【 and 】.
        assertTrue(body, body.contains("示例小区") && body.contains("【" + password + "】"));
    }

    @Test
    public void aCodeIsMadeOncePerDayAndKeptWhenTheBackEndEndsTheSession() {
        GuestPassActivity first = doors.openService("访客通行码", "ojzh://oevisitorcode", GuestPassActivity.class);
        codes(first, 2);
        String password = code("1001");
        first.finish();
        // Reopening on the same day must reuse the stored codes, so the store still holds exactly
        // two.
        GuestPassActivity second = (GuestPassActivity) doors.home.flow.app.start(
                new Intent(RuntimeEnvironment.getApplication(), GuestPassActivity.class));
        codes(second, 2);
        doors.home.flow.settle();
        assertEquals(password, code("1001"));
        assertEquals(2, server.store().list("visitor_passwords").size());
        second.finish();
        // the door back end has forgotten the user: its answer (403) ends the SDK's session, and
        // the screen keeps showing the codes it kept
        synchronized (server.store()) {
            // Removing the record makes the door back end answer 403 on the next screen's
            // requests.
            server.store().list("door_users").remove(doors.doorUser());
        }
        GuestPassActivity again = (GuestPassActivity) doors.home.flow.app.start(
                new Intent(RuntimeEnvironment.getApplication(), GuestPassActivity.class));
        ListView list = codes(again, 2);
        // The session has ended once the SDK's cached xid is null.
        doors.home.flow.until("session ended", () -> CacheManager.getInstance(again).getXid() == null);
        doors.home.flow.settle();
        // The two codes are still listed with the same password, and the server made no new ones.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains(password));
        assertEquals(2, server.store().list("visitor_passwords").size());
        assertNull(CacheManager.getInstance(again).getXid());
    }
}
