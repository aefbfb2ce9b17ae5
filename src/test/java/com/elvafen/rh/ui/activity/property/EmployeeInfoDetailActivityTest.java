/*
 * Opens the property team and a staff profile against a StubServer that is started for each test.
 * The app is logged into village one, with a village list stored under the user's SP key. A
 * grid-item click in a department row leads to EmployeeInfoDetailActivity, which makes its
 * employee and rating requests. Assertions read the text collected from the views. Clearing the
 * stored list shows the team screen refusing to make its request at all.
 */
package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logInToVillageOne;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitForHits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EmployeeInfoDetailActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        logInToVillageOne();
        // The key ends in the user id 10001. The team screen reads this list to find a village to
        // ask about.
        SPUtils.getInstance().putString("user_village_info10001", "[{\"village_id\":1,\"village_name\":\"示例小区\"}]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The property team lists its departments; a staff member opens a profile with the ratings given. */
    @Test
    public void theTeamOpensAStaffMembersProfileAndRatings() {
        PropertyTeamActivity team = Robolectric.buildActivity(PropertyTeamActivity.class).setup().get();
        waitForHits(server, "/v1/employee/team", 1);
        ListView departments = (ListView) team.findViewById(R.id.list);
        // The expected string has each department followed by " |", so both rows, 工程部 and 客服部,
        // must be present in that order.
        assertEquals("工程部 |客服部 |", HouseTestSupport.rows(departments));

        // Rows are built straight from the adapters, so the test does not depend on list layout
        // having run.
        View engineering = departments.getAdapter().getView(0, null, departments);
        AdapterView<?> staff = (AdapterView<?>) engineering.findViewById(R.id.item_grid_view);
        View first = staff.getAdapter().getView(0, null, staff);
        assertTrue(HouseTestSupport.texts(first), HouseTestSupport.texts(first).contains("王工"));
        // The click on the first staff member, at position 0 and id 0, is what starts the profile
        // screen.
        staff.performItemClick(first, 0, 0);
        EmployeeInfoDetailActivity profile = HouseTestSupport.next(team, EmployeeInfoDetailActivity.class);
        waitForHits(server, "/v1/employee", 1);
        // The profile makes two requests, one for the employee and one for the ratings. Both are
        // waited for before its views are read.
        waitForHits(server, "/v1/employee/signin/evaluate", 1);

        String card = HouseTestSupport.texts(profile.findViewById(R.id.eiv_employee_info_card));
        assertTrue(card, card.contains("王工") && card.contains("维修工程师") && card.contains("4.5"));
        // The service count is shown in parentheses.
        assertEquals("(12)", ((TextView) profile.findViewById(R.id.tv_employee_info_service_times)).getText().toString());
        String ratings = HouseTestSupport.texts(profile.findViewById(R.id.ll_user_evaluate_container));
        assertTrue(ratings, ratings.contains("准时上门") && ratings.contains("修得又快又好"));
        // the two ratings and the "all shown" line
        assertEquals(3, ((LinearLayout) profile.findViewById(R.id.ll_user_evaluate_container)).getChildCount());
    }

    /** With no village of the user's the team is not asked for, and the app says why. */
    @Test
    public void noVillageNoTeam() {
        // Clearing the stored village list means the team screen has no village to ask about.
        SPUtils.getInstance().putString("user_village_info10001", "");
        PropertyTeamActivity team = Robolectric.buildActivity(PropertyTeamActivity.class).setup().get();
        // The toast already shows by the end of setup, before any idling.
        assertEquals(team.getString(R.string.no_property_message), ShadowToast.getTextOfLatestToast());
        HouseTestSupport.idle(300);
        assertEquals(0, server.hits("/v1/employee/team"));
        // After the idle, no team request has gone out, and the list's adapter exists but holds no
        // rows.
        assertEquals(0, ((ListView) team.findViewById(R.id.list)).getAdapter().getCount());
    }
}
