/*
 * Shows the signed-in user's passes in a pull-to-refresh list with paging. onActivityCreated runs
 * initList, which binds pull-down to refresh and pull-up to loadMore, and then initList2, which
 * attaches the adapter and loads the first page. Every load goes through requestPasses, which
 * takes a snapshot of the static loadMode and, on reply, either replaces the passes list that
 * HistoryAdapter reads or appends to it, then switches between the list and the empty view.
 * PassApplyFragment calls the public refresh after a pass is issued. Tapping a row opens
 * PassApplyDetailActivity with that PassBean.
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

@SuppressLint("InflateParams")
public class PassHistoryFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private PullToRefreshListView listView;
	private TextView emptyView;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; initList later finds its views through rootView.
		rootView = inflater.inflate(R.layout.fragment_visitor_reply_history,
				null);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initList();
        // Must follow initList because it uses the listView that initList looks up.
        initList2();// 首次加载数据
	}

	private void initList() {
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.ll_reply_history_list);
		emptyView = (TextView) rootView.findViewById(R.id.pass_listview_empty);

		// BOTH enables pulling in both directions; each direction is bound in the listener below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置上拉加载更多的文字提示
		listView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.xlistview_footer_hint_normal));
		// 正在加载中的提示
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.xlistview_footer_hint_loading));
		// 释放开始加载的提示
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.xlistview_footer_hint_ready));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadMore();
			}
		});
	}

	private HistoryAdapter historyAdapter;

	/**
	 * With passes held, this asks for passes since the last held pass's id with no limit; with
	 * none held, it asks for the first PAGE_SIZE rows. In both cases a non-empty reply replaces
	 * the list.
	 */
	public void refresh() {
		if (passes != null && passes.size() > 0) {
			loadMode = LOAD_MODE_REFRESH;
			requestPasses(null,
					passes.get(passes.size() - 1).getPassID(), null, false);
		} else {
			if (passes == null) {
				passes = new ArrayList<>();
			}
			// 下拉刷新
			loadMode = LOAD_MODE_REFRESH;
			requestPasses(PAGE_SIZE, null, null, false);
		}
	}

	/**
	 * An Integer so it can fill requestPasses' nullable limit argument.
	 */
	private static final Integer PAGE_SIZE = 15;
	private static final int LOAD_MODE_REFRESH = 1;
	private static final int LOAD_MODE_LOAD_MORE = 2;
	private static final int LOAD_MODE_INIT = 3;// 初始化数据
	/**
	 * Static, so every instance of this fragment shares it; each entry point sets it just before
	 * calling requestPasses.
	 */
	private static int loadMode = LOAD_MODE_INIT;

	private void loadMore() {
		// Nothing is requested when the list is empty.
		if (passes != null && passes.size() > 0) {
			loadMode = LOAD_MODE_LOAD_MORE;
			// 加载更多
			requestPasses(PAGE_SIZE,
					null,
					passes.get(passes.size() - 1).getPassID(), false);
		}
	}

	private void initList2() {
		historyAdapter = new HistoryAdapter();
		ListView rl = listView.getRefreshableView();
		rl.setAdapter(historyAdapter);
		rl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one: position 0 is ignored and position 1 maps to passes
				// index 0.
				if (position <= 0)
					return;
				PassBean item = historyAdapter.getPass(position - 1);
				Intent intent = new Intent(getActivity(),
						PassApplyDetailActivity.class);
				// The PassBean is passed whole as an extra, so PassBean must be Serializable or
				// Parcelable.
				intent.putExtra("passbean", item);
				startActivity(intent);
			}
		});
		loadMode = LOAD_MODE_INIT;
		// Only this first load shows the loading dialog; pull actions rely on the pull indicator.
		requestPasses(PAGE_SIZE, null, null, true);
	}

	public void requestPasses(Integer limit, Long sincePassId, Long maxPassId,
			final boolean showLoading) {
		// Without login info or a user id no request is sent and the list is left as it was.
		if (ZJHApplication.getInstance().getLoginInfo() == null)
			return;
		Long userId = ZJHApplication.getInstance().getLoginInfo().getUserID();
		if (userId == null)
			return;

		if (showLoading)
			showLoadingDialog();
		Map<String, Object> params = buildQueryParams(limit, sincePassId,
				maxPassId);
		// A later request can change the shared loadMode before this reply arrives, so the
		// callback uses the value from when this request was sent.
		final int mode = loadMode;
		PortBusinessApi.getInstance().getPassList(params,
				new BusinessCallback<PassListBean>() {
			       @Override
			       public void onSuccess(PassListBean obj) {
				PassListBean result = obj;
				onPassList(result);
			       }
					public void onPassList(PassListBean result) {
						// The reply can arrive after the fragment has left its activity, so views
						// are not touched then.
						if (getActivity() == null)
							return;
						if (showLoading)
							dismissLoadingDialog();
						// Resets the pull header or footer on every reply, including a null
						// result.
						listView.onRefreshComplete();// 恢复Pull的状态
						if(result == null){
							return;
						}
						List<PassBean> passList = result.getRows();
						if (passList != null && passList.size() > 0) {
							switch (mode) {
							case LOAD_MODE_REFRESH:
								// 获取新数据，清空passes再添加
								passes.clear();
								passes.addAll(passList);
								break;
							case LOAD_MODE_LOAD_MORE:
								// The first row of a load-more page is dropped before appending,
								// so a full page of 15 adds 14 rows.
								passList.remove(0);
								passes.addAll(passList);
								break;
							case LOAD_MODE_INIT:
								passes.clear();
								passes.addAll(passList);
								break;
							default:
								break;
							}
						} else if (mode != LOAD_MODE_LOAD_MORE) {
							// An empty reply clears the whole list and shows the empty view, except
							// for an empty load-more page.
							passes.clear();
						}
						// Called after every non-null reply because the adapter reads passes
						// directly.
						historyAdapter.notifyDataSetChanged();
						if (passes.size() <= 0)
							showEmpty();
						else
							showList();
					}

					@Override
					public void onError(Request request, ResponseException e) {
						if (getActivity() == null)
							return;
						if (showLoading)
							dismissLoadingDialog();
						listView.onRefreshComplete();
					}
				});

	}

	private Map<String, Object> buildQueryParams(Integer limit,
			Long sincePassId, Long maxPassId) {
		Map<String, Object> params = new HashMap<>();

		LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
		if (loginInfo != null) {
			Long userId = loginInfo.getUserID();
			if (userId != null) {
				params.put("userID", userId);
			}
		}
		// type is always 1, matching the value PassApplyFragment sends when applying.
		params.put("type", 1);

		// Each paging key is sent only when non-null: the first page sends limit, load-more sends
		// limit and maxPassID, and a refresh with passes held sends only sincePassID.
		if (limit != null) {
			params.put("limit", limit);
		}
		if (sincePassId != null)
			params.put("sincePassID", sincePassId);
		if (maxPassId != null)
			params.put("maxPassID", maxPassId);
		return params;
	}

	private void showEmpty() {
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

	private void showList() {
		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}

	public class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the shared passes list with no copy, so any change to it needs
			// notifyDataSetChanged.
			return passes.size();
		}

		@Override
		public Object getItem(int position) {
			return getPass(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position; no stable ids are used.
			return position;
		}

		public PassBean getPass(int position) {
			return passes.get(position);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows inflate the layout and cache their views in a ViewHolder tag; recycled rows
			// reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.reply_history_list_item, null, false);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.tv_repply_history_content);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.tv_repply_history_time);
				holder.statusImage = (ImageView) convertView
						.findViewById(R.id.iv_apply_history_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PassBean pass = passes.get(position);
			if (pass != null) {
			    holder.contentText.setText(pass.getPosition());
                holder.timeText.setText(DateUtils2.format2(
                        pass.getPassTime() * 1000L, "yyyy-MM-dd"));
                // Statuses 1, 2 and 3 map to the not-used, used and out-of-date images; any other
                // value leaves whatever image the recycled row had.
                switch (pass.status) {
                case 1:
                    holder.statusImage.setImageResource(R.drawable.status_not_used);
                    break;
                case 2:
                    holder.statusImage.setImageResource(R.drawable.status_has_used);
                    break;
                case 3:
                    holder.statusImage.setImageResource(R.drawable.status_out_of_date);
                    break;
                }
			}
			return convertView;
		}
	}

	/**
	 * ListView的item界面容器
	 */
	public class ViewHolder {
		private TextView contentText;
		private TextView timeText;
		private ImageView statusImage;
	}

	/**
	 * Shared by requestPasses and the adapter; it starts empty, so the adapter shows no rows
	 * before the first reply.
	 */
	private List<PassBean> passes = new ArrayList<>();
}
