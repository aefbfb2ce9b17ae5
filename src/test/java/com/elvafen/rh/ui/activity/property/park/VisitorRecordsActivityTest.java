/*
 * Covers the visitor-invitation records screen, whose tabs are VisitorRecordFragment instances
 * told apart by their EXTRA_TYPE argument. Each test starts a fresh stub server as API base and
 * logs in with houses. Invitations are created through VisitorScreens.invite and changed through
 * PortBusinessApi before the screen opens. The helpers tab, page and shownRows map a type to its
 * fragment, its list view and its joined row text. They return null or an empty string while the
 * pager has not built that page, so polling loops can call them at any time.
 */
package com.elvafen.rh.ui.activity.property.park;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickRow;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.releasePullUp;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.rows;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.awaitStarted;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.invite;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.list;
import static com.elvafen.rh.ui.activity.property.VisitorScreens.logInWithHouses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.VisitorRecordBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.property.VisitorApplicationActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Request;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VisitorRecordsActivityTest {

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
     * Returns the first VisitorRecordFragment whose EXTRA_TYPE equals type, or null when the pager
     * has not created one; the tests use types 0 and 2.
     */
    private Fragment tab(VisitorRecordsActivity screen, int type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof VisitorRecordFragment && f.getArguments().getInt(VisitorRecordFragment.EXTRA_TYPE) == type) {
                return f;
            }
        }
        return null;
    }

    private ListView page(VisitorRecordsActivity screen, int type) {
        Fragment f = tab(screen, type);
        // getView is null before the fragment's view exists and after a detach, so this check
        // keeps waiting callers from failing.
        return f == null || f.getView() == null ? null : list(f.getView(), R.id.visitor_record_listView);
    }

    private String shownRows(VisitorRecordsActivity screen, int type) {
        ListView list = page(screen, type);
        return list == null ? "" : rows(list);
    }

    @Test
    public void recordsShowEachInvitationsStateAndOpenItsDetail() {
        invite("5栋访客");
        VisitorRecordBean.RowsBean cancelled = invite("12栋访客");
        AtomicBoolean done = new AtomicBoolean();
        // The second invite is cancelled directly through the API, and the flag lets the test wait
        // until the server has applied it before any screen loads. onError is empty, so a failure
        // leaves done unset and the wait does not end.
        PortBusinessApi.getInstance().cancelInvite(cancelled.getInvite_id(), new BusinessCallback<String>() {
            @Override
            public void onSuccess(String s) {
                done.set(true);
            }

            @Override
            public void onError(Request request, ResponseException error) {
            }
        });
        waitUntil(done::get);

        // reached from the invitation form's title action "申请记录"
        VisitorApplicationActivity form = Robolectric.buildActivity(VisitorApplicationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VisitorApplicationActivity.class)
                        .putExtra(VisitorApplicationActivity.EXTRA_FROM_WHERE, 1)).setup().get();
        // The form's title action starts the records screen. awaitStarted returns that started
        // intent, which is then built into a real activity.
        form.findViewById(R.id.title_right1).performClick();
        VisitorRecordsActivity screen = Robolectric.buildActivity(VisitorRecordsActivity.class,
                awaitStarted(form, VisitorRecordsActivity.class)).setup().get();

        // Tab 0 must show the still-valid invite marked "未使用" and must not show the cancelled one.
        waitUntil(() -> shownRows(screen, 0).contains("5栋访客"));
        assertTrue(shownRows(screen, 0).contains("未使用"));
        assertTrue(!shownRows(screen, 0).contains("12栋访客"));
        clickRow(page(screen, 0), "5栋访客");
        // The started intent carries the tapped row's bean under EXTRA_BEAN, and its user_place
        // identifies which row was opened.
        assertEquals("5栋访客", ((VisitorRecordBean.RowsBean) awaitStarted(screen, SubscribeSuccessActivity.class)
                .getSerializableExtra(VisitorRecordFragment.EXTRA_BEAN)).getUser_place());

        // visitor_record_button3 switches to the type 2 tab, where the cancelled invite appears
        // marked "已失效".
        screen.findViewById(R.id.visitor_record_button3).performClick();
        waitUntil(() -> shownRows(screen, 2).contains("12栋访客"));
        assertTrue(shownRows(screen, 2).contains("已失效"));
        clickRow(page(screen, 2), "12栋访客");
        VisitorApplicantDetailActivity detail = Robolectric.buildActivity(VisitorApplicantDetailActivity.class,
                awaitStarted(screen, VisitorApplicantDetailActivity.class)).setup().get();
        assertEquals("12栋访客", ((TextView) detail.findViewById(R.id.address_owner)).getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(R.id.invite_number)).getText().toString());
    }

    @Test
    public void pullingUpAnEmptyListEndsTheLoading() {
        VisitorRecordsActivity screen = Robolectric.buildActivity(VisitorRecordsActivity.class).setup().get();
        // The list view sits two levels under the PullToRefreshListView, so two getParent calls
        // reach the pull widget.
        PullToRefreshListView pull = (PullToRefreshListView) page(screen, 0).getParent().getParent();
        // No invite exists in this test, so the pull-up finds nothing, yet the loading must still
        // end.
        releasePullUp(pull);
        assertFalse(pull.isRefreshing());
    }

    /** A page the pager shows again after a pull-up lists each record once. */
    @Test
    public void aPageShownAgainAfterAPullUpListsEachRecordOnce() {
        invite("5栋访客");
        VisitorRecordsActivity screen = Robolectric.buildActivity(VisitorRecordsActivity.class).setup().get();
        waitUntil(() -> shownRows(screen, 0).contains("5栋访客"));
        releasePullUp((PullToRefreshListView) page(screen, 0).getParent().getParent());
        // Waits until at least three list requests have reached the server, including the
        // pull-up's, so the page is detached only after that request.
        waitUntil(() -> server.hits("/v1/park/carport/invite_lists") >= 3);

        // the pager detaches a page two away and attaches it again when it is shown
        Fragment first = tab(screen, 0);
        // commitNow runs the detach and the attach at once, as the pager does for a page two away.
        // This destroys and recreates the fragment's view while keeping the fragment and its
        // state.
        screen.getSupportFragmentManager().beginTransaction().detach(first).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(first).commitNow();
        // The reattached view triggers a fourth request, and the wait covers both that request and
        // its row.
        waitUntil(() -> server.hits("/v1/park/carport/invite_lists") >= 4 && shownRows(screen, 0).contains("5栋访客"));
        ListView shown = page(screen, 0);
        // Header and footer views are subtracted so only data rows count. One row means the
        // records loaded before the detach were not kept alongside the fresh load.
        assertEquals(1, shown.getAdapter().getCount() - shown.getHeaderViewsCount() - shown.getFooterViewsCount());
    }
}
