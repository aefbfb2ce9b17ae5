/*
 * Shows staff grouped by team as swipeable tabs. On create it connects a fragment-state pager to
 * the tab strip, then asks the server for the team list. Each returned team becomes one
 * TenementTeamFragment, which receives its team as an argument and loads its own members. The
 * pager adapter reads the tabs and fragments lists by index, so the two must stay the same length
 * and order.
 */
package com.elvafen.rh.ui.activity.property;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import butterknife.BindView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.TenementTab;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 物业团队列表页
 */
public class TenementTeamActivity extends BaseActivity {

    @BindView(R.id.tab_tenement)
    TabLayout tabTenement;
    @BindView(R.id.viewpager_tenement)
    ViewPager viewpagerTenement;

    /**
     * Parallel to tabs: fragments.get(i) shows tabs.get(i). Both lists are filled only in
     * onSuccess.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<TenementTab> tabs = new ArrayList<>();
    private TenementPagerAdapter pagerAdapter;

    @Override
    protected int getContentRes() {
        return R.layout.activity_tenement_team;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("物业团队") ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pagerAdapter = new TenementPagerAdapter(getSupportFragmentManager());
        // The bound tab and pager fields are used right after super.onCreate, so they must already
        // be set by then. The pager starts empty because both lists stay empty until the request
        // returns.
        viewpagerTenement.setAdapter(pagerAdapter);
        tabTenement.setupWithViewPager(viewpagerTenement);
        // Keeps up to two pages on each side of the current one alive. With three teams, every
        // page stays loaded while swiping.
        viewpagerTenement.setOffscreenPageLimit(2);
        loadTeams();
    }

    /**
     * 加载物业团队tab
     */
    private void loadTeams(){
        PortBusinessApi.getInstance().getTenementTabs(new BusinessCallback<List<TenementTab>>() {
            @Override
            public void onSuccess(List<TenementTab> result) {
                // The response can arrive after the user has left. Returning early avoids touching
                // the views and dialog of a finishing activity.
                if (isFinishing()) return;
                dismissLoadingDialog();
                // Clearing both lists first makes a repeated call replace the tabs rather than
                // append to them.
                tabs.clear();
                fragments.clear();
                tabs.addAll(result);
                for (TenementTab tab : tabs){
                    TenementTeamFragment fragment = new TenementTeamFragment() ;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("TenementTab",tab);
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                }
                // Tells the pager the page count changed, so it creates the fragments and the tab
                // strip reads the new titles.
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request call, ResponseException error) {
                if (isFinishing()) return;
                dismissLoadingDialog();
            }
        });
    }

    // 物业tab页适配器
    private class TenementPagerAdapter extends FragmentStatePagerAdapter {

        public TenementPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title for tab i comes from the team at the same index as fragments.get(i).
            return tabs.get(position).getTeam_name();
        }
    }
}
