/*
 * Works city and village choice against the server's city list. setUp logs in, lets the location
 * SDK bind its real service and grants the phone and location permissions; openCities builds the
 * screen and waits for the list request. One test runs from the bind form's city row through a
 * city and a village and hands both results back up the chain. Another checks that the location
 * header fails on each opening without a fix, and a third checks search by name start and the
 * clear button.
 */
package com.elvafen.rh.ui.activity.user;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickItem;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickRow;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.lastToast;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.layOut;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.returnResult;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.started;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.rows;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitForHits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.property.BindPropertyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

    /**
     * The city list endpoint, whose hits show the list was requested.
     */
    private static final String CITIES = "/v1/public/city/getcityvillage";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        logIn("13800000002", "pass67890");
        // as Android does, bindService reaches the service the manifest declares (the location
        // SDK's APSService); without this Robolectric connects every bind to a null binder
        System.setProperty("robolectric.bindRealServices", "true");
        // phone and location allowed (no permission requests), though the test host gives no fix
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup runs create, start and resume; the wait for the list request lets the city rows be
     * read and clicked.
     */
    private SelectCityActivity openCities(Intent intent) {
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, intent).setup().get();
        waitForHits(server, CITIES, 1);
        return city;
    }

    /** The bind screen's city row: a city, then one of its villages, fill the form. */
    @Test
    public void aCityThenAVillageFillTheBindForm() {
        // Tapping the bind form's city row starts SelectCityActivity; started returns that intent
        // for the next screen.
        BindPropertyActivity bind = Robolectric.buildActivity(BindPropertyActivity.class).setup().get();
        bind.findViewById(R.id.rl_property_city).performClick();

        SelectCityActivity city = openCities(started(bind, SelectCityActivity.class));
        clickItem((RecyclerView) city.findViewById(R.id.property_listView), "示例市");

        // Robolectric does not start the next activity itself, so each screen is built by hand
        // from the intent the one before started.
        SelectVillageActivity village = Robolectric.buildActivity(SelectVillageActivity.class,
                started(city, SelectVillageActivity.class)).setup().get();
        ListView villages = (ListView) village.findViewById(R.id.village_select_list);
        // The chosen city has two villages in the server data.
        assertEquals(2, villages.getAdapter().getCount());
        clickRow(villages, "花园小区");
        // Picking a village finishes that screen at once.
        assertTrue(village.isFinishing());

        // The village's result reaches the city screen, which then finishes; the same hand-back to
        // the bind form fills its city and village fields.
        returnResult(city, village);
        assertTrue(city.isFinishing());
        returnResult(bind, city);
        assertEquals("示例市", ((TextView) bind.findViewById(R.id.property_my_location_city)).getText().toString());
        assertEquals("花园小区", ((TextView) bind.findViewById(R.id.property_my_location_village)).getText().toString());
    }

    /** The header once the location SDK has answered (its wifi and cell scan runs on the looper clock). */
    private static String locatedHeader(SelectCityActivity city) {
        TextView header = (TextView) city.findViewById(R.id.property_city_name);
        // At most 100 rounds of 100 ms looper time, ten seconds in all, while the header still
        // shows the locating text.
        for (int i = 0; i < 100 && "正在定位…".equals(header.getText().toString()); i++) {
            idle(100);
        }
        return header.getText().toString();
    }

    /**
     * No location fix under the test host: the location SDK's failure reaches the header, each time
     * the screen is opened, and the located-city row only says it found nothing.
     */
    @Test
    public void withoutALocationFixTheHeaderFindsNoCity() {
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SelectCityActivity.class);
        ActivityController<SelectCityActivity> first = Robolectric.buildActivity(SelectCityActivity.class, open).setup();
        // Called twice, once for the message and once for the check; the second returns at once as
        // the header has already changed.
        assertTrue(locatedHeader(first.get()), locatedHeader(first.get()).startsWith("定位失败 :: "));
        // back, and 新增房产 again
        first.pause().stop().destroy();

        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, open).setup().get();
        assertTrue(locatedHeader(city), locatedHeader(city).startsWith("定位失败 :: "));
        layOut((RecyclerView) city.findViewById(R.id.property_listView));
        // With no located city, the header tap only toasts and starts no activity.
        city.findViewById(R.id.property_city_name).performClick();
        assertEquals("没有找到您的城市", lastToast());
        assertEquals(null, org.robolectric.Shadows.shadowOf(city).peekNextStartedActivity());
    }

    /** Typing searches by the start of the name; clearing brings the whole list back. */
    @Test
    public void searchMatchesTheStartOfTheCityName() {
        SelectCityActivity city = openCities(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SelectCityActivity.class));
        RecyclerView results = (RecyclerView) city.findViewById(R.id.search_listView);

        ((EditText) city.findViewById(R.id.edit_search)).setText("海");
        // Lets the filtered results post before they are read.
        idle(50);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        clickItem(results, "海滨市");
        Intent next = started(city, SelectVillageActivity.class);
        SelectVillageActivity village = Robolectric.buildActivity(SelectVillageActivity.class, next).setup().get();
        assertEquals("海景花园 |", rows((ListView) village.findViewById(R.id.village_select_list)));

        ((EditText) city.findViewById(R.id.edit_search)).setText("花");
        idle(50);
        assertEquals(0, results.getAdapter().getItemCount());

        // Clearing hides the results and leaves the full list showing.
        city.findViewById(R.id.search_clear).performClick();
        assertEquals(View.GONE, results.getVisibility());
        assertFalse(city.findViewById(R.id.property_listView).getVisibility() != View.VISIBLE);
    }
}
