/*
 * Shows the properties passed in by the caller as an expandable list, with one group per
 * PropertyBean and its cottages as children, and returns the tapped cottage to the caller.
 * onCreate runs initViews and then initData. The child click handler reads propertyBeans, which
 * initData fills from the property_bean_list extra. Every group is expanded as soon as the adapter
 * is set. The pick goes back as a CottageVo under extra_result with RESULT_OK.
 */
package com.elvafen.rh.ui.activity.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.Entity;
import com.elvafen.rh.bridge.PropertyBean;
import com.elvafen.rh.ui.activity.BaseActivity;

import java.io.Serializable;
import java.util.List;

public class SelectCottageActivity extends BaseActivity {

    private ExpandableListView expandableListView;

    /**
     * Set in initData before the adapter exists, so both view methods can use it.
     */
    private LayoutInflater inflater;

    private CottageAdapter adapter;

    /**
     * Stays null when the extra is absent, and the adapter then reports zero groups.
     */
    private List<PropertyBean> propertyBeans;

    @Override
    protected int getContentRes() {
        return R.layout.activity_select_cottage;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.select_cottage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        expandableListView = (ExpandableListView) findViewById(R.id.select_cottage_expandable_list);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The result combines group-level and child-level data: the village id from the
                // group, the room id from the child, and the village name followed directly by the
                // room address. For village "Park" and room "3-201" the address is "Park3-201". A
                // null part becomes "", so "null" never appears in the text.
                PropertyBean propertyBean = propertyBeans.get(groupPosition);
                PropertyBean.CottageBean cottage = propertyBean.getCottage().get(childPosition);
                CottageVo cottageVo = new CottageVo();
                cottageVo.setVillageId(propertyBean.getVillage_id());
                cottageVo.setRoomId(cottage.getRoom_id());
                String villageName = propertyBean.getVillage_name() == null ? "" : propertyBean.getVillage_name();
                String address = cottage.getRoom_address() == null ? "" : cottage.getRoom_address();
                cottageVo.setAddress(villageName + address);

                Intent intent = new Intent();
                intent.putExtra("extra_result", cottageVo);
                setResult(Activity.RESULT_OK, intent);
                finish();
                // Returning true tells the list the click was handled.
                return true;
            }
        });
    }

    private void initData() {
        inflater = LayoutInflater.from(this);
        Intent intent = getIntent();
        // Without an intent no adapter is set, and the list stays empty.
        if (intent == null) {
            return;
        }

        // Unchecked cast: the extra must hold a serializable List of PropertyBean.
        propertyBeans = (List<PropertyBean>) intent.getSerializableExtra("property_bean_list");

        adapter = new CottageAdapter();
        expandableListView.setAdapter(adapter);

        // Runs after setAdapter, because the group count comes from the adapter and expandGroup
        // needs it in place.
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Serializable so it can travel as an Intent extra. The click handler fills villageId, roomId
     * and address but never name, and toString leaves name out.
     */
    public static class CottageVo extends Entity implements Serializable {

        private static final long serialVersionUID = 5656635685801999582L;

        private Long villageId;
        private String address;
        private Long roomId;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Long getVillageId() {
            return villageId;
        }

        public void setVillageId(Long villageId) {
            this.villageId = villageId;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Long getRoomId() {
            return roomId;
        }

        public void setRoomId(Long roomId) {
            this.roomId = roomId;
        }

        @Override
        public String toString() {
            return "CottageVo{" +
                    "mVillageID=" + villageId +
                    ", mAddress='" + address +'\'' +
                    ", room_id=" + roomId +
                    '}';
        }
    }

    public class CottageAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return propertyBeans == null ? 0 : propertyBeans.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each PropertyBean must return a non-null cottage list.
            return propertyBeans.get(groupPosition).getCottage().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return propertyBeans.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return propertyBeans.get(groupPosition).getCottage().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are positions within their group.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.switch_property_listgroup, parent, false);
                view.setClickable(true);
            }

            TextView tvGroup = (TextView) view.findViewById(R.id.tv_switch_property_group);
            tvGroup.setText(propertyBeans.get(groupPosition).getVillage_name());
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.simple_expandable_list_child, parent, false);
            }

            TextView tvChild = (TextView) view.findViewById(R.id.expanable_listview_child);
            // Padding values are in pixels and are applied again on every bind, including on
            // recycled views.
            tvChild.setPadding(78, 0, 30, 0);
            PropertyBean.CottageBean cottage = propertyBeans.get(groupPosition).getCottage().get(childPosition);
            tvChild.setText(cottage.getRoom_address());
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
