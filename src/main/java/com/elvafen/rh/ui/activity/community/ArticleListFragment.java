/*
 * Shows a pull-up-to-load list of community articles for the current village, filtered by the
 * status passed to newInstance. Articles build up in the shared articles list, and offset marks
 * where the next request of pageSize items starts. loadArticles sends the request, and
 * handleArticles either replaces the list (offset 0) or appends a page, switching to the empty
 * view when the first page is missing or empty. A preference listener, registered in initData and
 * removed in onDestroy, reloads from the start when the "default_village" key changes.
 */
package com.elvafen.rh.ui.activity.community;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.ArticleListBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.LazyLoadFragment;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 社区文章类
 */
public class ArticleListFragment extends LazyLoadFragment {
    @BindView(R.id.sv_empty_view)
    NestedScrollView       mEmptyView;
    @BindView(R.id.ll_empty_container)
    LinearLayout           mLlEmptyContainer;
    @BindView(R.id.progress_bar)
    ProgressBar            mProgressBar;
    private RecyclerView       recyclerView;
    private ArticleListAdapter adapter;
    Unbinder unbinder;
    private List<ArticleListBean.RowsBean> articles = new ArrayList<>();
    private int offset     = 0;
    private int pageSize   = 5;
    private int articleStatus;
    @BindView(R.id.rl_article_list_container)
    RelativeLayout mContainer;
    private PullToRefreshRecyclerView refreshView;

    /**
     * Restores pull-up loading, which handleArticles turns off after the last page. It then clears
     * the list and resets offset, so the response is handled as a first page.
     */
    public void reload(int type){
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        articles.clear();
        offset = 0;
        loadArticles(type);
    }

    public static ArticleListFragment newInstance(int status){
        Bundle bundle =new Bundle();
        // The status is stored as a boxed Integer and cast back in initView.
        bundle.putSerializable("ARTICLE_STATUS",status);
        ArticleListFragment fragment =new ArticleListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(final View view) {
        // Binding must run first, since the refresh view is added to mContainer, which the binding
        // fills in.
        unbinder = ButterKnife.bind(this, view);
        refreshView = new PullToRefreshRecyclerView(getActivity());
        refreshView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
               RelativeLayout.LayoutParams.MATCH_PARENT));
        mContainer.addView(refreshView);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        articleStatus = (Integer) getArguments().getSerializable("ARTICLE_STATUS");
        adapter = new ArticleListAdapter(articleStatus);
        recyclerView.setAdapter(adapter);
        setupRefresh();
    }

    public void setScrollState(PullToRefreshRecyclerView.ScrollState state){
        // Guarded because refreshView exists only after initView has run.
        if(refreshView == null) return;
        refreshView.setScrollState(state);
    }

    private void setupRefresh() {
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<RecyclerView> refreshView) {
                // The next page starts after everything loaded so far; after two full pages of 5,
                // offset becomes 10.
                offset = articles.size();
                loadArticles(0);
            }
        });
    }

    @Override
    protected void initData() {
        SPUtils.getInstance().registerListener(prefsListener);
    }

    @Override
    protected void lazyLoadData() {
        loadArticles(0);
    }

    private SPUtils.PrefsChangeListener prefsListener = new SPUtils.PrefsChangeListener() {
        @Override
        public void onPrefsChanged(SharedPreferences prefs, String name) {
            if(!"default_village".equals(name)) return;
            reload(0);
        }
    };

    private void loadArticles(int type) {
        // Without a network nothing is requested and the pull-up indicator is completed at once.
        if(!NetworkUtils.isNetworkAvailable(getActivity())) {
            refreshView.onRefreshComplete();
            return;
        }
        // The village id is read at request time, so a reload after the default village changes
        // fetches that village's articles.
        long id = ZJHApplication.getInstance().getVillageId();
        PortBusinessApi.getInstance().getArticleList(id, articleStatus,offset,pageSize,type,new BusinessCallback<ArticleListBean>() {

            @Override
            public void onSuccess(ArticleListBean response) {
                handleArticles(response );

            }

            public void handleArticles(ArticleListBean bean) {
                // mEmptyView is set to null when the view is unbound in onDestroyView, so a
                // response that arrives after that is dropped.
                if(mEmptyView == null) { return; }
                // On a first-page response the old list is discarded before new rows are added.
                if(offset == 0) articles.clear();
                refreshView.onRefreshComplete();
                refreshView.setVisibility(View.VISIBLE);
                if(bean == null){
                    if(offset == 0){
                        mEmptyView.setVisibility(View.VISIBLE);
                        mLlEmptyContainer.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        refreshView.setVisibility(View.GONE);
                    }
                    return;
                }
                List<ArticleListBean.RowsBean> rows = bean.getRows();
                if (rows == null ||   rows.size() == 0) {
                    if(offset == 0){
                        mEmptyView.setVisibility(View.VISIBLE);
                        mLlEmptyContainer.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        refreshView.setVisibility(View.GONE);

                    }else {
                        // A later page with no rows means the end has been reached, so pull-up is
                        // turned off and the adapter is refreshed with the flag set to true.
                        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                        adapter.setData(articles,true,getActivity());
                    }
                    return;
                }else {
                    boolean hasData = false;
                    // A short page also marks the end. With pageSize 5, a page of 3 rows turns off
                    // pull-up and passes true, while a full page of 5 keeps loading on and passes
                    // false.
                    if(rows.size()<pageSize){
                        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                        hasData = true;
                    }
                    articles.addAll(rows);
                    mEmptyView.setVisibility(View.GONE);
                    adapter.setData(articles,hasData,getActivity());
                }
            }
            @Override
            public void onError(Request call, ResponseException e) {
                refreshView.onRefreshComplete();
                // On failure the empty view is shown only for the first page, and only while the
                // view is still bound. A failed later page leaves the loaded list and the pull-up
                // mode as they were.
                if(offset == 0 && mEmptyView != null){
                    mEmptyView.setVisibility(View.VISIBLE);
                    mLlEmptyContainer.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    refreshView.setVisibility(View.GONE);

                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initData, so preference changes stop triggering reloads.
        SPUtils.getInstance().unregisterListener(prefsListener);
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_article_list;
    }



}
