/*
 * Checks the village report screen with its own @Before/@After instead of ShopScreens. The set-up
 * starts the StubServer as the API base, logs in, and sets default village 1. The test then waits
 * until the server has answered the report's request before reading the views. Tapping the
 * satisfaction ring only records the started intent, so the test builds the trends screen from
 * that intent and waits for its request.
 */
package com.elvafen.rh.ui.activity.datacommunity;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitForHits;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.DefaultVillage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DataCommunityMainActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before logIn, and is stopped in tearDown even when an assertion
        // fails.
        server = StubServer.start().useAsApiBase();
        logIn("13800000001", "abc12345");
        // Village id 1L set here is what reaches the trends screen as the string "1".
        ZJHApplication.getInstance().setDefaultVillage(new DefaultVillage("示例小区", "0755-0000001", 1L));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The report shows the managers, satisfaction and departments; its ring opens the trends. */
    @Test
    public void theVillageReportIsShownAndOpensTheTrends() {
        DataCommunityMainActivity report = Robolectric.buildActivity(DataCommunityMainActivity.class).setup().get();
        // Waits until the server has seen one village_data request, so the views below hold the
        // server's data.
        waitForHits(server, "/v1/village/index/village_data", 1);
        assertEquals("92.5%", ((TextView) report.findViewById(R.id.tv_progress_value)).getText().toString());
        assertEquals(1, ((LinearLayout) report.findViewById(R.id.ll_container_manager)).getChildCount());
        assertEquals(2, ((LinearLayout) report.findViewById(R.id.ll_department_container)).getChildCount());
        assertEquals(1, ((LinearLayout) report.findViewById(R.id.ll_container_fault)).getChildCount());

        report.findViewById(R.id.rl_degree_satisfaction).performClick();
        // Robolectric records the intent instead of opening the screen, so the test builds
        // DegreeOfSatisfactionActivity itself and waits for its satisfaction request.
        Intent trends = shadowOf(report).getNextStartedActivity();
        assertEquals("1", trends.getStringExtra("village_id"));
        Robolectric.buildActivity(DegreeOfSatisfactionActivity.class, trends).setup();
        waitForHits(server, "/v1/village/index/satisfaction", 1);
    }
}
