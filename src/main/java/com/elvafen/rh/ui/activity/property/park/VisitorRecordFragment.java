/*
 * Lists visitor invitation records of one type, given as a fragment argument, in a pull-to-refresh
 * list that loads pages from the server. Pull-down reloads from offset 0 and replaces the list;
 * pull-up asks for the rows after those already held and appends them. isRefresh is set by each
 * trigger before the request, and the shared success callback reads it to decide whether the old
 * rows are cleared. Tapping a row opens a screen chosen by the type and hands it the row bean
 * under EXTRA_BEAN.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.VisitorRecordBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.DensityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Description: 访客申请记录列表
 */
public class VisitorRecordFragment extends BaseFragment {

	/**
	 * Argument key for the record type, which also selects the screen a tapped row opens.
	 */
	public static String EXTRA_TYPE = "type";
	/**
	 * Key under which the tapped row bean is passed; the target screens read it back.
	 */
	public static String EXTRA_BEAN = "bean";

	private View rootView;
	private int type;
	private PullToRefreshListView listView;
	private RecordAdapter adapter;
	/**
	 * True when the next response should replace the list rather than extend it.
	 */
	private boolean isRefresh = true;
	private int pageSize = 10;
	/**
	 * Rows shown by the adapter; its size is the offset of the next page.
	 */
	private List<VisitorRecordBean.RowsBean> records = new ArrayList<>();

	public static VisitorRecordFragment newInstance(int type) {
		VisitorRecordFragment fragment = new VisitorRecordFragment();
		Bundle args = new Bundle();
		args.putInt(EXTRA_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and returned again when the fragment's view is recreated,
		// instead of inflating a new one.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.visitor_record_fragment_list, container, false);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews();
		// The first page is requested with sequence 1 and replaces what a recreated view held.
		isRefresh = true;
		loadRecords(1L);
		bindListeners();
	}

	private void bindListeners() {
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Type 0 opens the pass screen, 1 the payment record screen and 2 the application
				// detail. Any other type leaves the intent without a target class.
				switch (type) {
					case 0:
						intent.setClass(getActivity(), SubscribeSuccessActivity.class);
						break;
					case 1:
						intent.setClass(getActivity(), PayForRecordActivity.class);
						break;
					case 2:
						intent.setClass(getActivity(), VisitorApplicantDetailActivity.class);
						break;
				}
				intent.putExtra(EXTRA_BEAN, (Serializable) records.get(position - 1));	// list的顶部多了一个HeaderView
				startActivity(intent);
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				isRefresh = true;
				loadRecords(1L);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载
				isRefresh = false;
				// Loading more is skipped when nothing has been loaded yet, because there is no
				// last item to page from; only the pull-up indicator is closed.
				if(records.size() == 0) {
					listView.onRefreshComplete();
					return;
				}
				// Passes the last row's creation time. Since that is not 1, loadRecords uses the
				// held row count as the offset, so 10 held rows request from offset 10.
				loadRecords(records.get(records.size()-1).getCreate_time());
			}
		});
	}

	private void loadRecords(final Long seq) {

		showLoadingDialog();
		// The first page (seq 1) starts at offset 0; a later page starts after the rows held.
		PortBusinessApi.getInstance().getInviteRecords(type, seq == 1L ? 0 : records.size(), new BusinessCallback<VisitorRecordBean>() {
			@Override
			public void onSuccess(VisitorRecordBean bean) {
				dismissLoadingDialog();
				// The pull indicator is closed on every reply, including an empty one.
				listView.onRefreshComplete();
				// A reply with no rows leaves the current list untouched, even on refresh.
				if (bean == null || bean.getRows() == null)
					return;
				if (isRefresh)
					records.clear();
				records.addAll(bean.getRows());
				// Points the adapter at the same list object, so later additions appear after
				// notifyDataSetChanged.
				adapter.records = records;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Request call, ResponseException e) {
				dismissLoadingDialog();
				listView.onRefreshComplete();
			}
		});
	}

	private void initViews() {
		// Read here from the arguments; -1 when none was set.
		type = getArguments().getInt(EXTRA_TYPE, -1);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.visitor_record_listView);
		// 10 dp between rows, converted to pixels for the device density.
		listView.getRefreshableView().setDividerHeight(DensityUtils.dpToPx(getActivity(), 10.0F));
		adapter = new RecordAdapter();
		// BOTH enables pull-down refresh and pull-up loading together.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
	}

	private class RecordAdapter extends BaseAdapter {

		/**
		 * This field shadows the fragment's records list; loadRecords points it at that list, and
		 * until then the adapter reports zero rows.
		 */
		private List<VisitorRecordBean.RowsBean> records;

		@Override
		public int getCount() {
			return records == null ? 0 : records.size();
		}

		@Override
		public Object getItem(int position) {
			return records == null ? null : records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// The row's views are found once at inflation and kept in the tag, so recycled rows
			// reuse them.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.visitor_record_list_item,
						parent, false);
				viewHolder.addressView = (TextView) convertView.findViewById(R.id.item_detail_address);
				viewHolder.visitNumberView = (TextView) convertView.findViewById(R.id.item_detail_visitNumber);
				viewHolder.carIntoView = (TextView) convertView.findViewById(R.id.item_detail_carInto);
				viewHolder.isUsedView = (TextView) convertView.findViewById(R.id.item_detail_isUsed);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.item_detail_time);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			VisitorRecordBean.RowsBean record = records.get(position);
			viewHolder.addressView.setText(record.getUser_place() == null ? "" : record.getUser_place());
			viewHolder.visitNumberView.setText(String.valueOf(record.getInvite_num()));
			viewHolder.carIntoView.setText(record.getIs_car() == null ? "" : record.getIs_car());
			// Status text and colour follow the use type; other values leave whatever a recycled
			// row showed before.
			switch (record.getUse_type()) {
				case 0:
					viewHolder.isUsedView.setTextColor(getResources().getColor(R.color.red));
					viewHolder.isUsedView.setText("未使用");
					break;
				case 1:
					viewHolder.isUsedView.setTextColor(getResources().getColor(R.color.text_color_b669));
					viewHolder.isUsedView.setText("已使用");
					break;
				case 2:
					viewHolder.isUsedView.setTextColor(getResources().getColor(R.color.text_gray));
					viewHolder.isUsedView.setText("已失效");
					break;
			}
			viewHolder.timeView.setText(DateUtils2.formatDateTimeWithSeconds(
					record.getCreate_time() * 1000L));

			return convertView;
		}
	}

	/**
	 * Holds one row's text views so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		TextView addressView;
		TextView visitNumberView;
		TextView carIntoView;
		TextView isUsedView;
		TextView timeView;
	}
}
