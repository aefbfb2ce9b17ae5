package com.elvafen.rh.ui.activity.carhousekeeper;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.rows;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.register.LoginFlowTestBase;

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
        logIn("13800000001", "abc12345");
    }

    @Test
    public void carsOfTheHouseAreListedAndRemovingOneDropsIt() {
        CarHouseKeeperActivity keeper = Robolectric.buildActivity(CarHouseKeeperActivity.class).setup().get();
        ListView cars = (ListView) keeper.findViewById(R.id.car_info_listView);
        waitUntil(() -> rows(cars).contains("12345"));
        assertEquals("示例小区1栋1单元101", ((TextView) keeper.findViewById(R.id.car_village_tv)).getText().toString());
        assertTrue(rows(cars), rows(cars).contains("大众 一汽大众"));

        cars.getOnItemLongClickListener().onItemLongClick(cars, cars.getAdapter().getView(0, null, cars), 0, 0);
        idle(200);
        DialogFragment modify = (DialogFragment) keeper.getFragmentManager().findFragmentByTag("carModifyDialog");
        assertTrue(modify.getDialog().findViewById(R.id.car_remove_tv).performClick());
        waitUntil(() -> server.store().list("user_cars").size() == 0);
        waitUntil(() -> !rows(cars).contains("12345"));
    }
}
