/*
 * Shows a paged, pull-to-refresh list of gift boxes for the user's selected village and opens a
 * gift's detail page in a web view when a row is tapped. The village order in mProperties is the
 * shared state: loadData always queries the village at index 0, and choosing another village moves
 * it to the front before a refresh. Pull-down clears mNoticeList and reloads from a cursor of 0,
 * while pull-up appends the page older than the last row's create_time. RefreshAdapter draws
 * mNoticeList, and the empty view replaces the list whenever a load fails or leaves nothing to
 * show.
 */
package com.easemob.chatui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.GiftListBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.PropertyBean;
import com.elvafen.rh.http.UrlBuilder;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.ui.view.dialog.CustomListDialogFragment;
import com.elvafen.rh.ui.view.dialog.OnListItemSelectedListener;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Title views come from initTitle, while the list, empty view and adapter are set up in onCreate
 * after the village list is known.
 */
public class GiftListActivity extends BaseActivity{
    private static final int PAGE_LIMIT = 10;

    private LinearLayout mTitle;
    private TextView mSelectedVillageName;
    /**
     * Index 0 is the selected village, and both the request and the title label read it.
     */
    private List<PropertyBean> mProperties;
    private PullToRefreshListView mListView;
    private LinearLayout mTouchReload;
    /**
     * Rows shown by the adapter, in the order the pages were received; the last entry's
     * create_time is the cursor for the next page.
     */
    private List<GiftListBean.RowsEntity> mNoticeList;

    private RefreshAdapter mAdapter;
    /**
     * Starts true so the first load, like a pull-down, replaces the list instead of appending to
     * it.
     */
    private boolean mIsPullDown = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNoticeList = new ArrayList<>();

        mProperties = VillageCottageService.getInstance().getVillages();
        // Without any village there is nothing to query, so the screen closes before any list
        // setup runs.
        if (mProperties == null || mProperties.size() == 0) {
            ToastUtils.show(getApplicationContext(), "没有关联物业");

            finish();
            return;
        }
        // mSelectedVillageName is assigned in initTitle, so that must have run by this point.
        mSelectedVillageName.setText((mProperties.get(0).getVillage_name() == null) ? "" : mProperties.get(0).getVillage_name());

        // With a single village there is no choice to offer, so the arrow icon and the click
        // handler are only added when there are two or more.
        if (mProperties.size() != 1) {
            //三角形
            Drawable drawable = getResources().getDrawable(R.drawable.btn_triangle_down_noraml);
            if (drawable != null) {
                // setCompoundDrawables uses the drawable's bounds, so they are fixed to 8 dp
                // square here; without bounds the icon would not be drawn at a usable size.
                drawable.setBounds(0, 0, DensityUtils.dipToPx(getApplicationContext(), 8),
                        DensityUtils.dipToPx(getApplicationContext(), 8));
            }
            mSelectedVillageName.setCompoundDrawablePadding(5);
            mSelectedVillageName.setCompoundDrawables(null, null, drawable, null);


            mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //选择物业
                    showSelectVillage();
                }
            });
        }


        mTouchReload = (LinearLayout) findViewById(R.id.dynamic_listview_empty);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView.getRefreshableView().setSelector(getResources().getDrawable(R.color.transparent));

        // BOTH allows pull-down refresh and pull-up paging; loadData narrows this once a short
        // page shows there is nothing older.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //头部刷新  刷新最新数据
                mIsPullDown = true;
                loadData(0L);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载更多
                mIsPullDown = false;
                // An empty list has no cursor, so pull-up sends no request in that case.
                int size = mNoticeList.size();
                if(size > 0){
                    GiftListBean.RowsEntity messageBean = mNoticeList.get(size - 1);
                    if(messageBean != null){
                        // The last row's create_time acts as the cursor, so the server returns
                        // rows older than those already shown.
                        loadData(messageBean.getCreate_time());
                    }
                }
            }
        });

        mTouchReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list must be visible again before it can show its refreshing state.
                dismissEmptyView();
                if(!mListView.isRefreshing()){
                    mListView.setRefreshing();
                }

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the parent's own adapter rather than mNoticeList by
                // position, so any offset the list view adds to positions is already handled.
                GiftListBean.RowsEntity r = (GiftListBean.RowsEntity)((AbsListView)parent).getAdapter().getItem(position);
                int giftId = r.getId();
                Intent intent = new Intent(GiftListActivity.this, WebBrowserActivity.class);
                String url = "https://h5.community.example/village/giftbox/detail/" + giftId;
                Map<String, Object> params = new HashMap<String, Object>();
                // userID is added as a query parameter only when a login with a non-null ID
                // exists; otherwise the detail URL carries only the gift id.
                LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
                if(loginInfo != null){
                    Long userID = loginInfo.getUserID();
                    if(userID != null){
                        params.put("userID", userID);
                    }
                }
                url = UrlBuilder.appendParams(url, params);
                intent.putExtra("extra_url", url);
                startActivity(intent);
            }
        });

        mAdapter = new RefreshAdapter();
        mListView.setAdapter(mAdapter);

        // The first load shows a blocking loading dialog, while later loads show only the list's
        // own refresh indicator.
        showLoadingDialog();
        loadData(0L);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        findViewById(R.id.title_community_ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle = (LinearLayout) findViewById(R.id.ll_community_select_village);
        mSelectedVillageName = (TextView) findViewById(R.id.tv_community_select_village);
    }

    /**
     * A cursor of 0 asks for the newest page. Whether the result replaces or extends the list is
     * decided by mIsPullDown, not by this argument.
     */
    private void loadData(Long lastCreateTime) {
        if(!NetworkUtils.isNetworkAvailable(this)){
            dismissLoadingDialog();

            // Completion is posted 2000 ms later rather than run immediately, so the refresh
            // indicator collapses after a short delay.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 2000);

            ToastUtils.show(this, R.string.no_available_network);

            return;
        }

        PortBusinessApi.getInstance()
                .getGiftList(mProperties.get(0).getVillage_id(), lastCreateTime, PAGE_LIMIT, new BusinessCallback<GiftListBean>() {
                    @Override
                    public void onSuccess(GiftListBean bean) {
                        // The callback can arrive after the activity has started finishing, and in
                        // that case the views are left alone.
                        if(isFinishing()){
                            return;
                        }

                        mListView.onRefreshComplete();

                        dismissLoadingDialog();
                        if(bean == null) {
                            showEmptyView();
                            return;
                        }

                        // A pull-down result replaces the list. A pull-up result is appended below
                        // the rows already shown.
                        if(mIsPullDown){
                            mNoticeList.clear();
                        }

                        List<GiftListBean.RowsEntity> rows = null;
                        if(bean.getRows() != null) {
                            rows = bean.getRows();
                            if(rows != null){
                                for(int i = 0; i < rows.size(); i++){
                                    // The server sends a relative cover path, and the API host is
                                    // prefixed here so the image loader gets a full URL; the beans
                                    // are changed in place before they join mNoticeList.
                                    rows.get(i).setCover_pic("https://api.community.example" + rows.get(i).getCover_pic());

                                }

                                mNoticeList.addAll(rows);
                            }
                        }
                        mAdapter.notifyDataSetChanged();

                        //本页列表数量小于pageSize，代表已无更多数据
                        if(rows != null && rows.size() < PAGE_LIMIT){
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }else{
                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                        // The empty view is decided from the whole list, so an empty pull-up page
                        // keeps earlier rows visible.
                        if(mNoticeList.size() <= 0){
                            showEmptyView();
                        }else {
                            dismissEmptyView();
                        }
                    }

                    @Override
                    public void onError(Request call, ResponseException exception) {
                        if(isFinishing()){
                            return;
                        }

                        dismissLoadingDialog();

                        mListView.onRefreshComplete();

                        // Any failure replaces the list with the tap-to-reload view, even when
                        // rows were already shown.
                        showEmptyView();
                    }
                });
    }

    private void showEmptyView() {
        mTouchReload.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }
    private void dismissEmptyView() {
        mTouchReload.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    private void showSelectVillage() {
        if(mProperties == null || mProperties.size() <= 0) {
            ToastUtils.show(this, "未获取到您的项目信息");
            return;
        }

        // Names are copied in list order, so the position the dialog reports matches the index in
        // mProperties.
        final String[] villageName = new String[mProperties.size()];
        for (int i = 0; i < mProperties.size(); i++) {
            villageName[i] = mProperties.get(i).getVillage_name();
        }

        CustomListDialogFragment.show(
                this,
                getString(R.string.please_select_village),
                villageName,
                new OnListItemSelectedListener() {
                    @Override
                    public void onListItemSelected(String s, int position) {
                        // The chosen village is moved to index 0, keeping the others in order.
                        // Example: choosing position 2 in [A, B, C] gives [C, A, B], and loadData
                        // then queries C.
                        PropertyBean property = mProperties.get(position);
                        mProperties.remove(position);
                        mProperties.add(0, property);

                        mSelectedVillageName.setText((mProperties.get(0).getVillage_name() == null) ? "" : mProperties.get(0).getVillage_name());
                        dismissEmptyView();
                        // The list is put into its refreshing state so the newly selected
                        // village's gifts are loaded.
                        mListView.setRefreshing();
                    }
                });
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_gift_list;
    }

    class RefreshAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return mNoticeList.size() == 0 ? 0 : mNoticeList.size();
        }

        @Override
        public Object getItem(int position) {
            return mNoticeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            NoticeViewHolder holder;
            if(convertView == null){
                holder = new NoticeViewHolder();
                view = View.inflate(GiftListActivity.this, R.layout.item_gift, null);

                holder.mTitle = (TextView) view.findViewById(R.id.tv_item_community_notice_title);
                holder.mContent = (TextView) view.findViewById(R.id.tv_item_community_notice_content);
                holder.mAuthor = (TextView) view.findViewById(R.id.tv_item_community_notice_author);
                holder.mDateAndTime = (TextView) view.findViewById(R.id.tv_item_community_notice_date);
                holder.mPic = (ImageView) view.findViewById(R.id.iv_item_community_notice_pic);
                holder.mTopTime = (TextView) view.findViewById(R.id.tv_item_gift_list);

                view.setTag(holder);
            }else{
                view = convertView;
                holder = (NoticeViewHolder) convertView.getTag();
            }

            // Null text fields are shown as empty strings, so a recycled row never keeps a
            // previous gift's text for these views.
            holder.mAuthor.setText((mNoticeList.get(position).getMerchant_name() == null) ? "" : mNoticeList.get(position).getMerchant_name());
            holder.mTitle.setText((mNoticeList.get(position).getTitle() == null) ? "" : mNoticeList.get(position).getTitle());
            holder.mContent.setText((mNoticeList.get(position).getContent() == null) ? "" : mNoticeList.get(position).getContent());
            // create_time is treated as seconds and multiplied by 1000 to give the milliseconds
            // the formatters take.
            String dateTime = DateUtils2.formatDateTimeWithSeconds((long)mNoticeList.get(position).getCreate_time() * 1000);
            if(!TextUtils.isEmpty(dateTime)){
                holder.mDateAndTime.setText(dateTime);
            }

            ImageLoaderUtils.displayImage(mNoticeList.get(position).getCover_pic(), holder.mPic);
            // The same timestamp also gives the day label shown above each row.
            String topTime = DateUtils2.formatDayLabel((long)mNoticeList.get(position).getCreate_time() * 1000);
            holder.mTopTime.setText(topTime == null ? "" : topTime);

            return view;
        }
    }

    /**
     * Holds the looked-up child views of one recycled row, so getView skips findViewById when it
     * reuses the row.
     */
    private class NoticeViewHolder{
        private TextView mTitle;
        private TextView mContent;
        private TextView mAuthor;
        private TextView mDateAndTime;
        private ImageView mPic;
        private TextView mTopTime;
    }
}
