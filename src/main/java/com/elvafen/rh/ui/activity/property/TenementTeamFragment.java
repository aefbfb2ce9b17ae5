/*
 * Lists the members of one team in pages, inside a pull-to-refresh scroll view. The team comes
 * from the fragment arguments and the community from the application's default, and both go into
 * every list request. Pulling down reloads page 1 and replaces the list, while pulling up asks for
 * the next page and appends it. The member list belongs to the fragment rather than the view, so
 * it survives the view being destroyed and rebuilt.
 */
package com.elvafen.rh.ui.activity.property;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.bridge.TenementListBean;
import com.elvafen.rh.bridge.TenementTab;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.ui.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 物业团队列表
 */
public class TenementTeamFragment extends BaseFragment {

    @BindView(R.id.rv_tenement)
    RecyclerView rvTenement;
    @BindView(R.id.refresh_ScrollView)
    PullToRefreshScrollView refreshScrollView;

    private DefaultVillage village;
    /**
     * This is the 1-based page index sent to the server. Page 1 is also the signal to replace the
     * results rather than append them.
     */
    private int page = 1;
    private int pageSize = 10;
    private TenementTab tab;
    /**
     * The adapter shares this list by reference: change the list, then notify the adapter.
     */
    private List<TenementListBean.TenementBean> tenements = new ArrayList<>();
    private TenementListAdapter adapter;
    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the argument key that TenementTeamActivity writes. Every request calls
        // tab.getTeam_id(), so the fragment needs this argument.
        tab = (TenementTab) getArguments().getSerializable("TenementTab") ;
        village = ZJHApplication.getInstance().getDefaultVillage();
        View view = inflater.inflate(R.layout.fragment_tenement,null) ;
        // Keeps the Unbinder so onDestroyView can clear the bound fields.
        unbinder=ButterKnife.bind(this,view) ;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rvTenement.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TenementListAdapter(getContext(),tenements) ;
        rvTenement.setAdapter(adapter);

        // The list outlives the view, so when the pager rebuilds this fragment's view the existing
        // rows show again without a new request. Only an empty list triggers a load.
        if (tenements == null || tenements.size() <= 0){
            loadTenements();
        }

        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting to 1 makes the success handler clear the list before adding, so a
                // refresh replaces the old rows.
                page = 1 ;
                loadTenements();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // For example, after two pull-ups page is 3, so the request asks for page 3 with
                // pageSize 10 and the results are appended to the rows already shown.
                page++ ;
                loadTenements();
            }
        });
    }

    /**
     * 加载物业列表
     */
    private void loadTenements() {
        // Each request carries the community id, team id, page and pageSize current at the time of
        // the call.
        PortBusinessApi.getInstance().getTenementList(village.getVillageID(), tab.getTeam_id(), page, pageSize, new BusinessCallback<TenementListBean>() {
            @Override
            public void onSuccess(TenementListBean result) {
                // This is null once onDestroyView has unbound the views, which means the response
                // came back after the view went away. Returning then skips all view and list work.
                if (refreshScrollView == null) {
                    return;
                }
                // Ends the pull animation on both success and error so the scroll view accepts the
                // next pull.
                refreshScrollView.onRefreshComplete();
                if (page == 1) {
                    tenements.clear();
                }
                tenements.addAll(result.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request call, ResponseException error) {
                if (refreshScrollView == null) {
                    return;
                }
                refreshScrollView.onRefreshComplete();
                Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; the callbacks' null check relies on this.
        unbinder.unbind();
    }
}
