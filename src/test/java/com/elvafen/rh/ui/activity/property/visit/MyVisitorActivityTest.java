/*
 * Checks the my-visitors screen, reached from the invitation form when no EXTRA_FROM_WHERE is
 * given. Its ViewPager holds MyVisitorFragment pages keyed by the typeKey argument, and
 * visitor_record_button1 to 3 select pages 0 to 2. One invitation is made and seen on page 0, a
 * house address is seen on page 1 and the empty indicator on page 2. The invitation is then
 * cancelled from its pass screen, and the result sent back must move the pager to page 2, where
 * the invitation now appears. A second test, with no invitations, checks that the empty text opens
 * the invitation form.
 */
package com.elvafen.rh.ui.activity.property.visit;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickPositive;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickRow;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.dialog;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.returnResult;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.rows;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.awaitStarted;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.invite;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.list;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.logInWithHouses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.property.VisitorApplicationActivity;
import com.elvafen.rh.ui.activity.property.park.SubscribeSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyVisitorActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        // granted once by the user: otherwise each screen asks for it on creation (BaseActivity)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        logInWithHouses();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The page of the pager at the position, once it has loaded. */
    private View page(MyVisitorActivity screen, int position) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // A missing fragment fails at once with its position, rather than reading as empty as
            // in the records test.
            if (f instanceof MyVisitorFragment && f.getArguments().getInt(MyVisitorFragment.typeKey) == position) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    private String shownRows(MyVisitorActivity screen, int position) {
        ListView list = list(page(screen, position), R.id.visitor_record_listView);
        // A list that is not shown, as when the page displays its empty indicator, reads as no
        // rows.
        return list.isShown() ? rows(list) : "";
    }

    @Test
    public void myVisitorsAreListedByStateAndACancelledOneMovesToNoLongerValid() {
        // The invitation goes straight to the server before any screen opens.
        invite("3栋访客");
        // reached from the invitation form's title action
        VisitorApplicationActivity form = Robolectric.buildActivity(VisitorApplicationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VisitorApplicationActivity.class)).setup().get();
        // Without EXTRA_FROM_WHERE, the form's title action leads to MyVisitorActivity.
        form.findViewById(R.id.title_right1).performClick();
        MyVisitorActivity screen = Robolectric.buildActivity(MyVisitorActivity.class,
                awaitStarted(form, MyVisitorActivity.class)).setup().get();

        waitUntil(() -> shownRows(screen, 0).contains("3栋访客"));
        screen.findViewById(R.id.visitor_record_button2).performClick();
        // Page 1 is expected to show the house address of the user logged in by logInWithHouses.
        waitUntil(() -> shownRows(screen, 1).contains("示例小区1栋1单元101"));
        screen.findViewById(R.id.visitor_record_button3).performClick();
        // Page 2 has nothing yet, so only its empty indicator is shown.
        waitUntil(() -> page(screen, 2).findViewById(R.id.is_no_something).isShown());

        // the unused one opens its pass, which is cancelled there
        screen.findViewById(R.id.visitor_record_button1).performClick();
        clickRow(list(page(screen, 0), R.id.visitor_record_listView), "3栋访客");
        SubscribeSuccessActivity pass = Robolectric.buildActivity(SubscribeSuccessActivity.class,
                awaitStarted(screen, SubscribeSuccessActivity.class)).setup().get();
        pass.findViewById(R.id.cancel_subscribe).performClick();
        // The cancel asks for confirmation in a dialog, and the pass screen is expected to close
        // only after the positive button is clicked.
        clickPositive(dialog(pass));
        waitUntil(pass::isFinishing);
        // The pass screen's result is handed back to the visitor screen, as happens on its return;
        // that result is what the pager position is checked against.
        returnResult(screen, pass);

        ViewPager pager = screen.findViewById(R.id.visitor_record_pager);
        // After the cancel the pager is on page 2; the invitation must appear there and leave page
        // 0, and both are awaited because each page reloads from the server.
        assertEquals(2, pager.getCurrentItem());
        waitUntil(() -> shownRows(screen, 2).contains("3栋访客"));
        waitUntil(() -> !shownRows(screen, 0).contains("3栋访客"));
    }

    @Test
    public void withNoVisitorsTheEmptyTextInvitesOne() {
        // No invitation is made, so page 0 loads empty.
        MyVisitorActivity screen = Robolectric.buildActivity(MyVisitorActivity.class).setup().get();
        View empty = page(screen, 0).findViewById(R.id.is_no_something);
        waitUntil(empty::isShown);
        idle(100);
        empty.performClick();
        // The next started activity must be the invitation form; comparing class names checks this
        // without building the form.
        assertTrue(VisitorApplicationActivity.class.getName().equals(
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName()));
    }
}
