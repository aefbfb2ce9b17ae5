/*
 * Shows a paged list of the current user's pass records from the server, with pull-down to reload
 * the first page and pull-up to append the next one. Each time the fragment resumes, it builds a
 * fresh adapter and reloads. refresh and loadMore set the static loadMode and then call
 * requestPasses. requestPasses sends the request, and its callback merges the returned rows into
 * the shared passes list. The callback then notifies the adapter and switches between the list and
 * the empty view. PassListAdapter holds no copy of its own and reads passes directly.
 */
package com.elvafen.rh.ui.activity.property;

import android.annotation.SuppressLint;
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
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.PassBean;
import com.elvafen.rh.bridge.PassListBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.utils.DateUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * InflateParams is suppressed because both the root view and the row views are inflated with a
 * null parent.
 */
@SuppressLint("InflateParams")
public class ThingsPassHistoryFragment extends BaseFragment {

	/**
	 * This is the adapter's only data source, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<PassBean> passes = new ArrayList<PassBean>();
	private PullToRefreshListView listView;
	private PassListAdapter adapter;
	private View rootView;
	/**
	 * Overwritten from each successful response's total.
	 */
	private long total;
	private TextView emptyView;
	/**
	 * Each request asks for at most this many rows; it also serves as the page step when loading
	 * more.
	 */
	private static final Integer pageSize = 15;
	// 1 = refresh, 2 = load more, 3 = initial load
	private static int loadMode = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_visitor_reply_history, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here because it needs rootView, which onCreateView has already set.
		initViews();
	}

	public void onResume() {
		super.onResume();
		// The adapter is rebuilt and the first page reloaded on every resume, so coming back from
		// a detail screen shows current data.
		initAdapter();
		refresh();
	}

	private void initViews() {
		listView = (PullToRefreshListView) rootView.findViewById(R.id.ll_reply_history_list);
		emptyView = (TextView)rootView.findViewById(R.id.pass_listview_empty);	
		// BOTH enables pull-down, which calls refresh, and pull-up, which calls loadMore.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The (false, true) proxy sets the labels only on the end (pull-up) loading layout.
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.xlistview_footer_hint_normal));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.xlistview_footer_hint_ready));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
          @Override
          public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    					refresh();
          }
          @Override
          public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
          	loadMore();
          }
	    });
         
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	        PassBean passBean = passes.get(position);
	        
	        Intent intent = new Intent(getActivity(), PassApplyDetailActivity.class);
	        intent.putExtra("passbean", passBean);
	        startActivity(intent);
		  }
		});
	}

	public void refresh() {
		loadMode = 1;
		requestPasses(pageSize, 0);
	}
	
	private void loadMore(){		
		if (passes != null) {
			loadMode = 2;
			// The offset is the number of rows already held. For example, with 30 rows loaded, the
			// next request sends start 30 and limit 15.
			requestPasses(pageSize, passes.size());
		}
	}

	private void initAdapter() {

		adapter = new PassListAdapter();
		ListView reflistView = listView.getRefreshableView();
		reflistView.setAdapter(adapter);

		reflistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the pull-to-refresh header
				if (position > 0) {
					PassBean pass = adapter.getPass(position - 1);
					
					Intent intent = new Intent(getActivity(), ThingsOrderSuccessActivity.class);
					intent.putExtra(ThingsOrderSuccessActivity.EXTRA_FROM_WHERE, 2);
					intent.putExtra("passbean", pass);
					startActivity(intent);
				}
			}
		});
	}

	public void requestPasses(Integer limit, int start) {
		Map<String, Object> params = buildParams(limit, start);
		// The mode is captured when the request is made, so a later refresh or loadMore changing
		// the static loadMode does not change how this response is merged.
		final int mode = loadMode;
		PortBusinessApi.getInstance().getPassList(params, new BusinessCallback<PassListBean>() {
			@Override
			public void onSuccess(PassListBean obj) {
				PassListBean passBeanlist = obj;
				handlePassList(passBeanlist);
			}

			public void handlePassList(PassListBean passBeanlist) {
				// Skips all UI work when the response arrives after the fragment has left its
				// activity.
				if ((getActivity()) == null) {
					return;
				}
				// The pull indicator is stopped before the null check, so it stops even when the
				// body is null.
				listView.onRefreshComplete();
				if (passBeanlist == null) {
					return;
				}
				total = passBeanlist.getTotal().intValue();
				List<PassBean> passes_temp = passBeanlist.getRows();
				if (passes_temp != null) {
					// Modes 1 and 3 replace the list and mode 2 appends to it. The adapter is
					// notified afterwards in every case.
					switch (mode) {
					case 1:
						passes.clear();
						passes.addAll(passes_temp);
						break;
					case 2:
						passes.addAll(passes_temp);
						break;
					case 3:
						passes.clear();
						passes.addAll(passes_temp);
						break;
					}
				}
				adapter.notifyDataSetChanged();
				// Decided on the merged list, so a load-more that returns no rows still shows the
				// earlier ones.
				if (passes.size() <= 0) {
					showEmpty();
				}else{
					showList();
				}
			}

			@Override
			public void onError(Request e, ResponseException error) {
				if ((getActivity()) == null) {
					return;
				}
				// On error only the indicator is stopped, and the rows already shown stay.
				listView.onRefreshComplete();
			}
		});
	}

	private Map<String, Object> buildParams(Integer limit, int start) {
		Map<String, Object> params = new HashMap<String, Object>();

		// userID is sent only when login info exists and carries a non-null ID.
		LoginJsonBean loginjsonbean = ZJHApplication.getInstance().getLoginInfo();
		if (loginjsonbean != null) {
			Long userID = loginjsonbean.getUserID();
			if (userID != null)
				params.put("userID", userID);
		}

		params.put("type", 2);
		// When limit is null the key is left out of the request.
		if (limit != null)
			params.put("limit", limit);

		params.put("start", start);
		return params;
	}
	
	public class PassListAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return getPass(position);
		}

		@Override
		public int getCount() {
			return passes.size();
		}

		public PassBean getPass(int position) {
			return passes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row IDs are just positions.
			return position;
		}

		@SuppressLint("InflateParams") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated and its child views cached in a ViewHolder tag only when
			// there is no recycled view. Recycled rows reuse the cached lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.reply_history_list_item, null, false);

				holder.icon = (ImageView) convertView.findViewById(R.id.iv_apply_history_icon);
				holder.content = (TextView) convertView.findViewById(R.id.tv_repply_history_content);
				holder.time = (TextView) convertView.findViewById(R.id.tv_repply_history_time);
				holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_apply_history_status);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			PassBean pass = passes.get(position);
			if (pass != null) {
				holder.content.setText(pass.getThings());
				// The pass time is multiplied by 1000 to turn seconds into milliseconds; for
				// example, 1,500 becomes 1,500,000 before formatting.
				holder.time.setText(DateUtils2.format2(pass.getPassTime().longValue() * 1000, "yyyy-MM-dd"));

				// Status 1, 2 and 3 each select their own status icon.
				switch (pass.status) {
				case 1:
					holder.statusIcon.setImageResource(R.drawable.icon_weishiyong);
					break;
				case 2:
					holder.statusIcon.setImageResource(R.drawable.icon_yishiyong);
					break;
				case 3:
					holder.statusIcon.setImageResource(R.drawable.icon_yishixiao);
					break;
				}
			}
			return convertView;
		}
	}
	
	/**
	 * Hides the list and shows the empty text; showList below does the reverse.
	 */
	private void showEmpty() {
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);		
	}
	
	private void showList() {
		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}
	
	/**
	 * Caches the row's child views so that getView runs findViewById only once per inflated row.
	 */
	public class ViewHolder {
		ImageView icon;
		TextView content;
		TextView time;
		ImageView statusIcon;
	}
	
}
