/*
 * Opens the temporary door-password screen through its route from a bare host activity and waits
 * until the first house's name shows. The first test makes a password and then finds it in the
 * records list. The second test seeds an old password and checks that its record offers no copy.
 * records() reads a row's text by laying out the list inside the pull-to-refresh view.
 */
package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.layOut;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.next;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.texts;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.utils.LoginChecker;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Temporary door password (ojzh://throughpassword): make one for a house, then find it in the
 * records; a password past its 6 hours is listed as expired.
 */
@RunWith(RobolectricTestRunner.class)
public class TemporaryThroughPasswordActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        logIn("13800000001", "abc12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TemporaryThroughPasswordActivity open() {
        // A bare Activity hosts the route call, so the screen is reached the way a link would
        // reach it; next() then picks up the activity that was started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginChecker.getInstance().routeUrl(host, "ojzh://throughpassword");
        final TemporaryThroughPasswordActivity screen = next(host, TemporaryThroughPasswordActivity.class);
        // The village name is filled only after the user's houses load, so an empty text means the
        // screen is not ready yet.
        waitUntil(() -> ((TextView) screen.findViewById(R.id.create_password_village_name)).getText().length() > 0);
        return screen;
    }

    private static String records(CreatePasswordRecordsActivivy records) {
        // The pull-to-refresh wrapper holds the RecyclerView; laying it out binds its rows so
        // their text can be read.
        RecyclerView list = ((PullToRefreshRecyclerView) records.findViewById(R.id.recycler_view)).getRefreshableView();
        layOut(list);
        return texts(list);
    }

    @Test
    public void makesAPasswordForTheFirstHouseAndListsItInTheRecords() {
        final TemporaryThroughPasswordActivity screen = open();
        assertEquals("示例小区1栋1单元101", ((TextView) screen.findViewById(R.id.create_password_village_name)).getText().toString());

        screen.findViewById(R.id.create_password).performClick();
        final TextView password = (TextView) screen.findViewById(R.id.create_password_textView);
        // A made password is exactly six digits, and until it arrives the text does not match.
        waitUntil(() -> password.getText().toString().matches("\\d{6}"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.share_parent).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.create_password_time_hint).getVisibility());

        screen.findViewById(R.id.title_right1).performClick();
        final CreatePasswordRecordsActivivy records = next(screen, CreatePasswordRecordsActivivy.class);
        // Records load asynchronously, so the test waits until the new password shows up in a row.
        waitUntil(() -> records(records).contains(password.getText().toString()));
        String row = records(records);
        assertTrue(row, row.contains("示例小区1栋1单元101") && row.contains("复制"));
    }

    @Test
    public void aPasswordOlderThanSixHoursIsListedAsExpired() {
        // Seeds a password for the same user and house, generated long ago, with status 0 and an
        // empty unlock time, so only its age can mark it expired.
        JsonObject old = new JsonObject();
        old.addProperty("id", 900);
        old.addProperty("user_id", 10001);
        old.addProperty("userId", "LD-101-10001");
        old.addProperty("position", "示例小区1栋1单元101");
        old.addProperty("password", "246810");
        old.addProperty("generateTime", "2020-01-01 08:00:00");
        old.addProperty("status", 0);
        old.addProperty("unlockTime", "");
        server.store().list("liandong_passwords").add(old);

        TemporaryThroughPasswordActivity screen = open();
        screen.findViewById(R.id.title_right1).performClick();
        final CreatePasswordRecordsActivivy records = next(screen, CreatePasswordRecordsActivivy.class);
        waitUntil(() -> records(records).contains("246810"));
        // A short idle lets the row finish binding after the password first appears, before its
        // full text is read.
        idle(100);
        String row = records(records);
        // expired: no copy or share any more
        assertTrue(row, !row.contains("复制") && row.contains("生成:2020-01-01 08:00:00"));
    }
}
