/*
 * Picks a map position for MapActivity. The map asks this fragment for locations through activate,
 * and one high-accuracy fix centres the map and fills the address. After that, every camera stop
 * moves selected to the centre. setCallback triggers delivery, which takes an async screenshot,
 * saves it as a PNG and passes position, address and path to the callback. The MapView's lifecycle
 * is forwarded from the fragment's own.
 */
package com.elvafen.rh.ui.activity.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.elvafen.rh.R;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lets the user pick a position on the map (MapActivity's select mode): the map starts on the
 * user's own location (this fragment is its location source) and the point under the centre pin
 * is the one chosen. When the activity's finish button sets the callback, a shot of the map is
 * saved and the position, the located address and the shot's path are handed back; with no
 * position yet the callback is told not to finish.
 */
public class SelectLocationMapFragment extends Fragment implements LocationSource, AMapLocationListener {

    /**
     * Receives the chosen position.
     */
    public interface LocationCallback {
        /**
         * shouldFinish is false only when no position exists yet; the coordinates are then 0, and
         * address and path are null.
         */
        void onLocationSelected(boolean shouldFinish, double latitude, double longitude, String address, String mapImagePath);
    }

    private MapView mapView;
    private AMap aMap;
    private TextView addressView;
    private AMapLocationClient locationClient;
    /**
     * Given by the map in activate and cleared in deactivate. It receives each fix so the map can
     * draw the user's location.
     */
    private OnLocationChangedListener locationChangedListener;

    /**
     * Null until the first fix or the first camera stop. After that it always holds the last of
     * the two.
     */
    private LatLng selected;
    /**
     * Set only from a location fix. Moving the map afterwards changes selected but not this
     * address.
     */
    private String address;
    private LocationCallback callback;

    public static SelectLocationMapFragment newInstance() {
        return new SelectLocationMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_map, container, false);
        addressView = (TextView) rootView.findViewById(R.id.tv_select_map_address);
        mapView = (MapView) rootView.findViewById(R.id.map_view);
        // The MapView must get onCreate before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // The location source is set first. Turning on my-location makes the map call activate,
        // which starts the location request.
        aMap.setMyLocationEnabled(true);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                // The point under the centre pin is the chosen one.
                if (position != null) {
                    // The target is the map point at the screen centre, where the pin sits.
                    selected = position.target;
                }
            }
        });
        return rootView;
    }

    /**
     * Set by the activity's finish button: the position is returned through it at once.
     */
    public void setCallback(LocationCallback callback) {
        this.callback = callback;
        // Delivery happens at once, on each call, with whatever position exists at that moment.
        deliver();
    }

    private void deliver() {
        if (callback == null) {
            return;
        }
        if (selected == null) {
            ToastUtils.show(getActivity(), R.string.locating);
            callback.onLocationSelected(false, 0, 0, null, null);
            return;
        }
        // Copied into finals because the screenshot is async. The callback gets the position as it
        // was at the tap, even if the camera moves before the shot arrives.
        final LatLng position = selected;
        final LocationCallback target = callback;
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                // The path is null when the shot could not be saved, yet shouldFinish is still
                // true.
                target.onLocationSelected(true, position.latitude, position.longitude, address, saveShot(bitmap));
            }
        });
    }

    /**
     * Saves the map shot as PNG among the temporary images; null when there is none or it cannot
     * be written.
     */
    private String saveShot(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(AppConstants.StoragePaths.tempImagesDir);
        // The directory is created when it is missing. If creation fails, no shot is written and
        // null is returned.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The millisecond time keeps each shot's name apart, for example "map_" plus the current
        // time plus ".png".
        File file = new File(dir, "map_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // The stream is closed even when compress throws.
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.logError("SelectLocationMapFragment", "save map shot failure " + e);
            return null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A failed fix only changes the address text. selected keeps its earlier value, which may
        // be null.
        if (location == null || location.getErrorCode() != 0) {
            addressView.setText(R.string.location_failed);
            return;
        }
        if (locationChangedListener != null) {
            locationChangedListener.onLocationChanged(location);
        }
        selected = new LatLng(location.getLatitude(), location.getLongitude());
        address = location.getAddress();
        addressView.setText(TextUtils.isEmpty(address) ? "" : address);
        // Moving the camera also ends in onCameraChangeFinish, which sets selected again to the
        // same centre.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(selected));
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        locationChangedListener = listener;
        if (locationClient == null) {
            // Created only once per activate/deactivate cycle, with the application context.
            locationClient = new AMapLocationClient(getActivity().getApplicationContext());
            locationClient.setLocationListener(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // A single fix per start, so the map does not jump back to the user after they pan.
            option.setOnceLocation(true);
            locationClient.setLocationOption(option);
        }
        // Runs on every activate, including when the client already exists, so each activation
        // asks for a new fix.
        locationClient.startLocation();
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            // Cleared so the next activate builds a new client.
            locationClient = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location is stopped before the MapView is destroyed, so no fix arrives for a destroyed
        // map.
        deactivate();
        mapView.onDestroy();
    }
}
