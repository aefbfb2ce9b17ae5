/*
 * Shows a searchable list of car brands read from the bundled cars.json asset, with a grid of hot
 * brands as the list's header. A letter side bar jumps to the first brand with that initial, and
 * typing in the search box filters the brands. Tapping a brand in either the list or the grid
 * opens one company dialog. When the dialog reports a choice through onInfoConfirmed, the activity
 * returns the names as its result and finishes. onCreate must find the views before initData
 * attaches the header and adapter, and setListeners must run last because it uses the grid that
 * the header creates.
 */
package com.elvafen.rh.ui.activity.carhousekeeper;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CarTypeBean;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.carhousekeeper.adapters.CarTypeAdapter;
import com.elvafen.rh.ui.activity.carhousekeeper.adapters.HotCarTypeAdapter;
import com.elvafen.rh.ui.activity.carhousekeeper.dialogs.CarCompanyDialog;
import com.elvafen.rh.ui.activity.carhousekeeper.dialogs.UserCarInfoListener;
import com.elvafen.rh.ui.view.NoScrollGridView;
import com.elvafen.rh.ui.view.SideBar;
import com.elvafen.rh.utils.AssetUtils;
import com.elvafen.rh.utils.CharacterParser;

import java.util.ArrayList;
import java.util.List;

//车品牌菜单
public class CarTypeListActivity extends BaseActivity implements UserCarInfoListener {
    public static final String TAG="CarTypeListActivity";
    private ListView carTypeListView;   //所有品牌车的列表
    private EditText searchEditText;
    private SideBar sideBar;
    private CarTypeAdapter carTypeAdapter;
    private HotCarTypeAdapter hotTypeAdapter;
    private NoScrollGridView hotTypeGridView;
    private CharacterParser pinyinHelper;
    private CarCompanyDialog companyDialog;
    /**
     * Full brand list parsed once from the asset; filtering builds new lists from it and never
     * changes it, and the side bar searches it.
     */
    private List<CarTypeBean> brandList;
    private List<CarTypeBean> hotBrandList;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle(getString(R.string.car_type_list_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        setListeners();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_car_list;
    }

    private void setListeners() {
        //侧边栏，快捷导航条
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // An empty letter is ignored so that charAt(0) is never called on an empty string.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                char first = s.charAt(0);

                // A linear scan stops at the first brand whose stored initial equals the touched
                // letter; if no brand matches, the list does not move.
                for (int i = 0, size = brandList.size(); i < size; i++) {
                    CarTypeBean carTypeBean = brandList.get(i);
                    if (carTypeBean != null && !TextUtils.isEmpty(carTypeBean.getFirst_charter())) {
                        if (first == carTypeBean.getFirst_charter().charAt(0)) {
                            // The header count is added because list view positions include the
                            // hot-brand header; with one header, brand index 0 is row 1.
                            carTypeListView.setSelection(i + carTypeListView.getHeaderViewsCount());
                            break;
                        }
                    }
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every change to the text, so the list follows each keystroke.
                filterBrands(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //所有车品牌
        carTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //减1是因为有个热门车型的headview header
                if (position == 0) {
                    // Row 0 is the hot-brand header, which handles its own taps through the grid.
                    return;
                }

                CarTypeBean brand = carTypeAdapter.getCarType(position - 1);
                // The cast requires getCompany to return an ArrayList; any other List type would
                // throw ClassCastException here.
                showCarCompanyDialog(brand.getBrand_name(), brand.getBrand_pic(), (ArrayList<CarTypeBean.CompanyBean>) brand.getCompany());
            }
        });

        //热门车品牌
        hotTypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions map straight to the hot list, with no header offset.
                CarTypeBean brand = (CarTypeBean) hotTypeAdapter.getItem(position);
                showCarCompanyDialog(brand.getBrand_name(), brand.getBrand_pic(), (ArrayList<CarTypeBean.CompanyBean>) brand.getCompany());
            }
        });
    }

    //初始化数据
    private void initData() {
        pinyinHelper = CharacterParser.getInstance();

        // The asset is read once and its text is parsed twice, once for each list.
        String json = AssetUtils.readAssetFile(this, "cars.json");
        this.brandList = AssetUtils.parseCarTypes(json, 1);   //所有车跟品牌
        this.hotBrandList = AssetUtils.parseCarTypes(json, 2);    //热门品牌

        carTypeAdapter = new CarTypeAdapter(this, brandList);
        // The header is added before setAdapter, which older ListView versions require.
        initHeaderView();
        carTypeListView.setAdapter(carTypeAdapter);
    }

    //初始化控件
    private void initViews() {
        carTypeListView = (ListView) findViewById(R.id.car_type_lv);
        sideBar = (SideBar) findViewById(R.id.car_sidebar);
        searchEditText = (EditText) findViewById(R.id.car_edit_search);
        sideBar.setTextView((TextView) findViewById(R.id.car_select_dialog));
    }

    //热门车型公用header
    private void initHeaderView() {
        View headView = getLayoutInflater().inflate(R.layout.car_list_head, null);
        hotTypeGridView = (NoScrollGridView) headView.findViewById(R.id.car_hot_type_gv);
        hotTypeAdapter = new HotCarTypeAdapter(this, hotBrandList);
        // The transparent selector removes the grid's default highlight on press.
        hotTypeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        hotTypeGridView.setAdapter(hotTypeAdapter);
        carTypeListView.addHeaderView(headView);
    }

    /**
     * An empty query restores brandList itself. Otherwise a new list keeps each brand whose name
     * contains the query or whose converted name starts with it. Both tests are case-sensitive,
     * and every brand must have a non-null name.
     */
    private void filterBrands(String filterStr) {
        List<CarTypeBean> carTypeBeans = new ArrayList<CarTypeBean>();

        if (TextUtils.isEmpty(filterStr)) {
            carTypeBeans = brandList;
        } else {
            carTypeBeans.clear();
            for (CarTypeBean CarTypeBean : brandList) {
                String brandName = CarTypeBean.getBrand_name();
                if (brandName.contains(filterStr) || pinyinHelper.convert(brandName).startsWith(filterStr)) {
                    carTypeBeans.add(CarTypeBean);
                }
            }
        }

        carTypeAdapter.setCarTypes(carTypeBeans);
    }

    //显示品牌下面的车型列表
    public void showCarCompanyDialog(String name,String brandPic, ArrayList<CarTypeBean.CompanyBean> companies) {
        //同样的dialog可以通过findFragmentByTag找出来
        //对于同样的tag的dialog可将之前的清理掉，保证同一时间只会弹出一个
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // show(ft, tag) commits this same transaction, so removing the old dialog and adding the
        // new one take effect together.
        Fragment prev = getFragmentManager().findFragmentByTag("carCompanyDialog");
        if (prev != null) {
            ft.remove(prev);
        }

        companyDialog = CarCompanyDialog.newInstance(name,brandPic, companies);
        companyDialog.show(ft, "carCompanyDialog");
    }

    @Override
    public void onInfoConfirmed(String carName, String companyName, String brandName) {
        // The Intent only carries the three names back to whoever started this activity for a
        // result, under result code 1.
        Intent intent = new Intent(this, CarDetailActivity.class);
        intent.putExtra("car_company_name", companyName);
        intent.putExtra("car_name", carName);
        intent.putExtra("brand_name",brandName);
        setResult(1, intent);
        finish();
    }
}
