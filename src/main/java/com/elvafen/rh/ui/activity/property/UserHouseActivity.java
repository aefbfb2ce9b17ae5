/*
 * Shows the houses passed in by the previous screen as an expandable list and lets the user pick a
 * room to add a resident or staff member to. onCreate binds the view, attaches the adapter, then
 * fills `properties` from the intent and expands every group. The inner adapter reads `properties`
 * directly, so the list positions are indexes into that field. Tapping a room's status text calls
 * openAddHousehold, which copies the chosen property and room fields into a CottageBean and starts
 * UserControlActivity with it.
 */
package com.elvafen.rh.ui.activity.property;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CottageBean;
import com.elvafen.rh.bridge.PropertyBean;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.LeftOverView;

import java.util.ArrayList;
import java.util.List;

public class UserHouseActivity extends BaseActivity {

    @BindView(R.id.user_property_group_list)
    ExpandableListView mUserPropertyList;

    /**
     * Holds only the properties that passed the status filter in loadExpandedGroups; both the
     * adapter and openAddHousehold index into this list by group position.
     */
    private ArrayList<PropertyBean> properties = new ArrayList<PropertyBean>();

    private PropertyListAdapter propertyAdapter;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("选择需添加住户的房屋");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initAdapter, because mUserPropertyList stays unset until ButterKnife
        // binds it.
        ButterKnife.bind(this);
        initAdapter();
        // Runs after initAdapter because it reads propertyAdapter.getGroupCount() and calls
        // notifyDataSetChanged on it.
        loadExpandedGroups();
    }

    private void initAdapter() {
        propertyAdapter = new PropertyListAdapter();
        mUserPropertyList.setAdapter(propertyAdapter);
    }

    /**
     * 从上一个页面获取数据，根据条件加载数据放入properties中随后加入适配器
     */
    private void loadExpandedGroups() {
        Intent intent = getIntent();
        if (intent != null) {
            // Reads the "property_bean" extra as a serialized ArrayList of PropertyBean.
            ArrayList<PropertyBean> propertyBeans = (ArrayList<PropertyBean>) getIntent().getSerializableExtra("property_bean");
            int pbSize = propertyBeans.size();
            for (int i = 0; i < pbSize; i++) {
                // A property is kept when at least one of its cottages has status 2, and the break
                // adds it only once; for example, statuses [1, 2, 2] add it at j = 1 and stop. All
                // of a kept property's cottages are still shown as children, whatever their
                // status.
                List<PropertyBean.CottageBean> cottageList = propertyBeans.get(i).getCottage();
                int cotSize = cottageList.size();
                for (int j = 0; j < cotSize; j++) {
                    if (cottageList.get(j).getStatus() == 2) {
                        properties.add(propertyBeans.get(i));
                        break;
                    }
                }

            }
            // The group count now equals the number of kept properties, so every group is expanded
            // and all rooms show on entry.
            int propertiSize = propertyAdapter.getGroupCount();
            for (int i = 0; i < propertiSize; i++) {
                mUserPropertyList.expandGroup(i);
            }
            propertyAdapter.notifyDataSetChanged();

        }
    }

    /**
     * 跳转的住户注册页面
     *
     * @param groupPosition 所点击的item的父布局
     * @param childPosition 所点击的item的子布局
     */
    public void openAddHousehold(int groupPosition, int childPosition) {
        // Copies city, village and room fields from the tapped property and cottage into one
        // CottageBean for UserControlActivity (the house's members).
        CottageBean cottageBean = new CottageBean();
        // groupPosition indexes the filtered `properties` list, which is the same list the adapter
        // shows.
        PropertyBean bean = properties.get(groupPosition);
        if (bean == null) {
            return;
        }
        Long cityID = bean.getCity_id();
        String cityName = bean.getCity_name();
        Long vID = bean.getVillage_id();
        String vName = bean.getVillage_name();
        // childPosition indexes the property's full cottage list, which is the same list
        // getChildrenCount and getChildView use.
        PropertyBean.CottageBean cb = bean.getCottage().get(childPosition);
        if (cb == null) {
            return;
        }
        Long ucID = cb.getId();
        Long rID = cb.getRoom_id();
        String address = cb.getRoom_address();
        cottageBean.setIdentity(cb.getUser_identity());
        cottageBean.setCityID(cityID);
        cottageBean.setCityName(cityName);
        cottageBean.setVillageID(vID);
        cottageBean.setName(vName);
        cottageBean.setRoom_id(rID);
        cottageBean.setAddress(address);
        cottageBean.setRoom_qrcode_string(cb.getRoom_qrcode_string());
        cottageBean.setUcID(ucID);
        // The bean goes under the "cottage_bean" key, which UserControlActivity reads.
        Intent intent = new Intent();
        intent.setClass(UserHouseActivity.this, UserControlActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cottage_bean", cottageBean);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_user_house;
    }

    /**
     * 选择物业之适配器
     */
    public class PropertyListAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return properties.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each group shows every cottage of its property, not just those with status 2.
            return properties.get(groupPosition).getCottage().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return properties.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return properties.get(groupPosition).getCottage().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, so they change whenever `properties` changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Uses the ViewHolder declared in SwitchPropertyActivity, and only its villageNameView
            // field here.
            SwitchPropertyActivity.ViewHolder holder;
            if (convertView == null) {
                holder = new SwitchPropertyActivity.ViewHolder();
                convertView = LayoutInflater.from(UserHouseActivity.this).inflate(R.layout.switch_property_listgroup, null);
                // A clickable row takes the tap itself, so the list's own group click, which would
                // collapse the group, does not happen.
                convertView.setClickable(true);
                holder.villageNameView = (TextView) convertView.findViewById(R.id.tv_switch_property_group);
                convertView.setTag(holder);
            } else {

                holder = (SwitchPropertyActivity.ViewHolder) convertView.getTag();
            }

            PropertyBean item = properties.get(groupPosition);
            // If the property is null, the view is returned without setting its text, so a reused
            // view keeps its old village name.
            if (item == null) {
                return convertView;
            }
            holder.villageNameView.setText(item.getVillage_name());

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            SwitchPropertyActivity.ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new SwitchPropertyActivity.ViewHolder();
                convertView = LayoutInflater.from(UserHouseActivity.this).inflate(R.layout.switch_property_listitem, null);
                viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_property_address);
                viewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_property_status);
                viewHolder.switchLayout = (LinearLayout) convertView.findViewById(R.id.switch_layout);
                viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.btn_property_del_user);
                viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.iv_into);
                viewHolder.leftOverView = (LeftOverView) convertView.findViewById(R.id.left_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SwitchPropertyActivity.ViewHolder) convertView.getTag();
            }
            // Called on every bind, so new and reused rows both get the same setting.
            viewHolder.leftOverView.setNeedShow(false);
            final PropertyBean.CottageBean cottage = properties.get(groupPosition).getCottage().get(childPosition);
            // Identity 1 shows "add resident" and identity 5 shows "add staff", both in blue with
            // the arrow shown. Any other identity shows grey text with the arrow hidden. Every
            // branch sets the arrow, text and colour, so a reused row never keeps the state of an
            // earlier room.
            if (cottage.getUser_identity() == 1) {
                viewHolder.arrowView.setVisibility(View.VISIBLE);
                viewHolder.statusView.setText("添加住户");
                viewHolder.statusView.setTextColor(ContextCompat.getColor(UserHouseActivity.this, R.color.main_blue));
            } else if (cottage.getUser_identity() == 5) {
                viewHolder.arrowView.setVisibility(View.VISIBLE);
                viewHolder.statusView.setText("添加职员");
                viewHolder.statusView.setTextColor(ContextCompat.getColor(UserHouseActivity.this, R.color.main_blue));
            } else {
                viewHolder.arrowView.setVisibility(View.GONE);
                viewHolder.statusView.setText("非业主无法添加");
                viewHolder.statusView.setTextColor(ContextCompat.getColor(UserHouseActivity.this, R.color.color_CCCCCC));
            }
            viewHolder.addressView.setText(cottage.getRoom_address());
            // The listener is set again on each bind and captures this row's cottage and
            // positions, so a reused view never opens an earlier room. Only identities 1 and 5
            // respond to the tap.
            viewHolder.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (cottage.getUser_identity() == 1) {
                        openAddHousehold(groupPosition, childPosition);
                    } else if (cottage.getUser_identity() == 5) {
                        openAddHousehold(groupPosition, childPosition);
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


}
