/*
 * Opens MapActivity directly with latitude, longitude and address extras, as a chat location
 * would. It checks the title and the camera of the 2D map inside the screen's fragment. settle
 * lets the fragment attach and the camera move before either is read.
 */
package com.elvafen.rh.ui.activity.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.property.HomeScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Showing a location sent in a chat: the map is centred on the place given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class MapActivityTest {

    private StubServer server;
    private HomeScreens home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        home = new HomeScreens(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aLocationIsShownAtTheMapCentre() {
        // The extras are read under these exact keys; the address is passed though only the centre
        // is checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("extra_latitude", 22.54)
                .putExtra("extra_longitude", 114.05)
                .putExtra("extra_address", "示例小区");
        MapActivity screen = (MapActivity) home.flow.app.start(intent);
        home.flow.settle();
        assertEquals(screen.getString(R.string.location),
                ((TextView) screen.findViewById(R.id.title_center_text)).getText().toString());
        // The map view belongs to the fragment in fragment_container, not the activity layout, so
        // it is found through the fragment manager.
        MapView map = (MapView) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getView().findViewById(R.id.map_view);
        AMap aMap = map.getMap();
        // A delta of 0.001 degree allows for rounding: 22.54 must read back between 22.539 and
        // 22.541.
        assertEquals(22.54, aMap.getCameraPosition().target.latitude, 0.001);
        assertEquals(114.05, aMap.getCameraPosition().target.longitude, 0.001);
    }
}
