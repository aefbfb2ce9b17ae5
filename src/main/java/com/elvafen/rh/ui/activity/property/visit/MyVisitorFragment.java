/*
 * Shows one type of visitor record in a pull-to-refresh list, fetching pages from PortBusinessApi
 * for the type given to newInstance. The first load is lazy: it waits until initViews has run and
 * the page has been reported visible, whichever comes last, and dataLoaded stops it from
 * repeating. Later loads come from pulling down, which restarts at offset 0, from pulling up,
 * which continues from start, or from refresh called by the host activity. Each response replaces
 * or extends the shared records list that the inner adapter renders, and switches between the list
 * and an empty view.
 */
package com.elvafen.rh.ui.activity.property.visit;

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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.VisitorRecordBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.ui.activity.property.VisitorApplicationActivity;
import com.elvafen.rh.ui.activity.property.park.SubscribeSuccessActivity;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MyVisitorFragment extends BaseFragment {

	/**
	 * Argument key for the record type, read back in initViews; beanKey is the extra under which a
	 * clicked record is passed on.
	 */
	public static String typeKey = "type";
	public static String beanKey = "bean";

	private View rootView;

	private int recordType;
	private PullToRefreshListView listView;
	private VisitorRecordAdapter adapter;

	private int pageSize = 10;
	private int start = 0;
	private TextView emptyView;

	private List<VisitorRecordBean.RowsBean> records = new ArrayList<>();

	/**
	 * True when the next response should replace the list rather than append to it.
	 */
	private boolean pullDown = false;
	private boolean dataLoaded = false;
	private boolean viewCreated = false;
	private boolean visibleToUser = false;

	public static MyVisitorFragment newInstance(int type) {

		MyVisitorFragment fragment = new MyVisitorFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(typeKey, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept, so if the pager asks for this fragment's view again the same
		// one is returned rather than a new one.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.visitor_record_fragment_list, container, false);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initListeners();
		// Covers the case where the page became visible before the views existed.
		lazyLoad();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser && !dataLoaded) {
			visibleToUser = true;
			lazyLoad();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void lazyLoad() {
		if (!viewCreated || !visibleToUser) {
			return;
		}
		dataLoaded = true;
		requestRecords();
	}

	private void initListeners() {
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SubscribeSuccessActivity.class);
				// The list positions run one ahead of records because of the header row the
				// pull-to-refresh list adds, so position 1 is records.get(0).
				intent.putExtra(MyVisitorFragment.beanKey, (Serializable) records.get(position - 1));
				intent.putExtra(SubscribeSuccessActivity.EXTRA_FROM_WHERE, 1);
				startActivityForResult(intent, 53);
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullDown = true;
				// Restarting at 0 with pullDown set makes renderRecords clear the old rows before
				// adding the first page.
				start = 0;
				requestRecords();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// start still holds the offset from the last response, so the next page follows on
				// from it.
				pullDown = false;
				requestRecords();
			}
		});

		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), VisitorApplicationActivity.class);
				startActivityForResult(intent, 5);
			}
		});
	}

	public void refresh() {
		// setRefreshing only shows the header; the reload is what the pull-down listener does
		listView.setRefreshing();
		pullDown = true;
		start = 0;
		requestRecords();
	}

	private void requestRecords() {
		// With no network nothing is sent; a toast is shown and the list is left as it was.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			ToastUtils.show(getActivity(), R.string.network_unavailable);
			return;
		}
		showLoadingDialog();
		PortBusinessApi.getInstance().getInviteRecords(recordType, start, new BusinessCallback<VisitorRecordBean>() {
			@Override
			public void onSuccess(VisitorRecordBean data) {
				renderRecords(data);
			}

			@Override
			public void onError(Request response, ResponseException exception) {
				dismissLoadingDialog();
				listView.onRefreshComplete();
				//当获取数据失败且没有记录时，也展现empty View
				if (records.isEmpty()) {
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}

			public void renderRecords(VisitorRecordBean bean) {
				listView.onRefreshComplete();
				dismissLoadingDialog();
				if (bean == null)
					return;
				// start == 0 also clears on the first load, when no pull has set pullDown.
				if (pullDown || start == 0) {
					records.clear();
				}
				// Next offset is the server's start plus limit, e.g. start 10 and limit 10 give
				// 20, so the next pull-up asks for rows from 20.
				start = bean.getStart() + bean.getLimit();
				records.addAll(bean.getRows());

				if (records.size() <= 0) {
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					adapter.setItems(records);
				}

				// A short page, e.g. 7 rows against pageSize 10, allows only pull-down, so no
				// further page is asked for; a full page allows both directions.
				if (bean.getRows().size() < pageSize) {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		});
	}

	private void initViews() {
		// -1 when no type argument was set.
		recordType = getArguments().getInt(typeKey, -1);

		listView = (PullToRefreshListView) rootView.findViewById(R.id.visitor_record_listView);
		emptyView = (TextView) rootView.findViewById(R.id.is_no_something);

		listView.getRefreshableView().setDividerHeight(DensityUtils.dip2px(getActivity(), 10.0F));
		adapter = new VisitorRecordAdapter();
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		// Set last, so lazyLoad can only run once the list, adapter and empty view exist.
		viewCreated = true;
	}

	private class VisitorRecordAdapter extends BaseAdapter {
		private List<VisitorRecordBean.RowsBean> items;

		public void setItems(List<VisitorRecordBean.RowsBean> newItems) {
			// Keeps the passed list itself, which here is records, so the adapter shows whatever
			// records holds at each notify.
			items = newItems;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			VisitorRecordViewHolder holder;
			// Each row is inflated once, with its child views cached in a holder on the tag;
			// recycled rows reuse both.
			if (convertView == null) {
				holder = new VisitorRecordViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(R.layout.my_visitor_record_list_item, parent, false);
				holder.addressView = (TextView) view.findViewById(R.id.item_detail_address);
				holder.visitNumberView = (TextView) view.findViewById(R.id.item_detail_visitNumber);
				holder.usedIcon = (ImageView) view.findViewById(R.id.item_detail_isUsed);
				holder.timeView = (TextView) view.findViewById(R.id.item_detail_time);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (VisitorRecordViewHolder) view.getTag();
			}
			final VisitorRecordBean.RowsBean bean = items.get(position);
			holder.addressView.setText(bean.getUser_place() == null ? "" : bean.getUser_place());
			// 1000L makes the product a long, so it cannot overflow even if invite_time is an int.
			holder.visitNumberView.setText(DateUtils2.formatDate(bean.getInvite_time() * 1000L));
			// 0 and 1 each get their own icon; every other value, negative ones included, shows
			// the third.
			switch (bean.getUse_type()) {
				case 0:
					holder.usedIcon.setBackgroundResource(R.drawable.icon_weishiyong);
					break;
				case 1:
					holder.usedIcon.setBackgroundResource(R.drawable.icon_yishiyong);
					break;
				default:
					holder.usedIcon.setBackgroundResource(R.drawable.icon_yishixiao);
					break;
			}
			return view;
		}
	}

	public static class VisitorRecordViewHolder {
		ImageView usedIcon;
		TextView addressView;
		TextView visitNumberView;
		TextView timeView;

	}
}
