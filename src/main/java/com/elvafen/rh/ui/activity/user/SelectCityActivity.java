/*
 * Lets the user pick a city and then a village. It fetches the city list from the server and shows
 * it under a header that displays the city found by a one-shot location fix, filters that list by
 * name prefix as the user types, and opens SelectVillageActivity for the chosen city. onCreate
 * runs its steps in a fixed order: views first, then the network load, then the listeners, which
 * also build the location listener, and only then the location client that registers that
 * listener. The main list, the search list and the header tap all work on the same bean objects,
 * whose chosen flag drives the highlighting. A RESULT_OK with data from the village screen is
 * passed back to this screen's caller.
 */
package com.elvafen.rh.ui.activity.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.SelectorCityListsBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.module.recyclerview.model.CommonAdapter;
import com.elvafen.rh.module.recyclerview.model.HeaderFooterAdapter;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.module.recyclerview.view.ListDividerDecoration;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 选择城市
 */
public class SelectCityActivity extends BaseActivity {

    private EditText        searchEdit;
    private ImageButton     searchClearButton;
    private RecyclerView    propertyListView;
    private TextView        currentCityView;
    private RecyclerView    searchListView;
    /**
     * Row adapter for the full city list; it is wrapped by headerWrapperAdapter, which is what the
     * RecyclerView actually shows.
     */
    private CommonAdapter<SelectorCityListsBean> cityAdapter;
    private CommonAdapter<SelectorCityListsBean> searchAdapter;
    private HeaderFooterAdapter<CommonAdapter<SelectorCityListsBean>> headerWrapperAdapter;
    /**
     * Stays null until showCities receives the server response; the search watcher and
     * findLocatedCity check for that.
     */
    private List<SelectorCityListsBean>          cityList;

    /**
     * 定位
     */
    public  AMapLocationClient locationClient           = null;
    /**
     * Created in setListeners and handed to the client in initLocation, so it is null until
     * setListeners has run.
     */
    public  AMapLocationListener locationListener       = null;
    public  AMapLocationClientOption locationOption     = null;

    /**
     * City id sent by the caller under "city_id"; 0 means none was given, and showCities then
     * leaves the chosen flags as the server sent them.
     */
    private long selectedCityId                         = 0;

    /**
     * Set only by a successful fix; findLocatedCity compares it by exact equality with city names.
     */
    private String locatedCityName;

    /**
     * One list instance given to searchAdapter at construction; it is cleared and refilled in
     * place rather than reassigned, so the adapter keeps seeing the current results.
     */
    private List<SelectorCityListsBean> searchResults   = new ArrayList<>();

    @Override
    protected int getContentRes() {
        return R.layout.select_project_activity;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The title's back control just closes the screen, like onBackPressed, without setting a
        // result.
        mTitleBuilder.addTitle("选择城市", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // No setResult here, so the caller receives the default RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first, because the adapters and views it creates are used by the load callback
        // and the listeners below.
        setupViews();

        requestLocationPermission();

        if (getIntent() != null) {
            // getLongExtra falls back to 0 when the extra is absent, which showCities reads as
            // "nothing preselected".
            selectedCityId = getIntent().getLongExtra("city_id", 0);
        }

        // The request is asynchronous; its callback only reaches showCities after setupViews has
        // built the adapters it needs.
        loadCities();

        // Must run before initLocation: it assigns locationListener, and initLocation passes that
        // field to the client.
        setListeners();

        if (locationClient == null) {
            initLocation();
        }

        // Requests a single high-accuracy fix; the listener stops and destroys the client after
        // its first callback.
        locationClient.startLocation();
    }

    /**
     * Builds the client with the listener created in setListeners, in single-fix, high-accuracy
     * mode.
     */
    private void initLocation() {
        // 初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // 设置定位参数
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置单次定位
        locationOption.setOnceLocation(true);
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);

    }

    private void requestLocationPermission() {
        // Asks for both coarse and fine location, under request code 1, when the permission check
        // does not pass.
        String[] perms = { Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};
        if (!DensityUtils.checkPermissions(this, perms)) {
            // 申请权限
            DensityUtils.requestPermissions(this, 1, perms);
        }
    }

    private void setListeners() {
        // Positions here count the header at index 0, so each city sits one slot later; tapping
        // position 3 marks cityList index 2 as chosen and clears every other flag.
        cityAdapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                int size = cityList.size();
                for (int i = 0; i < size; i++) {
                    if (i == position - 1) {
                        cityList.get(i).setHasChoosed(true);
                    } else {
                        cityList.get(i).setHasChoosed(false);
                    }
                }

                // Refreshes through the wrapper so the header and the shifted rows are redrawn
                // together.
                headerWrapperAdapter.notifyDataSetChanged();

                Intent intent = new Intent(getApplicationContext(), SelectVillageActivity.class);
                // Sends the chosen bean itself, and forwards this screen's from_where and
                // from_bind_property extras unchanged.
                intent.putExtra(SelectVillageActivity.EXTRA_VILLAGE_BEAN, cityList.get(position - 1));
                intent.putExtra("from_where", getIntent().getStringExtra("from_where"));
                intent.putExtra("from_bind_property", getIntent().getBooleanExtra("from_bind_property", false));
                // Request code 5 is shared by all three ways of choosing a city, and
                // onActivityResult matches on it.
                startActivityForResult(intent, 5);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // The search list has no header, so position indexes searchResults directly.
        searchAdapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                int size = searchResults.size();
                for (int i = 0; i < size; i++) {
                    if (i == position) {
                        // These beans are the same objects held in cityList, so the flag also
                        // shows in the main list, though cities outside the results keep their old
                        // flags.
                        searchResults.get(i).setHasChoosed(true);
                    } else {
                        searchResults.get(i).setHasChoosed(false);
                    }
                }
                searchAdapter.notifyDataSetChanged();

                Intent intent = new Intent(getApplicationContext(), SelectVillageActivity.class);
                intent.putExtra(SelectVillageActivity.EXTRA_VILLAGE_BEAN, searchResults.get(position));
                intent.putExtra("from_where", getIntent().getStringExtra("from_where"));
                intent.putExtra("from_bind_property", getIntent().getBooleanExtra("from_bind_property", false));
                startActivityForResult(intent, 5);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        currentCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the header picks the located city if its name matches one in the loaded
                // list.
                SelectorCityListsBean bean = findLocatedCity();
                if (bean == null) {
                    ToastUtils.show(SelectCityActivity.this, "没有找到您的城市");
                    return;
                }

                int size = cityList.size();
                for (int i = 0; i < size; i++) {
                    Long cityId = cityList.get(i).getCity_id();
                    // Compares boxed ids with equals and treats two nulls as equal; == on two Long
                    // objects would compare identity, not value.
                    if (bean.getCity_id() == null ? cityId == null : bean.getCity_id().equals(cityId)) {
                        cityList.get(i).setHasChoosed(true);
                    } else {
                        cityList.get(i).setHasChoosed(false);
                    }
                }
                headerWrapperAdapter.notifyDataSetChanged();

                Intent intent = new Intent(getApplicationContext(), SelectVillageActivity.class);
                intent.putExtra(SelectVillageActivity.EXTRA_VILLAGE_BEAN, bean);
                intent.putExtra("from_where", getIntent().getStringExtra("from_where"));
                intent.putExtra("from_bind_property", getIntent().getBooleanExtra("from_bind_property", false));
                startActivityForResult(intent, 5);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text restores the full list and hides both the search list and the clear
                // button.
                if (TextUtils.isEmpty(editable)) {
                    searchListView.setVisibility(View.GONE);
                    propertyListView.setVisibility(View.VISIBLE);
                    searchClearButton.setVisibility(View.GONE);
                } else {
                    searchListView.setVisibility(View.VISIBLE);
                    propertyListView.setVisibility(View.GONE);
                    searchClearButton.setVisibility(View.VISIBLE);

                    // Cleared before the null check, so no stale results remain while cities are
                    // still loading.
                    searchResults.clear();

                    if (cityList == null) {
                        return;
                    }

                    int size = cityList.size();
                    for (int i = 0; i < size; i++) {
                        // Case-sensitive prefix match on the raw text: typing "Sh" keeps
                        // "Shanghai" but not "Ashton".
                        if (cityList.get(i).getCity_name().startsWith(editable.toString())) {
                            searchResults.add(cityList.get(i));
                        }
                    }
                    searchAdapter.notifyDataSetChanged();
                }

            }
        });
        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, which swaps the full list back in;
                // then the keyboard is hidden.
                searchEdit.setText("");
                hideSoftInput();
            }
        });
        locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Error code 0 is the location library's success code; anything else, or a null
                // location, counts as a failed fix.
                if (aMapLocation != null
                        && aMapLocation.getErrorCode() == 0) {
                    locatedCityName = aMapLocation.getCity();
                    // A successful fix with no city name shows a fallback message instead of a
                    // blank header.
                    currentCityView.setText(TextUtils.isEmpty(locatedCityName) ? "无法获取您的位置" : locatedCityName);
                } else {
                    //定位失败
                    currentCityView.setText("定位失败 :: " + (aMapLocation == null ? "" : aMapLocation.getErrorInfo()));
                }

                // Single-fix mode: the client is stopped and released after the first result.
                if (locationClient != null) {
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                }
            }
        };
    }

    private void hideSoftInput() {
        InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search field's window token, so the keyboard is hidden for the window that
        // holds the input.
        manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    private void loadCities() {
        // Without a network, the screen shows a toast, opens no loading dialog, and leaves
        // cityList null.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_unavailable);
            return;
        }

        showLoadingDialog();
        // Success goes to showCities, which closes the loading dialog itself.
        PortBusinessApi.getInstance().getCityVillages(0, new BusinessCallback<List<SelectorCityListsBean>>(){

            @Override
            public void onSuccess(List<SelectorCityListsBean> json) {
                showCities(json);
            }

            @Override
            public void onError(Request response, ResponseException e) {
                // The error path must close the dialog itself, because showCities is not reached.
                dismissLoadingDialog();
                ToastUtils.show(getApplicationContext(), e.getMessage());
            }
        });

    }

    private void showCities(List<SelectorCityListsBean> list) {
        // Dismissed before the guards, so the dialog closes even when the result is ignored.
        dismissLoadingDialog();

        // A response that arrives after the screen began finishing, or a null list, changes
        // nothing.
        if (isFinishing() || list == null) {
            return;
        }

        cityList = list;
        // Applies the caller's preselection: for example, with city_id 12 only the bean whose id
        // is 12 is flagged and all others are cleared.
        if (selectedCityId != 0) {
            int size = cityList.size();
            for (int i = 0; i < size; i++) {
                if (selectedCityId == cityList.get(i).getCity_id()) {
                    cityList.get(i).setHasChoosed(true);
                } else {
                    cityList.get(i).setHasChoosed(false);
                }
            }
        }
        // Hands the list to the inner adapter, then notifies the wrapper so the header offset is
        // respected.
        cityAdapter.setDatas(cityList);
        headerWrapperAdapter.notifyDataSetChanged();
    }

    private void setupViews() {
        searchEdit = (EditText)findViewById(R.id.edit_search);
        searchClearButton = (ImageButton)findViewById(R.id.search_clear);

        propertyListView = (RecyclerView)findViewById(R.id.property_listView);
        propertyListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ListDividerDecoration decoration = new ListDividerDecoration(this, LinearLayoutManager.VERTICAL);
        propertyListView.addItemDecoration(decoration);
        // Chosen rows get blue text and a visible check icon; other rows get the default colour
        // with the icon hidden.
        cityAdapter = new CommonAdapter<SelectorCityListsBean>(this, R.layout.hotcity_griditem, cityList) {
            @Override
            public void convert(ViewHolder holder, List<SelectorCityListsBean> list, int position) {
                SelectorCityListsBean bean = list.get(position);
                if(bean != null)
                holder.setText(R.id.simple_textview, bean.getCity_name() == null ? "" : bean.getCity_name());
                if (bean.isHasChoosed()) {
                    holder.setTextColor(R.id.simple_textview, getResources().getColor(R.color.main_blue));
                    holder.getView(R.id.iv_choosed).setVisibility(View.VISIBLE);
                } else {
                    holder.setTextColor(R.id.simple_textview, getResources().getColor(R.color.color_selector_black_blue));
                    holder.getView(R.id.iv_choosed).setVisibility(View.GONE);
                }
            }
        };
        // Wraps the city adapter so one header view comes before the cities, which shifts every
        // city position by one.
        headerWrapperAdapter = new HeaderFooterAdapter<CommonAdapter<SelectorCityListsBean>>(cityAdapter);
        View headerView = View.inflate(this, R.layout.select_city_head_item, null);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The current-city label lives in the inflated header rather than the activity layout, so
        // it is looked up on headerView.
        currentCityView = (TextView)headerView.findViewById(R.id.property_city_name);
        headerWrapperAdapter.addHeaderView(headerView);
        propertyListView.setAdapter(headerWrapperAdapter);

        searchListView = (RecyclerView)findViewById(R.id.search_listView);
        searchListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ListDividerDecoration decoration2 = new ListDividerDecoration(this, LinearLayoutManager.VERTICAL);
        searchListView.addItemDecoration(decoration2);
        // Uses the same row layout and chosen-state styling as the city list, bound to
        // searchResults.
        searchAdapter = new CommonAdapter<SelectorCityListsBean>(this, R.layout.hotcity_griditem, searchResults) {
            @Override
            public void convert(ViewHolder holder, List<SelectorCityListsBean> list, int position) {
                SelectorCityListsBean bean = list.get(position);
                if(bean != null)
                    holder.setText(R.id.simple_textview, bean.getCity_name() == null ? "" : bean.getCity_name());
                if (bean.isHasChoosed()) {
                    holder.setTextColor(R.id.simple_textview, getResources().getColor(R.color.main_blue));
                    holder.getView(R.id.iv_choosed).setVisibility(View.VISIBLE);
                } else {
                    holder.setTextColor(R.id.simple_textview, getResources().getColor(R.color.color_selector_black_blue));
                    holder.getView(R.id.iv_choosed).setVisibility(View.GONE);
                }
            }
        };

        searchListView.setAdapter(searchAdapter);

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops and releases the location client if it was created, in case no location callback
        // has come yet.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored, even when it is RESULT_OK.
        if (data == null) {
            return;
        }

        // Passes the village screen's result up to this screen's caller and closes, so both
        // screens return together.
        if (requestCode == 5
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Returns the first loaded city whose name exactly equals the located name, or null when the
     * list is not loaded, there is no fix, or nothing matches.
     */
    private SelectorCityListsBean findLocatedCity() {
        if (cityList == null || TextUtils.isEmpty(locatedCityName)) {
            return null;
        }

        int size = cityList.size();
        for (int i = 0; i < size; i++) {
            SelectorCityListsBean city = cityList.get(i);
            if (city != null) {
                if (city.getCity_name().equals(locatedCityName)) {
                    return city;
                }
            }
        }

        return null;
    }
}
