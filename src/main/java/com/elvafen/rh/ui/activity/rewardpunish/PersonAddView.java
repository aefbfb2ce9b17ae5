/*
 * Shows a grid of chosen persons for use inside a scroll view, with a shared "add" bean (addItem)
 * kept at the end as a sentinel while fewer than MAX_COUNT people are listed. persons holds the
 * real entries plus possibly that sentinel, which is recognised by reference, never by content.
 * Tapping the add cell starts PersonSelectActivity with request code 5, passing the village id and
 * the current list. The host activity must feed the chosen people back through setPersonData.
 * Tapping a cell's delete icon removes that entry, restores the add cell and tells the listener
 * the list without the sentinel.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.DynamicPersonInfoBean;
import com.elvafen.rh.ui.view.GridViewForScrollView;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class PersonAddView extends GridViewForScrollView {
	/**
	 * These are public, static and not final, so changing them affects every instance.
	 * COLUMN_COUNT is read only once, when the view is built.
	 */
	public static int MAX_COUNT = 10;
	public static int COLUMN_COUNT = 5;
	private LayoutInflater inflater;
	private long villageId;
	private PersonGridAdapter adapter = new PersonGridAdapter();
	private ArrayList<DynamicPersonInfoBean> persons = new ArrayList<DynamicPersonInfoBean>();
	/**
	 * Its truename is the localized "add" text. It is compared by identity, so a real person with
	 * the same name is never mistaken for it.
	 */
	private DynamicPersonInfoBean addItem;

	private OnPersonDataChangeListener listener;

	public void setVillageID(long villageId) {
		this.villageId = villageId;
	}

	public PersonAddView(Context context) {
		this(context, null);
	}

	public PersonAddView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PersonAddView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		this.setVerticalSpacing(12);
		this.setNumColumns(COLUMN_COUNT);
		this.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		addItem = new DynamicPersonInfoBean();
		addItem.truename = getResources().getString(R.string.add);
		// A new view starts with just the add cell.
		persons.add(addItem);
		setAdapter(adapter);
	}

	/**
	 * A null list is ignored. The listener receives the caller's own list object. Example: 10
	 * people get no add cell, while 9 people get one, making 10 cells.
	 */
	public void setPersonData(List<DynamicPersonInfoBean> personData) {
		if (personData == null) {
			return;
		}
		persons.clear();
		persons.addAll(personData);
		if (personData.size() < MAX_COUNT) {
			persons.add(addItem);
		}
		adapter.notifyDataSetChanged();
		if (listener != null) {
			listener.onPersonDataChanged(personData);
		}
	}

	/**
	 * 列表未满时补回末尾的添加项
	 */
	public void ensureAddItem() {
		// Checks the last element by identity, so the sentinel is appended at most once, for
		// example after a delete shrinks the list.
		if (persons.size() < MAX_COUNT) {
			DynamicPersonInfoBean last = persons.get(persons.size() - 1);
			if (last != addItem) {
				persons.add(addItem);
			}
		}
		adapter.notifyDataSetChanged();
	}

	public List<DynamicPersonInfoBean> getPersonData() {
		// Builds a new list without nulls or the sentinel, so callers can change it without
		// touching the grid.
		List<DynamicPersonInfoBean> ret = new ArrayList<DynamicPersonInfoBean>();
		for (DynamicPersonInfoBean b : persons) {
			if (b != null && b != addItem) {
				ret.add(b);
			}
		}
		return ret;
	}

	public class PersonGridAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return getPerson(position);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public int getCount() {
			// The cell count is capped at MAX_COUNT, so 12 entries show only 10 cells.
			return persons.size() > MAX_COUNT ? MAX_COUNT : persons.size();
		}

		public DynamicPersonInfoBean getPerson(int position) {
			return persons.get(position);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.view_person_add_view_item, parent, false);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.ll_select_person_layout);
				holder.avatar = (RoundImageView) convertView
						.findViewById(R.id.riv_person_select_image);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_person_select_name);
				holder.deleteView = (ImageView) convertView
						.findViewById(R.id.iv_person_select_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DynamicPersonInfoBean bean = getPerson(position);
			if (bean != null) {
				// Recycled cells may still hold the previous avatar, so it is cleared before
				// binding.
				ImageLoaderUtils.clearImage(holder.avatar);
				if (bean != addItem) {
					ImageLoaderUtils.displayImageWithPlaceholder(bean.userPhoto, holder.avatar,
							R.drawable.default_headicon);
					holder.nameView.setText(bean.getTruename());
					holder.deleteView.setVisibility(View.VISIBLE);
					holder.layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Logger.logDebug("onClick", "show");

						}
					});
				} else {
					holder.avatar.setImageResource(R.drawable.icon_tianjia);
					holder.nameView.setText(bean.getTruename());
					holder.deleteView.setVisibility(View.GONE);
					holder.layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// getContext() must be an Activity. The result arrives in the host's
							// onActivityResult with request code 5. The list passed along may
							// include the sentinel.
							Intent intent = new Intent(getContext(),
									PersonSelectActivity.class);
							intent.putExtra("current_village_id",
									villageId);
							intent.putParcelableArrayListExtra("selectedList",
									persons);
							((Activity) getContext()).startActivityForResult(
									intent, 5);
						}
					});
				}
			}
			// The delete listener is attached to every cell, including the add cell, whose delete
			// icon is hidden (GONE).
			holder.deleteView.setImageResource(R.drawable.ic_remove_object_nor);
			holder.deleteView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// position is the index captured when this cell was bound.
					persons.remove(position);
					ensureAddItem();
					if (listener != null) {
						listener.onPersonDataChanged(getPersonData());
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the cell's child views in the view's tag, so recycled cells skip findViewById.
	 */
	private static class ViewHolder {
		private LinearLayout layout;
		private RoundImageView avatar;
		private TextView nameView;
		private ImageView deleteView;
	}

	public void setOnChangeListener(OnPersonDataChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Called after setPersonData and after each delete, with the current list of real persons.
	 */
	public interface OnPersonDataChangeListener {
		void onPersonDataChanged(List<DynamicPersonInfoBean> persons);
	}
}
