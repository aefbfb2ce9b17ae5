/*
 * Exercises the smart-lock parking screen and the stop-car records screen against the server
 * inherited from LoginFlowTestBase, with a login before each test. Screens are built directly with
 * Robolectric from an Intent carrying a ParkCarportBean or record extras. The tests then poll with
 * waitUntil on button state, on endpoint hit counts, or on the server store's park_locks record
 * keyed by park_user_id 3001. In that record, lock_status 2 is the unlocked state: the unlock test
 * waits for it, and the last test seeds it up front.
 */
package com.elvafen.rh.ui.activity.property.park;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.releasePullUp;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.ParkCarportBean;
import com.elvafen.rh.ui.activity.register.LoginFlowTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Smart-lock parking: the lock's state, unlocking it, and the carport's entries and exits. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class ParkManageActivityTest extends LoginFlowTestBase {

    @Before
    public void setUp() {
        logIn("13800000001", "abc12345");
    }

    @Test
    public void unlockingLowersTheLockAndTheEntryIsRecorded() {
        ParkCarportBean carport = new ParkCarportBean();
        // park_user_id is the key the test later uses to find this lock in the server store.
        carport.setPark_user_id(3001);
        carport.car_id = "粤B12345";
        carport.village_name = "示例小区";
        carport.park_type = "月卡";
        Intent intent = new Intent(ZJHApplication.getInstance(), ParkManageActivity.class).putExtra("park", carport);
        ParkManageActivity manage = Robolectric.buildActivity(ParkManageActivity.class, intent).setup().get();
        Button unlock = (Button) manage.findViewById(R.id.unlock_btn);
        // The click is made only once the button shows "开锁" and is enabled, which means the lock's
        // status has loaded as still locked.
        waitUntil(() -> "开锁".contentEquals(unlock.getText()) && unlock.isEnabled());

        assertTrue(unlock.performClick());
        waitUntil(() -> server.store().find("park_locks", "park_user_id", 3001).get("lock_status").getAsInt() == 2);
        // After a successful unlock the button disables, so the same lock cannot be opened twice.
        waitUntil(() -> !unlock.isEnabled());

        assertTrue(manage.findViewById(R.id.park_record).performClick());
        // The record button only starts an intent. The records activity is built by hand from that
        // intent, so it gets exactly the extras the manage screen passed.
        Intent recordsIntent = shadowOf(manage).getNextStartedActivity();
        assertEquals(StopCarRecordsActivity.class.getName(), recordsIntent.getComponent().getClassName());
        StopCarRecordsActivity records = Robolectric.buildActivity(StopCarRecordsActivity.class, recordsIntent).setup().get();
        ExpandableListView list = ((PullToRefreshExpandableListView) records.findViewById(R.id.stop_car_ExpandableListView)).getRefreshableView();
        waitUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        // Entries are spread over expandable groups, so the count sums the children of every group
        // rather than counting groups.
        int rows = 0;
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            rows += list.getExpandableListAdapter().getChildrenCount(g);
        }
        // the three seeded passes and the entry of this unlock
        assertEquals(4, rows);
    }

    /** A carport with no entries yet: pulling up its empty records ends the loading. */
    @Test
    public void pullingUpEmptyRecordsEndsTheLoading() {
        // Park id 9999 has no seeded records, so the list request returns an empty page.
        Intent intent = new Intent(ZJHApplication.getInstance(), StopCarRecordsActivity.class)
                .putExtra(StopCarRecordsActivity.parkIdExtra, 9999).putExtra(StopCarRecordsActivity.carCodeExtra, "粤B00000");
        StopCarRecordsActivity records = Robolectric.buildActivity(StopCarRecordsActivity.class, intent).setup().get();
        // The first load must have been requested before the pull, so the pull-up acts on the
        // empty result.
        waitUntil(() -> server.hits("/v1/park/carport/record_lists") > 0);
        PullToRefreshExpandableListView pull = (PullToRefreshExpandableListView) records.findViewById(R.id.stop_car_ExpandableListView);
        releasePullUp(pull);
        // Once released, the list must not stay refreshing even though the extra page is empty.
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void aLockThatIsNotLockedCannotBeOpenedAgain() {
        // The seeded lock is changed before the screen is built, so the status request already
        // sees 2.
        server.store().find("park_locks", "park_user_id", 3001).addProperty("lock_status", 2);
        ParkCarportBean carport = new ParkCarportBean();
        carport.setPark_user_id(3001);
        carport.car_id = "粤B12345";
        Intent intent = new Intent(ZJHApplication.getInstance(), ParkManageActivity.class).putExtra("park", carport);
        ParkManageActivity manage = Robolectric.buildActivity(ParkManageActivity.class, intent).setup().get();
        Button unlock = (Button) manage.findViewById(R.id.unlock_btn);
        // The wait needs both the status request and the "已开锁" text. The button must then stay
        // disabled, so an unlocked lock cannot be opened again.
        waitUntil(() -> server.hits("/v1/park/carport/lockstatus") > 0 && unlock.getText().toString().startsWith("已开锁"));
        assertFalse(unlock.isEnabled());
    }
}
