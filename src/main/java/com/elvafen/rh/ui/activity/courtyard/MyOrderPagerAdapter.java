/*
 * Supplies five order tabs to a ViewPager. Tab position i gets the title titles[i] and a fragment
 * built with i + 1, so tab 0 ("全部") gets 1 and tab 4 ("已完成") gets 5. count must match the number
 * of titles, or getPageTitle indexes past the array.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyOrderPagerAdapter extends FragmentPagerAdapter {

    final int count = 5;
    private String[] titles = new String[] { "全部", "待付款", "待发货", "待收货", "已完成"};
    private Context context;

    public MyOrderPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int i) {
        return MyOrderFragment.newInstance(i + 1);
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return titles[i];
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * 返回 POSITION_NONE，使 notifyDataSetChanged 时重建页面
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
