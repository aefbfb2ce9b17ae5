/*
 * Shows a list of entities grouped under letter labels, with a side bar of letters. Touching a
 * letter jumps to the first entity whose label starts with it. CityListAdapter renders the shared
 * entities list. A label appears only where it differs from the previous row's label, and a check
 * mark appears on the row matching selectedPosition. Tapping a row stores its position, refreshes
 * the adapter and toggles the check mark inside each header view by index through
 * updateVotedState.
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

public class CityGridAndListFragment extends Fragment {

	/**
	 * Kept from onCreate because the adapter's getView inflates row views with it.
	 */
	private LayoutInflater				inflater;
	private ListView					listView;

	private SideBar						sideBar;

	private CityListAdapter				adapter;
	/**
	 * Backing data shared by the adapter and the side-bar search. getView sets no text for a null
	 * entry, and the search passes over null or unlabelled entries.
	 */
	private List<Entity>				entities		= new ArrayList<Entity>();

	/**
	 * Holds a list position that counts header views. -1 means nothing is selected, and it matches
	 * no row.
	 */
	private int							selectedPosition	= -1;
	private List<View> headerViews = new ArrayList<View>();

    /**
     * Must run after onCreate, since the adapter is created there. notifyDataSetChanged redraws
     * the rows so the check mark moves.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		this.inflater = LayoutInflater.from(getActivity());
		// Created here, before onCreateView, so the adapter exists when setAdapter runs.
		adapter = new CityListAdapter();
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
	    View root = inflater.inflate(R.layout.activity_select_city, container, false);

		listView = root.findViewById(R.id.listview);

		sideBar = root.findViewById(R.id.sideBar);
		TextView dialog = root.findViewById(R.id.person_select_dialog);
		sideBar.setTextView(dialog);

		listView.setEmptyView(root.findViewById(R.id.listview_empty));

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                //城市选择
                updateVotedState(position);
		        // The position counts header views. With two headers, tapping the first entity
		        // gives 2, and getView marks entity index 0 because 2 - 2 = 0.
		        setSelectedPosition(position);
			}
			});

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Empty letters are ignored because charAt(0) would throw on them.
				if (TextUtils.isEmpty(s))
					return;

				char letter = s.charAt(0);
				int position = 0;
				// A linear scan that stops at the first label whose first character equals the
				// letter. With labels "A","A","B" and letter B it finds index 2. If no label
				// matches, the list does not move.
				for (int index = 0, size = entities.size(); index < size; index++) {
					Entity entity = entities.get(index);
					if (entity == null || TextUtils.isEmpty(entity.label)) {
						continue;
					} else if (letter == entity.label.charAt(0)) {
						position = index;
						// Adds the header count to turn the entity index into a list position. For
						// example, index 2 with three headers selects position 5.
						listView.setSelection(headerViews != null ? position + headerViews.size() : position);
						break;
					}
				}
			}
		});

		return root;
	}

	public class CityListAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return getEntity(position);
		}

		@Override
		public int getCount() {
			return entities.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public Entity getEntity(int index) {
			return entities.get(index);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CityListViewHolder viewHolder = null;
			// New row views get a holder stored as their tag. Recycled views reuse it, so
			// findViewById runs once per row view.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_select_city, parent, false);
				viewHolder = new CityListViewHolder();
                viewHolder.labelView =  convertView.findViewById(R.id.tv_label);
                viewHolder.cityView = convertView.findViewById(R.id.tv_city);
                viewHolder.votedView = convertView.findViewById(R.id.iv_voted);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CityListViewHolder) convertView.getTag();
			}

			Entity personInfo = entities.get(position);
			
			if (personInfo != null) {
                viewHolder.cityView.setText(personInfo.name);
                viewHolder.labelView.setText(personInfo.label);
                // For example, selectedPosition 3 with one header marks entity row 2. The header
                // count here comes from listView, while the side bar uses headerViews.size().
                if(position == selectedPosition - listView.getHeaderViewsCount())
                    viewHolder.votedView.setVisibility(View.VISIBLE);
                else
                    viewHolder.votedView.setVisibility(View.GONE);
                viewHolder.entity = personInfo;
				
				// 设置label
				if (position == 0) {
                    if (TextUtils.isEmpty(personInfo.label)) {
                        viewHolder.labelView.setVisibility(View.GONE);
                    } else {
                        viewHolder.labelView.setVisibility(View.VISIBLE);
                    }
                } else {
                    String lastPinyinName = entities.get(position - 1).label;
                    String thisPinyinName = entities.get(position).label;
                    // Later rows show a label only when both labels are present and differ. Labels
                    // "A","A","B" show it on rows 0 and 2.
                    if (TextUtils.isEmpty(lastPinyinName) || TextUtils.isEmpty(thisPinyinName)) {
                        viewHolder.labelView.setVisibility(View.GONE);
                    } else if (!lastPinyinName.equals(thisPinyinName)) {
                        viewHolder.labelView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.labelView.setVisibility(View.GONE);
                    }
                }
			}
			
			return convertView;
		}
	}
	
	/**
	 * Cached on each recycled row view. entity records which item that row view currently shows.
	 */
	public static class CityListViewHolder {
		public TextView	labelView;
        public TextView cityView;
        public ImageView votedView;
		public Entity			entity;
	}

	/**
	 * Header i shows the mark only when the tapped position equals i. Entity rows have positions
	 * at or beyond the header count, so tapping one hides every header mark. Headers without an
	 * iv_voted view are skipped.
	 */
	private void updateVotedState(int position) {
	    for (int i = 0, size = headerViews.size(); i < size; i++) {
	        View view = headerViews.get(i);
	        View vote = view.findViewById(R.id.iv_voted);
            if(vote != null) {
                if (position == i)
                    vote.setVisibility(View.VISIBLE);
                else
                    vote.setVisibility(View.GONE);
            }
        }
    }
}
