/*
 * Shows a list of Entity rows split into labelled sections, with a SideBar that scrolls the list
 * to the first row whose label starts with the touched letter. onCreate builds the adapter and a
 * layout inflater from the host activity. onCreateView then binds the list and the side bar. The
 * adapter and the side bar handler read the same entities list, so the section headers and the
 * letter jumps follow the same row order.
 */
package com.elvafen.rh.ui.activity.property;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.Entity;
import com.elvafen.rh.ui.view.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：SectionListFragment <br/>
 * 说明：分段listview <br/>
 */
public class SectionListFragment extends Fragment {

	private ListView listView;
	private SideBar sideBar;
	private SectionAdapter adapter;

	private LayoutInflater inflater;
	/**
	 * Shared by the adapter and the side bar search. A section header appears only where the label
	 * changes between neighbouring rows, so rows with the same label must sit next to each other.
	 */
	private List<Entity> entities = new ArrayList<Entity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter's rows are inflated with this field, not with the inflater passed to
		// onCreateView, so it must exist before the list asks for any view.
		inflater = LayoutInflater.from(getActivity());
		adapter = new SectionAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_select_city, null);

		listView = (ListView) view.findViewById(R.id.listview);
		sideBar = (SideBar) view.findViewById(R.id.sideBar);

		listView.setAdapter(adapter);
		
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String letter) {
				// An empty letter would make charAt(0) throw, so it is ignored.
				if(TextUtils.isEmpty(letter)){
					return;
				}
				
				char letterToFind = letter.charAt(0);
				int size = entities.size();
				// Linear scan that stops at the first match. Only the first character of each
				// label is compared, by exact char equality, so letter "B" matches a label
				// starting with 'B' but not 'b'. Rows with a null entity or an empty label are
				// skipped, and when nothing matches the list does not move.
				for(int i=0; i<size; i++){
					Entity entity = entities.get(i);
					if(entity == null || TextUtils.isEmpty(entity.label)){
						continue;
					}
					
					if(letterToFind == entity.label.charAt(0)){
						listView.setSelection(i);
						break;
					}
				}
			}
		});

		return view;
	}

	public class SectionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return entities.size();
		}

		@Override
		public Object getItem(int position) {
			return entities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SectionViewHolder holder;
			// Reuses the recycled row and its cached holder when the list supplies one, so
			// inflation and findViewById run once per row view.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.section_fragment_listitem, null);
				holder = new SectionViewHolder();
				holder.labelView = (TextView) convertView.findViewById(R.id.tv_section_label);
				holder.contentView = (TextView) convertView.findViewById(R.id.tv_section_content);
				convertView.setTag(holder);
			} else {
				holder = (SectionViewHolder) convertView.getTag();
			}

			Entity entity = entities.get(position);
			// For a null entity, a recycled row keeps its previous text and header visibility.
			if (entity != null) {
				holder.contentView.setText(entity.name);
				holder.labelView.setText(entity.label);
				holder.entity = entity;
				
				// Row 0 has no neighbour above it, so its header depends only on having a
				// non-empty label.
				if(position == 0){//第1个条目的label是否显示单独判断
					if(TextUtils.isEmpty(entity.label)){
						holder.labelView.setVisibility(View.GONE);
					}else{
						holder.labelView.setVisibility(View.VISIBLE);
					}
				}else{
					// Every other row shows its header only when both labels are non-empty and
					// differ. For labels A, A, B, rows 0 and 2 show a header and row 1 hides it.
					// An empty label on either side hides it.
					String preLabel = entities.get(position - 1).label;//前一个条目的label
					String curLabel = entities.get(position).label;//当前条目的label
					
					if(TextUtils.isEmpty(preLabel) || TextUtils.isEmpty(curLabel)){
						holder.labelView.setVisibility(View.GONE);
					}else{
						if(!preLabel.equals(curLabel)){
							holder.labelView.setVisibility(View.VISIBLE);
						}else{
							holder.labelView.setVisibility(View.GONE);
						}
					}
				}
			}
			return convertView;
		}
		
	}
	
	/**
	 * Caches the two text views of a row and the entity last bound to it.
	 */
	public static class SectionViewHolder{
		public TextView labelView;
		public TextView contentView;
		public Entity entity;
	}
}
