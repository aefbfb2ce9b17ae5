/*
 * Hosts the community tabs and their pager. On each lazy load it checks the village id. Without
 * one, it shows an empty-state stub whose image opens city selection. With one, it hides the stub
 * and, while no adapter exists, posts a message that builds a pager whose tabs come from a string
 * array, each backed by a cached list fragment. A preference listener reloads 200 ms after
 * "default_village" changes while no property is bound. The title button opens topic creation, and
 * a returned topic is inserted into the first tab. A weakly referenced handler carries these
 * deferred steps; onDestroy clears its messages and the listener.
 */
package com.elvafen.rh.ui.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.CommunityTopicBean;
import com.elvafen.rh.ui.activity.LazyLoadFragment;
import com.elvafen.rh.ui.activity.user.SelectCityActivity;
import com.elvafen.rh.utils.SPUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * 社区动态页面
 */
public class CommunityDynamicFragment extends LazyLoadFragment {


    @BindView(R.id.tab_community_main_table)
    TabLayout mCommunityMainTable;
    @BindView(R.id.vp_community_main_pager)
    ViewPager mCommunityMainPager;
    @BindView(R.id.vs_empty_property)
    ViewStub mEmptyProperty;
    @BindView(R.id.tv_title_right)
    TextView mTitleRight;
    @BindView(R.id.title_bar_layout)
    RelativeLayout titleBarLayout;

    /**
     * Inflated from the stub on first need and only toggled afterwards, because a ViewStub can be
     * inflated only once.
     */
    private RelativeLayout emptyView;
    /**
     * Stays null until setupPager runs; lazyLoadData uses that to post setup only while no pager
     * exists.
     */
    private CommunityPagerAdapter pagerAdapter;

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
    }

    /**
     * Assigned in initData; prefsListener and lazyLoadData both dereference it, so initData must
     * run before either fires.
     */
    private FragmentHandler handler;
    /**
     * Lets prefsListener ignore village changes once a property is already bound.
     */
    private boolean hasProperty = false;

    @Override
    protected void initData() {
        handler = new FragmentHandler(this);
        SPUtils.getInstance().registerPrefsChangeListener(prefsListener);
    }

    /**
     * Reacts only to the "default_village" key and only while unbound, posting message 51 after
     * 200 ms so lazyLoadData rereads the village id.
     */
    private SPUtils.PrefsChangeListener prefsListener = new SPUtils.PrefsChangeListener() {
        @Override
        public void onPrefsChanged(SharedPreferences prefs, String key) {
            // 绑定小区后重新加载
            if ("default_village".equals(key) && !hasProperty) {
                handler.sendEmptyMessageDelayed(51, 200);
            }
        }
    };

    @Override
    protected void lazyLoadData() {
        // A value of 0 or below means no village is bound, which selects the empty state.
        long villageId = ZJHApplication.getInstance().getVillageId();
        if (villageId <= 0L) {
            hasProperty = false;
            if (emptyView == null) {
                emptyView = (RelativeLayout) mEmptyProperty.inflate();
                ((ImageView) emptyView.findViewById(R.id.iv_community_to_bound_community)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goSelectCity();
                    }
                });
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

        } else {
            hasProperty = true;
            if (emptyView != null) emptyView.setVisibility(View.GONE);
            // Setup runs through message 68 on a later turn of the main loop rather than inline.
            if (pagerAdapter == null) handler.sendEmptyMessage(68);
        }
    }

    private void setupPager() {
        pagerAdapter = new CommunityPagerAdapter(getChildFragmentManager());
        mCommunityMainPager.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side alive instead of recreating their fragments when
        // swiping.
        mCommunityMainPager.setOffscreenPageLimit(4);
        mCommunityMainTable.setupWithViewPager(mCommunityMainPager);
    }

    /**
     * Static with a weak reference so queued messages do not keep the fragment alive; once it has
     * been collected, messages are dropped.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference<CommunityDynamicFragment> fragmentRef;

        FragmentHandler(CommunityDynamicFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CommunityDynamicFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            switch (msg.what) {
                // 初始化分页
                case 68:
                    fragment.setupPager();
                    break;
                // 重新加载
                case 51:
                    fragment.lazyLoadData();
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick(R.id.tv_title_right)
    public void clickTitleRight() {
        long villageId = ZJHApplication.getInstance().getVillageId();
        // Creating a topic requires a bound village; without one a toast is shown and nothing
        // opens.
        if (villageId <= 0) {
            ToastUtils.show(getActivity(), R.string.to_get_keys_bind_property_first);
            return;
        }
        // Request code 35 is what onActivityResult matches to receive the created topic.
        startActivityForResult(new Intent(getActivity(), CreateCommunityTopicActivity.class), 35);
    }

    public void goSelectCity() {
        Intent intent = new Intent(getActivity(), SelectCityActivity.class);
        startActivity(intent);
    }

    private class CommunityPagerAdapter extends FragmentPagerAdapter {

        String[] tabTitles;
        /**
         * Maps tab position to its list fragment so showNewTopic can reach the fragment actually
         * shown.
         */
        SparseArray<CommunityDynamicListFragment> fragmentCache;

        private CommunityPagerAdapter(FragmentManager fm) {
            super(fm);
            tabTitles = ZJHApplication.getInstance().getResources().getStringArray(R.array.community_tab_items);
            fragmentCache = new SparseArray<>(5);
        }

        /**
         * Positions 0–3 map to TOPICS, SECONDHAND, MUTUAL_SUPPORT and ACTIVITY; any other position
         * falls back to TOPICS. A miss creates the fragment and caches it.
         */
        public CommunityDynamicListFragment getListFragment(int position) {
            CommunityDynamicListFragment listFragment = fragmentCache.get(position);
            if (listFragment == null) {
                CommunityType type;
                switch (position) {
                    case 0:
                        type = CommunityType.TOPICS;
                        break;
                    case 1:
                        type = CommunityType.SECONDHAND;
                        break;
                    case 2:
                        type = CommunityType.MUTUAL_SUPPORT;
                        break;
                    case 3:
                        type = CommunityType.ACTIVITY;
                        break;
                    default:
                        type = CommunityType.TOPICS;
                        break;
                }
                listFragment = CommunityDynamicListFragment.newInstance(type);
                fragmentCache.put(position, listFragment);
            }
            return listFragment;
        }

        @Override
        public Fragment getItem(int position) {
            return getListFragment(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the fragment manager restores an existing fragment, getItem is skipped, so
            // caching the returned instance keeps getListFragment pointing at the attached
            // fragment.
            Object item = super.instantiateItem(container, position);
            if (item instanceof CommunityDynamicListFragment) {
                fragmentCache.put(position, (CommunityDynamicListFragment) item);
            }
            return item;
        }

        @Override
        public int getCount() {
            // The string array's length sets the tab count; positions past 3 reuse the TOPICS
            // type.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            // 发布话题返回
            case 35:
                if (data == null) return;
                // A missing or null topic extra is ignored by showNewTopic.
                CommunityTopicBean topicBean = data.getParcelableExtra("topic_bean");
                showNewTopic(topicBean);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void showNewTopic(CommunityTopicBean topicBean) {
        if (topicBean == null) return;
        // Switches to the first tab first; if the adapter has not been built yet, the topic is not
        // inserted anywhere.
        mCommunityMainPager.setCurrentItem(0);
        if (pagerAdapter != null) {
            // If position 0 is not cached, this creates a new fragment that the pager is not
            // showing.
            pagerAdapter.getListFragment(0).insertNewTopic(topicBean);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending messages stops setupPager or lazyLoadData from running after destroy;
        // the listener is unregistered so preference changes no longer reach this fragment.
        handler.removeCallbacksAndMessages(null);
        SPUtils.getInstance().unregisterPrefsChangeListener(prefsListener);
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_community_dynamic;
    }
}
