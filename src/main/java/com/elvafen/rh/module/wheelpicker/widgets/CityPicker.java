/*
 * A horizontal row of three equally wide WheelPicker wheels that cascade province, city and
 * district choices. Province data comes from RegionService's cached list at construction.
 * Selecting a province loads its sub list into the city wheel, and selecting a city loads its sub
 * list into the district wheel, each time moving the child wheel back to its first row. The
 * listeners record the chosen beans in the current fields, which the getters expose, with null
 * meaning no selection.
 */
package com.elvafen.rh.module.wheelpicker.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CityBean;
import com.elvafen.rh.bridge.DistrictBean;
import com.elvafen.rh.bridge.ProvinceBean;
import com.elvafen.rh.http.services.RegionService;
import com.elvafen.rh.utils.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

public class CityPicker extends LinearLayout {

    /**
     * Data behind each wheel. The cities and districts lists are reassigned to the selected parent
     * bean's sub list on each selection.
     */
    protected List<ProvinceBean> provinces;
    protected List<CityBean> cities;
    protected List<DistrictBean> districts;

    /**
     * The current selections. Each is set to null when its list is null or empty, or when the
     * element at the selected position is null.
     */
    protected ProvinceBean currentProvince;
    protected CityBean currentCity;
    protected DistrictBean currentDistrict;

    private WheelPicker cityWheel;
    private WheelPicker districtWheel;

    public CityPicker(Context context) {
        this(context,null);
    }

    public CityPicker(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CityPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWheels(context);
    }

    private void initWheels(Context context){
        setOrientation(HORIZONTAL);

        // The three wheels share one LayoutParams with width 0 and weight 1, so they split the
        // row's width equally.
        LayoutParams layoutParams = new LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1f;
        // Each wheel gets its own value for setItemAlign.
        WheelPicker provinceWheel = createWheel(context, 2);
        cityWheel = createWheel(context, 0);
        districtWheel = createWheel(context, 1);
        provinceWheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onItemSelected(int position) {
                // The position indexes into provinces. The size check keeps get from running on a
                // null or empty list.
                if(provinces!=null && provinces.size()>0){
                    ProvinceBean bean = provinces.get(position);
                    if(bean!=null) {
                        currentProvince = bean;
                        // cities now refers to the bean's sub list by direct assignment, without a
                        // copy.
                        cities = bean.getSub();
                    }else{
                        currentProvince = null;
                        if(cities!=null){
                            cities.clear();
                        }
                    }
                }else {
                    currentProvince = null;
                    if(cities!=null){
                        cities.clear();
                    }
                }
                // The city wheel is refreshed and moved to its first row after every province
                // change, so the city choice starts over.
                cityWheel.setData(cities);
                cityWheel.setSelectedItemPosition(0);
            }

            @Override
            public void onWheelScrollStart(int state) {

            }

            @Override
            public void onWheelScrollEnd(int state) {

            }
        });
        cityWheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onItemSelected(int position) {
                if(cities!=null && cities.size()>0){
                    CityBean bean = cities.get(position);
                    if(bean!=null) {
                        currentCity = bean;
                        districts = bean.getSub();
                    }else{
                        currentCity = null;
                        if(districts!=null){
                            districts.clear();
                        }
                    }
                }else {
                    currentCity = null;
                    if(districts!=null){
                        // A non-null districts list is replaced with a new empty list, while a
                        // null one stays null.
                        districts = new ArrayList<>();
                    }
                }
                // The district wheel is reloaded and reset to its first row, as the city wheel is
                // above.
                districtWheel.setData(districts);
                districtWheel.setSelectedItemPosition(0);
            }

            @Override
            public void onWheelScrollStart(int state) {

            }

            @Override
            public void onWheelScrollEnd(int state) {

            }
        });

        districtWheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onItemSelected(int position) {
                // The district wheel is the last in the chain, so its listener only records
                // currentDistrict.
                if(districts!=null && districts.size()>0){
                    DistrictBean bean = districts.get(position);
                    if(bean!=null) {
                        currentDistrict = bean;
                    }else{
                        currentDistrict = null;
                    }
                }else {
                    currentDistrict = null;
                }
            }

            @Override
            public void onWheelScrollStart(int state) {

            }

            @Override
            public void onWheelScrollEnd(int state) {

            }
        });

        // With horizontal orientation, the wheels are added left to right in province, city,
        // district order.
        addView(provinceWheel,layoutParams);
        addView(cityWheel,layoutParams);
        addView(districtWheel,layoutParams);
        // Listeners are attached before this data is set. The picker shows whatever the cache
        // holds at construction, and nothing in this class reloads it.
        provinces = RegionService.getInstance().getCachedProvinces();
        provinceWheel.setData(provinces);
    }

    /**
     * Builds a non-cyclic, curved wheel showing 7 items. Spacing 20 and text size 15 pass through
     * ScreenUtils2.dp2px. Unselected text uses R.color.text_color7 and the selected item uses
     * R.color.text_color3.
     */
    private WheelPicker createWheel(Context context,int align){
        WheelPicker wheel = new WheelPicker(context);
        wheel.setAtmospheric(true);
        wheel.setCurved(true);
        wheel.setCyclic(false);
        wheel.setItemAlign(align);
        wheel.setVisibleItemCount(7);
        wheel.setItemSpace(ScreenUtils2.dp2px(context, 20));
        wheel.setItemTextColor(ContextCompat.getColor(getContext(), R.color.text_color7));
        wheel.setItemTextSize(ScreenUtils2.dp2px(context, 15));
        wheel.setSelectedItemTextColor(ContextCompat.getColor(getContext(), R.color.text_color3));
        return wheel;
    }

    /**
     * Returns null until the province listener has recorded a selection.
     */
    public ProvinceBean getCurrentProvince() {
        return currentProvince;
    }

    public CityBean getCurrentCity() {
        return currentCity;
    }

    public DistrictBean getCurrentDistrict() {
        return currentDistrict;
    }
}
