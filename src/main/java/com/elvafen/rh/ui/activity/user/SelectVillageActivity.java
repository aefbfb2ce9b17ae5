/*
 * Lists the villages of one city and hands the chosen one on. The city comes either as a whole
 * bean, possibly with its villages already inside, or as a bare id. Without villages in hand,
 * loadVillages fetches the city list from the back end and takes the entry whose id matches. Both
 * paths fill the single villages list through showVillages, and the adapter and the click handler
 * read that same list. A tap builds a CityVillageVo and either returns it as the result or starts
 * the building selection with it.
 */
package com.elvafen.rh.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CityVillageVo;
import com.elvafen.rh.bridge.SelectorCityListsBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.property.SelectUnitActivity;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 选择小区
 *
 * Opened with the chosen city (EXTRA_VILLAGE_BEAN, from SelectCityActivity) or with only its id
 * ("city_id", from BindPropertyActivity); without the city's villages at hand they are loaded from
 * /v1/public/city/getcityvillage for that city. Opened for the bind screen
 * ("from_bind_property"), the chosen city and village go back as the result bundle "result"
 * ("city_village"); otherwise the binding goes on with the buildings of the village.
 */
public class SelectVillageActivity extends BaseActivity {

    public static final String EXTRA_VILLAGE_BEAN = "village_bean";

    private ListView listView;
    private TextView cityNameView;
    private VillageAdapter adapter;

    /**
     * Null means no city is known, and loadVillages then refuses to load with a toast. It is set
     * once in initData and read by the load callback and onVillageChosen.
     */
    private Long cityId;
    private String cityName;
    /**
     * Owned by the activity and read by the adapter and the click listener. The instance is never
     * replaced, only cleared and refilled, so the adapter always sees the current contents.
     */
    private List<SelectorCityListsBean.VillageEntity> villages = new ArrayList<>();

    @Override
    protected int getContentRes() {
        return R.layout.activity_select_village;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.select_village);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        cityNameView = (TextView) findViewById(R.id.tv_village_city);
        listView = (ListView) findViewById(R.id.village_select_list);
        // Shown while the list has no rows, so before a load returns, after a failed one, or for a
        // city without villages.
        listView.setEmptyView(findViewById(R.id.listview_empty));
        adapter = new VillageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes villages directly because the list has no header and
                // getCount is villages.size().
                onVillageChosen(villages.get(position));
            }
        });
    }

    private void initData() {
        SelectorCityListsBean city = (SelectorCityListsBean) getIntent().getSerializableExtra(EXTRA_VILLAGE_BEAN);
        if (city != null) {
            cityId = city.getCity_id();
            cityName = city.getCity_name();
            showCity();
            // A bean whose villages are null falls through to loadVillages, which uses the id just
            // read from it.
            if (city.getVillages() != null) {
                showVillages(city.getVillages());
                return;
            }
        } else {
            // The extra defaults to 0 when absent, and 0 is mapped to null. For example, a launch
            // with no "city_id" gives 0, then null, and loadVillages shows please_select_city.
            long id = getIntent().getLongExtra("city_id", 0);
            cityId = id == 0 ? null : id;
        }
        loadVillages();
    }

    private void showCity() {
        cityNameView.setText(cityName == null ? "" : cityName);
    }

    private void loadVillages() {
        if (cityId == null) {
            ToastUtils.show(this, R.string.please_select_city);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_unavailable);
            return;
        }
        showLoadingDialog();
        PortBusinessApi.getInstance().getCityVillages(cityId, new BusinessCallback<List<SelectorCityListsBean>>() {
            @Override
            public void onSuccess(List<SelectorCityListsBean> cities) {
                dismissLoadingDialog();
                // Nothing is drawn once the screen is closing. A null list leaves the current rows
                // and the empty view as they are.
                if (isFinishing() || cities == null) {
                    return;
                }
                for (SelectorCityListsBean city : cities) {
                    // equals compares the values of the two boxed Longs; == would compare
                    // references. cityId cannot be null here because loadVillages returned early
                    // in that case.
                    if (cityId.equals(city.getCity_id())) {
                        cityName = city.getCity_name();
                        showCity();
                        if (city.getVillages() != null) {
                            showVillages(city.getVillages());
                        }
                        // Stops at the first matching city. If no city matches, nothing changes
                        // and no message is shown.
                        return;
                    }
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
                // A failed load only closes the dialog, so the list keeps whatever it showed
                // before.
                dismissLoadingDialog();
            }
        });
    }

    private void showVillages(List<SelectorCityListsBean.VillageEntity> list) {
        // The list's contents are replaced in place rather than the list itself, so the adapter's
        // reference stays valid; notifyDataSetChanged then redraws.
        villages.clear();
        villages.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private void onVillageChosen(SelectorCityListsBean.VillageEntity village) {
        // The value is built the same way for both outcomes; cityName may be null if the city was
        // given by id and the load found no match.
        CityVillageVo cityVillage = new CityVillageVo();
        cityVillage.setCityID(cityId);
        cityVillage.setCityName(cityName);
        cityVillage.setVillageID(village.getVillage_id());
        cityVillage.setVillageName(village.getVillage_name());
        Bundle bundle = new Bundle();
        bundle.putSerializable("city_village", cityVillage);

        // Defaults to false, so only a caller that sets the flag gets the result back instead of
        // the next screen.
        if (getIntent().getBooleanExtra("from_bind_property", false)) {
            Intent data = new Intent();
            data.putExtra("result", bundle);
            setResult(RESULT_OK, data);
            finish();
        } else {
            // The binding goes on: building, then room, then the bind screen, which closes the
            // selection screens once it has the room.
            Intent intent = new Intent(this, SelectUnitActivity.class);
            intent.putExtra("villageVo", bundle);
            intent.putExtra("from_where", getIntent().getStringExtra("from_where"));
            // The next screen is told explicitly that this selection is not for the bind screen.
            intent.putExtra("from_bind_property", false);
            startActivity(intent);
        }
    }

    private class VillageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return villages.size();
        }

        @Override
        public Object getItem(int position) {
            return villages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, matching the lookup by position in the click listener.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every field a row shows must be set again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectVillageActivity.this).inflate(R.layout.simple_expandable_list_child, parent, false);
            }
            TextView nameView = (TextView) convertView.findViewById(R.id.expanable_listview_child);
            ImageView checkView = (ImageView) convertView.findViewById(R.id.iv_choosed);
            nameView.setText(villages.get(position).getVillage_name());
            // The shared row layout carries a check mark, and this list never shows one.
            checkView.setVisibility(View.GONE);
            return convertView;
        }
    }
}
