/*
 * Lets the user pick a room in a building. It fetches the rooms for the build_id extra, lists them
 * by address and marks the tapped one as chosen. onCreate runs initViews, initAdapter and
 * bindListeners in that order. initAdapter sets the adapter, reads the city/village from the
 * villageVo bundle and starts the request. The request's success callback then replaces rooms and
 * refreshes the list. A pick is either returned to the caller or forwarded to
 * BindPropertyActivity, in both cases under the cottage and city_village keys of a result bundle.
 */
package com.elvafen.rh.ui.activity.property;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.elvafen.rh.bridge.RoomVo;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.io.Serializable;
import java.util.List;

import okhttp3.Request;

@SuppressLint("InflateParams")
public class SelectRoomActivity extends BaseActivity {

    private ListView listView;

    private TextView titleView;

    /**
     * Null until the first successful request, then replaced by the callback's list itself.
     */
    private List<RoomVo> rooms;
    private RoomAdapter adapter;

    private CityVillageVo cityVillage;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.nullString);
    }

    @Override
    protected int getContentRes() {
        return R.layout.simple_expandable_listview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        initAdapter();
        bindListeners();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: only the tapped position gets the flag and every other room loses
                // it, so at most one row shows the check. Taps can only happen once rows exist,
                // that is, after rooms has been set.
                int size = rooms.size();
                for (int i = 0; i < size; i++) {
                    if (i == position) {
                        rooms.get(i).setHasChoosed(true);
                    } else {
                        rooms.get(i).setHasChoosed(false);
                    }
                }
                adapter.notifyDataSetChanged();

                Intent intent = new Intent();

                // With from_bind_property set, the chosen room goes back to the caller and this
                // screen finishes. Otherwise BindPropertyActivity is started with the same bundle
                // plus the forwarded from_where extra.
                if (getIntent().getBooleanExtra("from_bind_property", false)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cottage", rooms.get(position));
                    bundle.putSerializable("city_village", cityVillage);

                    intent.putExtra("result", bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    intent.setClass(getApplicationContext(), BindPropertyActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cottage", rooms.get(position));
                    bundle.putSerializable("city_village", cityVillage);

                    intent.putExtra("result", bundle);
                    intent.putExtra("from_where",getIntent().getStringExtra("from_where"));
                    startActivity(intent);
                }
            }
        });
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_choose_title);
        DensityUtils.applyTextStyle(titleView);
        listView = (ListView) findViewById(R.id.expandable_group_list);
        // With no rooms loaded, getCount returns 0 and this empty view is shown instead of the
        // list.
        listView.setEmptyView(findViewById(R.id.listview_empty));
    }

    private void initAdapter() {
        adapter = new RoomAdapter();
        listView.setAdapter(adapter);

        // The launching intent must carry a villageVo bundle with a city_village entry.
        cityVillage = (CityVillageVo) getIntent().getBundleExtra("villageVo").getSerializable("city_village");
        loadRooms();
    }

    private void loadRooms() {
        // -1 is the default when the extra is absent, so a missing id ends here with a toast and
        // no request.
        Long buildId = getIntent().getLongExtra("build_id", -1);
        if (buildId == -1) {
            ToastUtils.show(this, "楼栋ID错误");
            return;
        }
        // Without a network no request is made and the list stays empty.
        if (NetworkUtils.isNetworkAvailable(this) == false) {
            ToastUtils.show(this, R.string.network_unavailable);
            return;
        }

        PortBusinessApi.getInstance().getRooms(buildId, new BusinessCallback<List<RoomVo>>() {
            @Override
            public void onSuccess(List<RoomVo> data) {
                showRooms(data);
            }

            @Override
            public void onError(Request call, ResponseException ex) {

            }

            public void showRooms(List<RoomVo> rooms) {
                // Results that arrive after the activity starts finishing, or null data, are
                // dropped.
                if (isFinishing() || rooms == null)
                    return;

                // The parameter hides the field of the same name, so the outer instance is named
                // explicitly.
                SelectRoomActivity.this.rooms = rooms;
                adapter.notifyDataSetChanged();
            }
        });
    }

    private class RoomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reports zero rows while rooms is still null.
            return rooms == null ? 0 : rooms.size();
        }

        @Override
        public Object getItem(int position) {
            return rooms == null ? null : rooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RoomViewHolder holder;
            if (convertView == null) {
                holder = new RoomViewHolder();
                convertView = LayoutInflater.from(getApplicationContext()).
                        inflate(R.layout.simple_expandable_list_child, parent, false);

                holder.nameView = (TextView) convertView.findViewById(R.id.expanable_listview_child);
                holder.checkView = (ImageView) convertView.findViewById(R.id.iv_choosed);
                convertView.setTag(holder);
            } else {
                holder = (RoomViewHolder) convertView.getTag();
            }

            holder.nameView.setText(rooms.get(position).getRoom_address());
            // Both branches set the icon and the colour, because a recycled row may still carry
            // another room's chosen state.
            if (rooms.get(position).isHasChoosed()) {
                holder.checkView.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(getResources().getColor(R.color.main_blue));
            } else {
                holder.nameView.setTextColor(getResources().getColor(R.color.color_selector_black_blue));
                holder.checkView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    public class RoomViewHolder {
        TextView nameView;
        ImageView checkView;
    }
}
