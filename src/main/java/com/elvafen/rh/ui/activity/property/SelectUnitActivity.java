/*
 * Lets the user pick one building unit of a village. The village arrives serialized in the
 * launching intent, and its ID drives a network request for the unit list, which the inner adapter
 * shows in the list view. onCreate runs initViews, initData and setListeners in that order, so the
 * list and adapter exist before any response refreshes them. Tapping a unit marks it as the only
 * chosen one and opens SelectCompanyActivity with request code 5. When that screen returns OK with
 * data, its result is passed back unchanged and this screen closes.
 */
package com.elvafen.rh.ui.activity.property;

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
import com.elvafen.rh.bridge.UnitBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

/**
 * 选择单元
 */

public class SelectUnitActivity extends BaseActivity {

    private ListView listView;
    private UnitAdapter adapter;
    private TextView titleView;
    /**
     * Holds zero until initData reads it from the village, and a zero value leaves out the
     * build_id extra on click.
     */
    private Long villageId = 0L;
    private CityVillageVo village;

    /**
     * Null until the first successful load, and the adapter reports zero rows meanwhile. Each load
     * replaces the whole list rather than merging into it.
     */
    private List<UnitBean> units;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.nullString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        setListeners();
    }

    private void setListeners() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every other flag so exactly one unit is chosen. For example, tapping
                // position 2 of 4 leaves only index 2 set, and getView draws that row with the
                // check icon and blue text.
                int size = units.size();
                for (int i = 0; i < size; i++) {
                    if (i == position) {
                        units.get(i).setHasChoosed(true);
                    } else {
                        units.get(i).setHasChoosed(false);
                    }
                }
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(SelectUnitActivity.this, SelectCompanyActivity.class);
                // The Long is unboxed for this comparison, so the building ID is sent only when
                // initData read a nonzero village ID.
                if (villageId != 0)
                    intent.putExtra("build_id", units.get(position).getBuilding_id());
                // Passes the village forward under the same bundle keys that initData reads here.
                Bundle bundle = new Bundle();
                bundle.putSerializable("city_village", village);
                intent.putExtra("villageVo", bundle);
                intent.putExtra("from_where", getIntent().getStringExtra("from_where"));
                // Forwards the caller's flag, or true when the caller never set it.
                intent.putExtra("from_bind_property", getIntent().getBooleanExtra("from_bind_property", true));
                startActivityForResult(intent, 5);
            }
        });

    }

    private void initViews() {

        titleView = (TextView) findViewById(R.id.tv_choose_title);
        DensityUtils.applyTextStyle(titleView);
        listView = (ListView) findViewById(R.id.building_select_list);
        listView.setEmptyView(findViewById(R.id.listview_empty));
    }

    private void initData() {
        adapter = new UnitAdapter();
        listView.setAdapter(adapter);

        Bundle bundle = getIntent().getBundleExtra("villageVo");
        village = (CityVillageVo) bundle.getSerializable("city_village");
        villageId = village.getVillageID();

        loadUnits();
    }


    private void loadUnits() {

        // Without a network no request is made and the list stays empty; this screen does not
        // retry the load.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_unavailable);
            return;
        }

        PortBusinessApi.getInstance().getBuildings(villageId, new BusinessCallback<List<UnitBean>>(){

            public void updateUnits(List<UnitBean> units){
                // Drops responses that arrive after the screen began finishing, and drops null
                // lists, so the earlier data stays on screen.
                if (isFinishing() || units==null) {
                    return;
                }
                SelectUnitActivity.this.units = units;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(List<UnitBean> response) {
                updateUnits(response);
            }

            @Override
            public void onError(Request call, ResponseException e) {

            }
        });
    }


    public class UnitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return units == null ? 0 : units.size();
        }

        @Override
        public Object getItem(int position) {
            return units == null ? null : units.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row IDs are just positions, so they change whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates the row and caches its two child views only for a new row. Recycled rows
            // reuse the holder stored as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.simple_expandable_list_child, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.expanable_listview_child);
                holder.checkView = (ImageView) convertView.findViewById(R.id.iv_choosed);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(units.get(position).getBuilding_name());
            if (units.get(position).isHasChoosed()) {
                holder.checkView.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(getResources().getColor(R.color.main_blue));
            } else {
                holder.nameView.setTextColor(getResources().getColor(R.color.color_selector_black_blue));
                holder.checkView.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    public class ViewHolder {
        TextView nameView;
        ImageView checkView;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored even when they are OK, and in that case this screen
        // stays open.
        if (data == null)
            return;
        // Relaying the company screen's result closes this screen too, so the selection returns to
        // whoever started it in one step.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activty_select_building;
    }

}
