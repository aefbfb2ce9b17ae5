/*
 * Shows a paged, pull-to-refresh list of either community notices or morning papers, chosen once
 * from the launching intent in initTitle. onCreate builds the list and starts the first load with
 * maxTime 0; later pages pass the createTime of the last loaded row as maxTime. Both kinds of
 * request report back through success or error, which either replace or extend mNoticeList
 * depending on mIsPullDown, and which switch pull-up paging on or off. Ids of opened articles are
 * kept in a set: it is loaded from preferences in onStart, saved as a "#"-joined string in onStop,
 * and used to show a read seal on rows.
 */
package com.easemob.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.VillageNoticeBean;
import com.elvafen.rh.bridge.VillageNoticeListBean;
import com.elvafen.rh.http.UrlBuilder;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.SPUtils;
import com.elvafen.rh.utils.ScreenUtils2;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import okhttp3.Request;

public class CommunityNoticeActivity extends BaseActivity{

    private RefreshAdapter mAdapter;
    private PullToRefreshListView mListView;
    /**
     * Page size sent with every request; success compares the returned row count against it to
     * decide whether another page may exist.
     */
    private static final int PAGE_LIMIT = 15;
    /**
     * Rows backing the adapter, in the order received; success clears it on pull-down and appends
     * to it on pull-up.
     */
    private List<VillageNoticeBean> mNoticeList;
    private LinearLayout mTouchReload;
    /**
     * Set just before each load so the shared success handler knows whether to replace the list
     * (true) or append a page (false); starts true for the first load.
     */
    private boolean mIsPullDown = true;
    //访问的文章的id
    private HashSet<Long> mPastReadArticleId;
    //是否取公告数据   false 取晨报数据
    private boolean isAnnouncement = true;

    @Override
    protected int getContentRes() {
        return R.layout.activity_community_notice;
    }

    @Override
    protected void initTitle() {
        super.initTitle();

        // Without the "im_from_where" extra, no title is added and isAnnouncement keeps its
        // default of true, so notices are loaded. Any other non-null value selects the morning
        // paper feed.
        if(getIntent()!=null && getIntent().getStringExtra("im_from_where")!=null){
            if("ojzh-gonggao".equals(getIntent().getStringExtra("im_from_where"))){
                isAnnouncement = true;
                mTitleBuilder.addTitleRes(R.string.community_notice, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }else {
                isAnnouncement = false;
                mTitleBuilder.addTitleRes(R.string.community_zaobao, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the views and adapter must exist before listeners are attached to them
        // and before loadData can call back into them.
        initViewAndSetData();

        setListener();

        showLoadingDialog();

        loadData(0L);

    }

    private void setListener() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                mIsPullDown = true;
                loadData(0L);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                mIsPullDown = false;
                // With an empty list there is no cursor row, so pull-up starts no request here.
                int size = mNoticeList.size();
                if(size > 0) {
                    //每次都是加载更多  当前获取的最后 itemBean
                    VillageNoticeBean itemBean = mNoticeList.get(size - 1);
                    if(itemBean != null) {
                        // The last row's createTime is the cursor: if the current page ends with a
                        // row whose createTime is 1700, the next request asks for rows up to
                        // maxTime 1700.
                        loadData(Long.valueOf(itemBean.createTime));
                    }
                }
            }
        });

        mTouchReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissEmptyView();
                // Guarding on isRefreshing keeps a tap on the empty view from restarting a refresh
                // that is already running.
                if (!mListView.isRefreshing()) {
                    mListView.setRefreshing();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gotoNoticeDetailPage(position);
                Properties properties = new Properties();
                // The reported order is one-based, so the first row clicked at list position 0
                // would be reported as 1, and the row at position 1 as 2.
                properties.put("order",position+1);
                if(isAnnouncement){
                    StatTracker.trackEvent(CommunityNoticeActivity.this, "home_tiandingnews_communitynoticemap", properties);
                }else {
                    StatTracker.trackEvent(CommunityNoticeActivity.this, "home_tiandingnews_moriningpapermap", properties);
                }
            }
        });
    }

    private void gotoNoticeDetailPage(int pos) {
        // List positions are one ahead of adapter indexes, so position 1 maps to item 0 and
        // positions 0 and below open nothing.
        if (pos <= 0) {
            return;
        }
        VillageNoticeBean bean = mAdapter.getItem(pos - 1);
        //显示访问量
        bean.setViews(bean.getViews() + 1);
        //保存已读id记录
        Long articleId = bean.articleID;

        mPastReadArticleId.add(articleId);

        // Redraws the rows so the new read seal and count appear before the browser opens.
        mAdapter.notifyDataSetChanged();

        Intent intent = new Intent(this, WebBrowserActivity.class);
        String prefixUrl = "https://h5.village.example/village/Notice/detail/" + articleId;
        Map<String,Object> params = new HashMap<String, Object>();
        LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
        if (loginInfo != null) {
            Long userId = loginInfo.getUserID();
            if (userId != null) {
                params.put("userID", userId);
            }
        }
        // The article page URL carries userID as a parameter only when a logged-in user with a
        // non-null id exists; otherwise params is empty.
        intent.putExtra("extra_url", UrlBuilder.buildUrl(prefixUrl, params));
        startActivity(intent);
    }

    private void initViewAndSetData() {
        mNoticeList = new ArrayList<>();
        mTouchReload = (LinearLayout) findViewById(R.id.dynamic_listview_empty);

        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView.getRefreshableView().setSelector(getResources().getDrawable(R.color.transparent));
        // Both pull directions start enabled; success narrows this to pull-down only once the
        // server has no more pages.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new RefreshAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads ids on every start because onStop clears the set after saving it, and
        // mPastReadArticleId is created here on first use.
        initReadArticle();
    }

    @Override
    protected void onStop() {
        super.onStop();
        saveReadArticleId();
    }

    private void initReadArticle() {
        if (mPastReadArticleId == null) {
            mPastReadArticleId = new HashSet<>();
        }
        // Ids are stored as one string with a "#" after each id, e.g. "12#34#". Splitting on "#"
        // yields "12" and "34", and empty pieces are skipped.
        String readIds = SPUtils.getInstance().getString("my_read_article_id", (String) null);
        if (!TextUtils.isEmpty(readIds)) {
            String[] idsStr = readIds.split("#");
            for (int i = 0; i < idsStr.length; i++) {
                if (!TextUtils.isEmpty(idsStr[i])) {
                    mPastReadArticleId.add(Long.valueOf(idsStr[i]));
                }
            }
        }
    }

    private void saveReadArticleId() {
        StringBuilder ids = new StringBuilder();
        for (Long id : mPastReadArticleId) {
            ids.append(id);
            ids.append("#");
        }
        SPUtils.getInstance().putString("my_read_article_id", ids.toString());
        // After saving, the set is emptied; onStart fills it again from the saved string.
        mPastReadArticleId.clear();
    }

    private void loadData(Long maxTime) {
        // The morning paper request needs neither a village id nor the network check below; it
        // goes straight to the API.
        if(!isAnnouncement){
            PortBusinessApi.getInstance().getMorningPapers(maxTime, PAGE_LIMIT, new BusinessCallback<VillageNoticeListBean>() {
                @Override
                public void onSuccess(final VillageNoticeListBean response) {
                    success(response);
                }

                @Override
                public void onError(final Request call, final ResponseException e) {
                    error();
                }
            });
            return ;
        }
        long villageId = ZJHApplication.getInstance().getVillageId();
        // A village id of 0 means no village is bound, so the bind dialog is shown and no notice
        // request is made.
        if (villageId == 0) {
            showBindPropertyDialog(null);
            return ;
        }

        if (!NetworkUtils.isNetworkConnected(CommunityNoticeActivity.this)) {
            dismissLoadingDialog();
            // Without a network, the loading dialog closes at once, but the pull indicator is only
            // reset after a 2000 ms delay.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 2000);
            ToastUtils.show(CommunityNoticeActivity.this, R.string.no_available_network);
            return ;
        }

        PortBusinessApi.getInstance().getVillageNotices(villageId, maxTime, PAGE_LIMIT, new BusinessCallback<VillageNoticeListBean>() {
            @Override
            public void onSuccess(final VillageNoticeListBean response) {
                success(response);
            }

            @Override
            public void onError(final Request call, final ResponseException e) {
                error();
            }
        });
    }

    private void error() {
        // Callbacks can arrive after the activity has started finishing; returning early avoids
        // touching its views.
        if(isFinishing()) {
            return;
        }
        dismissLoadingDialog();
        mListView.onRefreshComplete();
        // Any failure, on the first page or a later one, hides the list in favor of the
        // tap-to-reload view.
        showEmptyView();
    }

    private void success(final VillageNoticeListBean response) {
        if(isFinishing()) {
            return;
        }
        dismissLoadingDialog();
        mListView.onRefreshComplete();
        // A null response is handled like an error: the list is hidden and the reload view is
        // shown.
        if (response == null) {
            showEmptyView();
            return;
        }

        if (mIsPullDown) {
            mNoticeList.clear();
        }

        List<VillageNoticeBean> rowsList = new ArrayList<>();
        // When rows is null, rowsList stays empty, so the size check below turns pull-up off.
        if (response.getRows() != null) {
            rowsList = response.getRows();
            mNoticeList.addAll(rowsList);
        }
        mAdapter.notifyDataSetChanged();

        // a full page and more left on the server: keep pull-up enabled
        if (rowsList.size() >= PAGE_LIMIT && mNoticeList.size() < response.getTotal().intValue()) {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        // The list may still be empty after a successful pull-down that returned no rows, so the
        // reload view is shown then too.
        if (mNoticeList.size() <= 0) {
            showEmptyView();
        } else {
            dismissEmptyView();
        }
    }

    private void showEmptyView() {
        mTouchReload.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    private void dismissEmptyView() {
        mTouchReload.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    /**
     * Draws each VillageNoticeBean from mNoticeList into a recycled row and reads
     * mPastReadArticleId to decide whether the read seal shows.
     */
    private class RefreshAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mNoticeList.size() == 0 ? 0 : mNoticeList.size();
        }

        @Override
        public VillageNoticeBean getItem(int pos) {
            return mNoticeList.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            NoticeViewHolder holder = null;
            // New rows look up their child views once and keep them in a NoticeViewHolder tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                holder = new NoticeViewHolder();
                convertView = View.inflate(CommunityNoticeActivity.this, R.layout.item_community_notice, null);
                holder.mTitle = (TextView) convertView.findViewById(R.id.tv_item_community_notice_title);
                holder.mContent = (TextView) convertView.findViewById(R.id.tv_item_community_notice_content);
                holder.mAuthor = (TextView) convertView.findViewById(R.id.tv_item_community_notice_author);
                holder.mDateAndTime = (TextView) convertView.findViewById(R.id.tv_item_community_notice_date);
                holder.mPic = (ImageView) convertView.findViewById(R.id.iv_item_community_notice_pic);
                holder.mSeal = (ImageView) convertView.findViewById(R.id.iv_item_community_notice_ic_seal);
                holder.mPropertyName = (TextView) convertView.findViewById(R.id.tv_item_community_notice_property_name);
                holder.mReadWholeText = (TextView) convertView.findViewById(R.id.tv_read_the_text_and_read_number);
                convertView.setTag(holder);
            } else {
                holder = (NoticeViewHolder) convertView.getTag();
            }

            VillageNoticeBean bean = getItem(pos);

            if (bean != null) {
                holder.mAuthor.setText(bean.getAuthor() == null ? "" : bean.getAuthor());
                holder.mTitle.setText(bean.getTitle() == null ? "" : bean.getTitle());
                holder.mContent.setText(bean.getContent() == null ? "" : bean.getContent());
                if ( bean.getVillageName() == null ) {
                    holder.mPropertyName.setVisibility(View.GONE);
                }else {
                    holder.mPropertyName.setVisibility(View.VISIBLE);
                    holder.mPropertyName.setText(bean.getVillageName() == null ? "" : bean.getVillageName());
                }
                // createTime is in seconds
                String time = DateUtils2.formatDateTimeWithSeconds(Long.valueOf(bean.getCreateTime()) * 1000);
                // An empty formatted time leaves the previous text in place, which on a recycled
                // row may belong to another notice.
                if(!TextUtils.isEmpty(time)){
                    holder.mDateAndTime.setText(time);
                }
                if (TextUtils.isEmpty(bean.getThumbPic())) {
                    holder.mPic.setVisibility(View.GONE);
                } else {
                    holder.mPic.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.displayImage(bean.getThumbPic(), holder.mPic);
                }
                // The seal is set in both branches so a recycled row never keeps the seal of the
                // notice it showed before.
                if (mPastReadArticleId.contains(bean.getArticleID())) {
                    holder.mSeal.setVisibility(View.VISIBLE);
                } else {
                    holder.mSeal.setVisibility(View.GONE);
                }
                // A missing view count is shown as 0.
                long views = bean.getViews() == null ? 0 : bean.getViews();
                String originContent = String.format(getResources().getString(R.string.read_whole_text_and_read_count), views);
                SpannableStringBuilder spannableString = new SpannableStringBuilder(originContent);
                // Characters from index 4 to the end get 13sp size and the accent color, while the
                // first four keep the default style. For a formatted text of length 20, indexes 4
                // through 19 are styled.
                spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils2.sp2px(CommunityNoticeActivity.this, 13)), 4, originContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CommunityNoticeActivity.this, R.color.create_dynamic_text_color)), 4, originContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mReadWholeText.setText(spannableString);
            }
            return convertView;
        }

    }

    /**
     * Caches the child views of one row so getView does not search the layout again when the row
     * is recycled.
     */
    private class NoticeViewHolder {
        private TextView mTitle;
        private TextView mContent;
        private TextView mAuthor;
        private TextView mDateAndTime;
        private ImageView mPic;
        private ImageView mSeal;
        private TextView mPropertyName;
        private TextView mReadWholeText;
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this screen; the title's back action routes here too.
        finish();
    }
}
