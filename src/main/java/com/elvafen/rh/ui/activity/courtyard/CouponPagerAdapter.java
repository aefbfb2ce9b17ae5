/*
 * Supplies two coupon pages to a ViewPager, usable at position 0 and unusable at position 1, each
 * built by CouponListFragment.newInstance from the same CouponsListBean. Page titles carry the
 * size of the matching list, so the bean must be non-null whenever titles are requested.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvafen.rh.bridge.CouponsListBean;

import java.util.ArrayList;

public class CouponPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    final int pageCount = 2;
    private String titles[] = new String[]{"可用优惠券", "不可用优惠券"};
    private CouponsListBean couponsList;

    public CouponPagerAdapter(FragmentManager fm, Context context, CouponsListBean unUsedCoupons) {
        super(fm);
        this.context = context;
        couponsList = unUsedCoupons;
    }

    @Override
    public Fragment getItem(int position) {
        // The position doubles as the page type, so it selects both the list and the fragment's
        // mode.
        return CouponListFragment.newInstance(position,couponsList);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int couponSize=0;
        if (position==0){
            ArrayList<CouponsListBean.AbleUseInfoBean> ableUseInfo1 = couponsList.getAbleUseInfo();
            if (ableUseInfo1!=null)couponSize=ableUseInfo1.size();
        }else if (position==1){
            ArrayList<CouponsListBean.AbleUseInfoBean> unAbleUseInfo = couponsList.getUnAbleUseInfo();
            if (unAbleUseInfo!=null)couponSize=unAbleUseInfo.size();
        }
        // A list of three coupons gives the title followed by "(3)"; a null list counts as 0.
        String concat = titles[position]+ "("+couponSize+")";
        return concat;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

}
