/*
 * Checks the my-houses screen against a stub server. The first test lists the user's houses and
 * waits until the service cache holds them. It then switches to delete mode and deletes a house
 * through the warning dialog, checking the stored binding after each answer and the empty-state
 * views afterwards. The second test seeds a rejected binding for another user and checks that
 * tapping its status opens the bind screen filled in for that room. child() builds rows straight
 * from the list's adapter, so each check reads the adapter's current state.
 */
package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.binding;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickNegative;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickPositive;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.dialog;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.started;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.texts;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitForHits;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.PropertyBean;
import com.elvafen.rh.http.services.VillageCottageService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SwitchPropertyActivityTest {

    /**
     * The house-list endpoint; open() waits for its first hit before the list is read.
     */
    private static final String MY_HOUSES = "/v1/user/cottage";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Login differs per test, so setUp only starts the server; each test logs in after seeding
        // what it needs.
        server = StubServer.start().useAsApiBase();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SwitchPropertyActivity open() {
        SwitchPropertyActivity houses = Robolectric.buildActivity(SwitchPropertyActivity.class).setup().get();
        waitForHits(server, MY_HOUSES, 1);
        return houses;
    }

    private static View child(ExpandableListView list, int group, int child) {
        // No view is passed for reuse, so every call returns a freshly bound row in the adapter's
        // current mode.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /** My houses are listed and cached; in delete mode a house is deleted after the warning, and
     * the empty list offers to add one. */
    @Test
    public void aHouseIsDeletedAfterTheWarning() {
        logIn("13800000001", "abc12345");
        SwitchPropertyActivity houses = open();
        ExpandableListView list = (ExpandableListView) houses.findViewById(R.id.my_property_group_list);
        assertEquals("示例小区 ", texts(list.getExpandableListAdapter().getGroupView(0, true, null, list)));
        assertTrue(texts(child(list, 0, 0)).contains("1栋1单元101"));
        // The screen also stores the fetched list in VillageCottageService; the wait polls until
        // the cache holds the single village.
        waitUntil(() -> {
            List<PropertyBean> cached = VillageCottageService.getInstance().getVillages();
            return cached != null && cached.size() == 1;
        });

        // title_right1 switches on delete mode, and its label changes to the confirm text.
        houses.findViewById(R.id.title_right1).performClick();
        assertEquals("确定", ((TextView) houses.findViewById(R.id.title_right1)).getText().toString());
        // The row is built after the switch, so its delete button shows.
        View row = child(list, 0, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_property_del_user).getVisibility());

        row.findViewById(R.id.btn_property_del_user).performClick();
        // Declining the warning keeps user 10001's binding to room 101 in the stub store.
        clickNegative(dialog(houses));
        assertNotNull(binding(server, 10001, 101));

        // The same row's button is pressed again, and this time the warning is accepted.
        row.findViewById(R.id.btn_property_del_user).performClick();
        assertTrue(texts(dialog(houses).getDialog().getWindow().getDecorView()).contains("删除此项目"));
        clickPositive(dialog(houses));
        // The removal is asynchronous, so the test waits for the remove endpoint's hit before
        // checking the store.
        waitForHits(server, "/v1/user/cottage/remove", 1);
        assertNull(binding(server, 10001, 101));
        // With the last house gone, the empty view and the add-house prompt both show.
        assertEquals(View.VISIBLE, houses.findViewById(R.id.listview_empty).getVisibility());
        assertEquals(View.VISIBLE, houses.findViewById(R.id.tv_add_property).getVisibility());
    }

    /** A rejected application opens the bind screen again for that room. */
    @Test
    public void aRejectedHouseIsBoundAgain() {
        // Seeds a binding for user 10002 on room 1203 with status 3; logging in as that user
        // afterwards lists it, and the row's status reads as verification failed.
        JsonObject rejected = new JsonObject();
        rejected.addProperty("id", 90);
        rejected.addProperty("room_id", 1203);
        rejected.addProperty("user_id", 10002);
        rejected.addProperty("user_mobile", "13800000002");
        rejected.addProperty("user_identity", 2);
        rejected.addProperty("status", 3);
        server.store().list("bindings").add(rejected);
        logIn("13800000002", "pass67890");

        SwitchPropertyActivity houses = open();
        ExpandableListView list = (ExpandableListView) houses.findViewById(R.id.my_property_group_list);
        View row = child(list, 0, 0);
        TextView status = (TextView) row.findViewById(R.id.tv_property_status);
        assertEquals(houses.getString(R.string.verify_fail), status.getText().toString());

        // Tapping the status text of a rejected row starts BindPropertyActivity with from_where
        // naming this screen. The bind screen then opens filled in with that room's village and
        // address.
        status.performClick();
        Intent again = started(houses, BindPropertyActivity.class);
        assertEquals("SwitchPropertyActivity", again.getStringExtra("from_where"));
        BindPropertyActivity bind = Robolectric.buildActivity(BindPropertyActivity.class, again).setup().get();
        assertEquals("花园小区", ((TextView) bind.findViewById(R.id.property_my_location_village)).getText().toString());
        assertEquals("12栋3单元1203", ((TextView) bind.findViewById(R.id.property_my_location_address)).getText().toString());
    }
}
