/*
 * Covers the car keeper screen against the stub server after logging in: listing the house's cars,
 * removing one through the long-press dialog, and adding one through the detail form with brand,
 * model and colour pickers. Each picker is its own activity; next turns the intent a screen
 * started into a live activity and returnResult hands that screen's result back, so the test moves
 * from screen to screen by hand. Checks go both ways, reading the list rows shown and the
 * user_cars records in the server store.
 */
package com.elvafen.rh.ui.activity.carhousekeeper;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickRow;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.next;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.returnResult;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.rows;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.ui.activity.register.LoginFlowTestBase;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Car keeper: the house's cars are listed and removing one takes it off the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class CarHouseKeeperActivityTest extends LoginFlowTestBase {

    @Before
    public void setUp() {
        // The stub data then gives the house exactly one car, whose row contains 12345: removing
        // it leaves none and adding one makes two.
        logIn("13800000001", "abc12345");
    }

    @Test
    public void carsOfTheHouseAreListedAndRemovingOneDropsIt() {
        // The list fills from an asynchronous request after setup, hence the wait for the row.
        CarHouseKeeperActivity keeper = Robolectric.buildActivity(CarHouseKeeperActivity.class).setup().get();
        ListView cars = (ListView) keeper.findViewById(R.id.car_info_listView);
        waitUntil(() -> rows(cars).contains("12345"));
        assertEquals("示例小区1栋1单元101", ((TextView) keeper.findViewById(R.id.car_village_tv)).getText().toString());
        assertTrue(rows(cars), rows(cars).contains("大众 一汽大众"));

        // Calls the long-click listener directly with row 0's view, the one car listed.
        cars.getOnItemLongClickListener().onItemLongClick(cars, cars.getAdapter().getView(0, null, cars), 0, 0);
        idle(200);
        // The dialog fragment is looked up by tag only after idle has let its transaction run.
        DialogFragment modify = (DialogFragment) keeper.getFragmentManager().findFragmentByTag("carModifyDialog");
        assertTrue(modify.getDialog().findViewById(R.id.car_remove_tv).performClick());
        // The record must leave the store first, then the row must leave the list.
        waitUntil(() -> server.store().list("user_cars").size() == 0);
        waitUntil(() -> !rows(cars).contains("12345"));
    }

    @Test
    public void aCarPickedFromTheBrandListIsAdded() {
        CarHouseKeeperActivity keeper = Robolectric.buildActivity(CarHouseKeeperActivity.class).setup().get();
        ListView cars = (ListView) keeper.findViewById(R.id.car_info_listView);
        waitUntil(() -> rows(cars).contains("12345"));
        assertTrue(keeper.findViewById(R.id.car_call_btn).performClick());
        idle(200);
        DialogFragment call = (DialogFragment) keeper.getFragmentManager().findFragmentByTag("callCarDialog");
        assertTrue(call.getDialog().findViewById(R.id.add_other_car_tv).performClick());
        // The add-other-car entry in the call dialog starts CarDetailActivity, which next opens as
        // a live screen.
        CarDetailActivity detail = next(keeper, CarDetailActivity.class);

        assertTrue(detail.findViewById(R.id.car_type_layout).performClick());
        CarTypeListActivity types = next(detail, CarTypeListActivity.class);
        // Choosing the brand row does not leave the type screen; it opens a company dialog on it.
        clickRow((ListView) types.findViewById(R.id.car_type_lv), "奥迪");
        idle(200);
        DialogFragment models = (DialogFragment) types.getFragmentManager().findFragmentByTag("carCompanyDialog");
        ExpandableListView list = (ExpandableListView) models.getDialog().findViewById(R.id.car_company_elv);
        // 一汽奥迪, then its models A4L and A6L
        list.performItemClick(null, 2, 0);
        // The type screen's result carries the pick back, and detail shows company and model
        // together.
        returnResult(detail, types);
        assertEquals("一汽奥迪 A6L", ((TextView) detail.findViewById(R.id.car_info_tv)).getText().toString());

        assertTrue(detail.findViewById(R.id.car_detail_color_name_tv).performClick());
        CarSelectColorActivity colors = next(detail, CarSelectColorActivity.class);
        GridView grid = (GridView) colors.findViewById(R.id.car_colors_gv);
        // The colour at position 1 is picked; which colour it is goes unchecked.
        grid.performItemClick(null, 1, 1);
        returnResult(detail, colors);
        // The province and number fields join into 粤B67890, the car_id looked up below.
        LoginFlow.type(detail, R.id.province_input_et, "粤");
        LoginFlow.type(detail, R.id.num_input_et, "B67890");
        assertTrue(detail.findViewById(R.id.car_save_btn).performClick());

        // Two cars: the one already listed and the new one.
        waitUntil(() -> server.store().list("user_cars").size() == 2);
        JsonObject added = server.store().find("user_cars", "car_id", "粤B67890");
        assertEquals("奥迪", added.get("brand_name").getAsString());
        assertEquals("A6L", added.get("car_name").getAsString());
    }
}
