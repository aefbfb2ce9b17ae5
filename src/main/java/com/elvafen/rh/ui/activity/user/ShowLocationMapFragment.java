/*
 * Shows a fixed destination on an AMap 2D map, together with the device's own position.
 * newInstance packs latitude, longitude and address into the arguments, and onCreate reads them
 * back. onCreateView then sets zoom 18, drops a titled marker on the destination and centres the
 * camera there. The fragment is the map's location source, so the map calls activate and
 * deactivate to create, start and destroy a location client whose listener draws an animated
 * marker at the device fix. The MapView's lifecycle calls are forwarded from the fragment's own
 * callbacks.
 */
package com.elvafen.rh.ui.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.elvafen.rh.R;

import java.util.ArrayList;

public class ShowLocationMapFragment extends Fragment implements LocationSource {

    public AMapLocationClient locationClient = null;
    public AMapLocationListener locationListener = null;
    public AMapLocationClientOption locationOption = null;

    private AMap aMap;
    private MapView mapView;
    private Marker marker;
    private double latitude;
    private double longitude;
    private String address;

    /**
     * The values travel in the arguments Bundle so they survive the system recreating the
     * fragment; loadArguments reads the same three keys.
     */
    public static ShowLocationMapFragment newInstance(double latitude, double longitude, String address) {
        ShowLocationMapFragment fragment = new ShowLocationMapFragment();
        Bundle b = new Bundle();
        b.putDouble("extra_latitude", latitude);
        b.putDouble("extra_longitude", longitude);
        b.putString("extra_address", address);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // The fallback coordinates apply only when a key is absent; with no arguments at all,
            // latitude and longitude stay 0.0 and address stays null.
            latitude = args.getDouble("extra_latitude", 39.540000);
            longitude = args.getDouble("extra_longitude", 116.230000);
            address = args.getString("extra_address");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_show_map, container, false);
        mapView = (MapView) rootView.findViewById(R.id.map_view);
        // The MapView must get onCreate before getMap is used, and the saved state passed here
        // lets it restore itself.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // The listener is built before initMap registers this fragment as location source, because
        // activate hands locationListener to the new client and would pass null otherwise.
        initLocationListener();
        initMap();
        float zoomLevl = 18;
        // 18 lies inside the 3 to 20 range that setZoomLevel accepts, so this zoom is applied
        // before the destination is centred.
        setZoomLevel(zoomLevl);
        // 通过目标点的经纬度构造一个经纬度对象
        LatLng destLatLng = new LatLng(latitude, longitude);
        // 添加地图中心点定位标志位
        addCenterMarker(destLatLng);
        // 确保当前目标地址，在地图显示的中心位置
        moveCameraTo(destLatLng);
        return rootView;
    }

    private void initLocationListener() {
        // 创建一个位置信息监听器，当位置信息发生变化时调用
        locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null fix is ignored.
                if (amapLocation != null) {
                    // 如果是首次获取位置信息，则创建中心点的运动图标
                    if (marker == null) {
                        // 创建定位用的运动图标
                        ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
                        icons.add(BitmapDescriptorFactory.fromResource(R.drawable.point1));
                        icons.add(BitmapDescriptorFactory.fromResource(R.drawable.point2));
                        icons.add(BitmapDescriptorFactory.fromResource(R.drawable.point3));
                        icons.add(BitmapDescriptorFactory.fromResource(R.drawable.point4));
                        icons.add(BitmapDescriptorFactory.fromResource(R.drawable.point5));
                        icons.add(BitmapDescriptorFactory.fromResource(R.drawable.point6));

                        // 实例化一个运动图标创建的Builder
                        MarkerOptions mOptions = new MarkerOptions();
                        // Anchor (0.5, 0.5) centres the icon on the fix, and the six frames are
                        // cycled with period 50 to animate the dot. The first fix adds the marker
                        // without moving the camera, so the view stays on the destination. Only
                        // later fixes, which come from a new activate because each start asks for
                        // one fix, move the existing marker and re-centre on the device.
                        mOptions.anchor(0.5f, 0.5f).icons(icons).period(50);

                        // 获取定位的当前位置的经纬度
                        mOptions.position(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));

                        // 经过使用Builder创建图标到地图，并添加到地图，并拿到地图上的带有图标和位置信息的监视对象
                        marker = aMap.addMarker(mOptions);
                    } else {
                        // 使用经纬度数据创建一个LatLng对象
                        LatLng curLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                        // 刷新地图监视器对象的位置
                        marker.setPosition(curLatLng);
                        // 确保当前目标地址，在地图显示的中心位置
                        moveCameraTo(curLatLng);
                    }
                }
            }
        };
    }

    private void initLocationClient() {
        // Needs the fragment to be attached, since getActivity is dereferenced; the application
        // context keeps the client from holding the activity.
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        locationClient.setLocationListener(locationListener);
        locationOption = new AMapLocationClientOption();
        // High-accuracy mode with a one-shot request, so each startLocation delivers one fix to
        // locationListener.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
    }

    /**
     * 添加地图的中心点定位标志位
     *
     * @param loc 中心点的位置LatLng经纬度
     */
    private void addCenterMarker(LatLng loc) {
        // 添加地图中心点定位标志位，BitmapDescriptor是图片对象
        MarkerOptions mo = new MarkerOptions();
        mo.position(loc);
        mo.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_center_tag));
        // The title is the address argument, which is null when none was passed.
        mo.title(address);
        aMap.addMarker(mo);
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // 设置自定义的定位数据源
        aMap.setLocationSource(this);
        // 设置可以显示定位按钮，即改变我的位置的按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // 设置显示的我的位置
        aMap.setMyLocationEnabled(true);
    }

    /**
     * 根据LatLng经纬度数据，移动地图到相应位置
     *
     * @param loc LatLng经纬度位置数据
     */
    public void moveCameraTo(LatLng loc) {
        // A null target is ignored and the camera stays where it is.
        if (loc != null) {
            CameraUpdate mCamera = CameraUpdateFactory.changeLatLng(loc);
            aMap.moveCamera(mCamera);
        }
    }

    /**
     * 设置地图放大等级
     *
     * @param level 放大等级
     */
    public void setZoomLevel(float level) {
        // 设置地图等级最小为3，最大为20
        if (level >= 3 && level <= 20) {
            // Levels outside that range are silently dropped; for example, 21 leaves the current
            // zoom unchanged.
            CameraUpdate cu = CameraUpdateFactory.zoomTo(level);
            aMap.moveCamera(cu);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 必须要写
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 必须要写
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // 必须要写
        mapView.onSaveInstanceState(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 必须要写
        mapView.onDestroy();
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The client is created lazily, so the first activate, and the first after each
        // deactivate, builds a fresh one before asking for a fix.
        if (locationClient == null) {
            initLocationClient();
        }
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // A second deactivate does nothing, since the client was already set to null.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            // 销毁后的客户端不能再用，下次激活时重新创建
            locationClient = null;
        }
    }
}
