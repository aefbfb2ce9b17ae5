/*
 * Tests certifying a house. After login, PropertyCertifyActivity asks the server which houses are
 * held for the phone and lists them. Tapping the row with real touch events starts
 * BindPropertyActivity. The test builds that activity from the intent and saves it, which binds
 * the house in the store and starts MainActivity on page 4. Handing a cancelled result back to the
 * certify screen makes it check again and show its empty view.
 */
package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.binding;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.lastToast;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.layOut;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.started;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.texts;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitForHits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PropertyCertifyActivityTest {

    /**
     * The certify screen requests this path when it opens and again after the bind returns, so the
     * test counts hits on it.
     */
    private static final String CHECK_HOUSE = "/v1/user/register/checkhouse";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        // the phone permission every screen asks for is granted, so no request is pending
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the list row as a finger does (the list reads taps from touch events). */
    private static void tap(RecyclerView list, int index) {
        // The list reads taps from touch events, so the rows are laid out first to get real
        // positions. The tap lands at the centre of the row: with left 0 and width 480, x is 240.
        // DOWN and UP are sent at the same point 50 ms apart, and idle lets the resulting click
        // run.
        layOut(list);
        View row = list.getChildAt(index);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /** The house the property holds for my phone is listed; certifying it binds it and opens the
     * main screen; it is then no longer found. */
    @Test
    public void theHouseFoundForMyPhoneIsCertified() {
        // Uses a different account from the other tests, the one whose house is held by the
        // property.
        logIn("13800000003", "abc12345");
        PropertyCertifyActivity certify = Robolectric.buildActivity(PropertyCertifyActivity.class,
                new Intent().putExtra("from_settingpwd", true)).setup().get();
        // The list is read only after the first house check has returned.
        waitForHits(server, CHECK_HOUSE, 1);
        RecyclerView list = (RecyclerView) certify.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        layOut(list);
        assertTrue(texts(list).contains("示例小区3栋1单元301"));
        tap(list, 0);

        // The bind screen is not started automatically, so it is built from the intent the certify
        // screen sent.
        Intent open = started(certify, BindPropertyActivity.class);
        BindPropertyActivity bind = Robolectric.buildActivity(BindPropertyActivity.class, open).setup().get();
        // The village name is removed from the start of the address, so only the building and room
        // are compared.
        assertEquals("3栋1单元301", ((TextView) bind.findViewById(R.id.property_my_location_address)).getText().toString().replace("示例小区", ""));
        assertEquals("王五", ((TextView) bind.findViewById(R.id.edit_name)).getText().toString());

        bind.findViewById(R.id.btn_property_save).performClick();
        waitForHits(server, "/v1/cottage/binding", 1);
        assertEquals("关联成功", lastToast());
        // The binding for user 10003 and house 301 has been stored with status 2.
        assertEquals(2, binding(server, 10003, 301).get("status").getAsInt());
        Intent main = started(bind, MainActivity.class);
        // The default of -1 makes the check fail if the extra is missing.
        assertEquals(4, main.getIntExtra("show_page_index", -1));

        // the bind screen closed (it opened the main screen): its request comes back without a result
        shadowOf(certify).receiveResult(open, Activity.RESULT_CANCELED, null);
        // The second check returns no houses now that this one is bound, so the empty view shows.
        waitForHits(server, CHECK_HOUSE, 2);
        assertEquals(View.VISIBLE, certify.findViewById(R.id.ll_loading_layout_empty).getVisibility());
    }
}
