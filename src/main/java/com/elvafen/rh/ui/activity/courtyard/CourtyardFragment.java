/*
 * Hosts two tabs, a commodity page and a web-based coupon page, in a ViewPager driven by a radio
 * group. onActivityCreated creates both pages, stores them in fragments and installs a pager
 * adapter that serves them by position. Choosing a radio button calls selectTab, which moves the
 * pager and shows the my-coupon link only on the coupon tab; a page change checks the matching
 * radio button, which runs the same path. Activity results received here are passed on to every
 * page.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.ui.activity.webview.BaseBrowserFragment;
import com.elvafen.rh.ui.view.NoScrollViewPager;
import com.elvafen.rh.utils.Logger;

public class CourtyardFragment extends BaseFragment {

    public static final String TAG = "CourtyardFragment";
    @BindView(R.id.rb_commodity)
    RadioButton mRbCommodity;
    @BindView(R.id.rb_coupon)
    RadioButton mRbCoupon;
    @BindView(R.id.rg_tab)
    RadioGroup mRgTab;
    @BindView(R.id.viewpager)
    NoScrollViewPager mViewpager;
    @BindView(R.id.my_coupon)
    TextView myCoupon;
    @BindView(R.id.title)
    RelativeLayout title;
    /**
     * Keyed by page position 0 and 1; the adapter reads and updates it, and onActivityResult walks
     * it.
     */
    private SparseArray<Fragment> fragments;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_courtyard, container, false);
        ButterKnife.bind(this, view);
        return view;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Fragment commodityFragment = CommodityFragment.newInstance();
        BaseBrowserFragment couponFragment = CouponFragment.newInstance("https://h5.courtyard.example/wechat/coupon/index/");
        // The pages are held here. The pager's getItem returns these same instances, and
        // instantiateItem replaces them with any page the child manager restored. Index 0 and 1
        // must match selectTab and the radio mapping.
        fragments = new SparseArray<>(2);
        fragments.put(0, commodityFragment);
        fragments.put(1, couponFragment);
        // The child fragment manager is used because the pages are nested inside this fragment.
        mViewpager.setAdapter(new CourtyardPagerAdapter(getChildFragmentManager()));

        RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Logger.logDebug(TAG, Logger.getCallerThreadAndMethod() + " checkedId + " + checkedId);
                // Any other id leaves the pager unchanged.
                switch (checkedId) {
                    case R.id.rb_commodity:
                        selectTab(0);
                        break;
                    case R.id.rb_coupon:
                        selectTab(1);
                        break;
                }
            }
        };
        mRgTab.setOnCheckedChangeListener(listener);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking a radio button here fires the group listener above, which calls
                // selectTab and so keeps the my-coupon link in step with the page.
                switch (position) {
                    case 0:
                        mRbCommodity.setChecked(true);
                        break;
                    case 1:
                        mRbCoupon.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Bound to the my-coupon text; opens its web page through the inherited helper.
     */
    @OnClick(R.id.my_coupon)
    public void onClick() {
        gotoWebAcitivity("https://h5.courtyard.example/wechat/coupon/mycoupon/");
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers a result that arrives before onActivityCreated has built the
        // pages. fragments.get(i) treats i as the key, which works because the keys are exactly 0
        // and 1.
        for (int i = 0; fragments!=null&&i < fragments.size(); i++) {
            fragments.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only page 1 shows the my-coupon link; every other position hides it.
     */
    public void selectTab(int position) {
        mViewpager.setCurrentItem(position);
        if (position == 1) {
            myCoupon.setVisibility(View.VISIBLE);
        } else {
            myCoupon.setVisibility(View.GONE);
        }
    }

    private class CourtyardPagerAdapter extends FragmentPagerAdapter{
        public CourtyardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Two pages, taken from the size of the map.
            return fragments.size();
        }
    }
}
