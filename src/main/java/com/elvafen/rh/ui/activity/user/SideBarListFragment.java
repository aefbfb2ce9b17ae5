/*
 * Shows a list of entities grouped by the first character of their label, with a SideBar for
 * jumping to a letter and a single check mark for the chosen row. A row click stores the ListView
 * position in selectedPosition and refreshes the adapter, whose getView subtracts the header count
 * to decide which row shows the mark. Views in headerViews get their own mark through
 * updateVotedIcons. The SideBar listener scans entities for the first label that starts with the
 * touched character and scrolls there, offset by the headers.
 */
package com.elvafen.rh.ui.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.Entity;
import com.elvafen.rh.ui.view.SideBar;

import java.util.ArrayList;
import java.util.List;

public class SideBarListFragment extends Fragment {

    private LayoutInflater inflater;
    private SideBar sideBar;
    private ListView listView;
    private List<Entity> entities = new ArrayList<Entity>();
    private int selectedPosition = -1;
    private EntityAdapter adapter;
    /**
     * ListView的头部View，其中的选中标识需要特殊处理
     */
    private List<View> headerViews = new ArrayList<View>();

    /**
     * The position is in ListView terms, headers included; adapter must already exist, so this is
     * valid only after onCreate.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.adapter.notifyDataSetChanged();
    }

    /**
     * 将所有的headerView中的投票标签置为不可见状态
     * 同样位置的可见
     *
     * @param pos 要设置为可见状态的标签的位置
     */
    private void updateVotedIcons(int pos) {
        // Indices are ListView positions, so header i answers to position i; a click on a normal
        // row, at or past the header count, hides every header mark.
        int len = headerViews.size();
        for (int i = 0; i < len; i++) {
            View headerView = headerViews.get(i);
            View iv = headerView.findViewById(R.id.iv_voted);
            if (pos == i) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflater = LayoutInflater.from(getActivity());
        this.adapter = new EntityAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_select_city, null);
        listView = (ListView) rootView.findViewById(R.id.listview);
        sideBar = (SideBar) rootView.findViewById(R.id.sideBar);
        TextView dialog = (TextView) rootView.findViewById(R.id.person_select_dialog);

        sideBar.setTextView(dialog);
        listView.setEmptyView(rootView.findViewById(R.id.listview_empty));
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both calls are needed: header marks live in the header views, while normal rows
                // are redrawn through the adapter.
                updateVotedIcons(position);
                setSelectedPosition(position);
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (TextUtils.isEmpty(s)) {
                    return;
                }

                // Only the first character is compared and the scan stops at the first match; for
                // example, labels A, A, B with no headers and a touched "B" scroll to position 2.
                char key = s.charAt(0);
                int count = entities.size();
                for (int i = 0; i < count; i++) {
                    Entity entity = entities.get(i);
                    if (entity != null && !TextUtils.isEmpty(entity.label) && key == entity.label.charAt(0)) {
                        // 需要加上头View的数量
                        listView.setSelection(i + (headerViews != null ? headerViews.size() : 0));
                        break;
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * 适配器
     */
    public class EntityAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getEntity(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return entities.size();
        }

        public Entity getEntity(int position) {
            return entities.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EntityViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_select_city, null);
                holder = new EntityViewHolder();
                holder.labelView = (TextView) convertView.findViewById(R.id.tv_label);
                holder.cityView = (TextView) convertView.findViewById(R.id.tv_city);
                holder.votedView = (ImageView) convertView.findViewById(R.id.iv_voted);
                convertView.setTag(holder);
            } else {
                // Recycled rows reuse the holder, so every visibility below is set in both
                // branches to clear a previous row's state.
                holder = (EntityViewHolder) convertView.getTag();
            }

            Entity entity = entities.get(position);
            if (entity != null) {
                holder.cityView.setText(entity.name);
                holder.labelView.setText(entity.label);
                // selectedPosition counts headers, so with 2 headers a click at position 3 marks
                // adapter row 1; the initial -1 marks no row.
                if (position == (selectedPosition - listView.getHeaderViewsCount())) {
                    holder.votedView.setVisibility(View.VISIBLE);
                } else {
                    holder.votedView.setVisibility(View.GONE);
                }

                holder.entity = entity;

                // The first row shows its label whenever it is non-empty; later rows show theirs
                // only when its first character differs from the previous row's. For example,
                // labels A, A, B show at rows 0 and 2 and hide at row 1.
                if (position == 0) {
                    if (TextUtils.isEmpty(entity.label)) {
                        holder.labelView.setVisibility(View.GONE);
                    } else {
                        holder.labelView.setVisibility(View.VISIBLE);
                    }
                } else {
                    String lastCatalog = entities.get(position - 1).label;
                    String catalog = entities.get(position).label;
                    if (!TextUtils.isEmpty(lastCatalog) && !TextUtils.isEmpty(catalog)) {
                        if (lastCatalog.charAt(0) != catalog.charAt(0)) {
                            holder.labelView.setVisibility(View.VISIBLE);
                        } else {
                            holder.labelView.setVisibility(View.GONE);
                        }
                    } else {
                        // A missing label on either this row or the previous one hides this row's
                        // label.
                        holder.labelView.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * ViewHolder
     */
    public static class EntityViewHolder {
        /**
         * 标签视图
         */
        public TextView labelView;
        /**
         * 选项名称视图
         */
        public TextView cityView;
        /**
         * 已选中的标识视图
         */
        public ImageView votedView;
        /**
         * 条目实体
         */
        public Entity entity;
    }
}
