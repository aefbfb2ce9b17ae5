/*
 * Shows the user's orders in tabs: a pager adapter supplies one page per order tab, and the tab
 * strip is tied to the pager so tapping a tab and swiping stay in sync. The first page shown comes
 * from orderState, which initTitle reads from the intent, so it must be set before onCreate
 * selects the current item. Results for request code 45 and calls to refreshOrders both call
 * notifyDataSetChanged, and the adapter answers that by rebuilding its pages.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;

public class MyOrderListActivity extends BaseActivity {

    private MyOrderPagerAdapter pagerAdapter;
    /**
     * Zero-based tab index taken from the "order_state" extra; 0 (the first tab) when the extra is
     * absent.
     */
    private int orderState;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("商品订单");
        orderState = getIntent().getIntExtra("order_state",0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        pagerAdapter = new MyOrderPagerAdapter(
                getSupportFragmentManager(), this);
        // Looks up the same pager view that ButterKnife.bind has just assigned.
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewpager.setAdapter(pagerAdapter);
        //设置预加载界面, 预加载所有请求境界面
        viewpager.setOffscreenPageLimit(4);
        //切换到订单状态
        viewpager.setCurrentItem(orderState);
        tabLayout.setupWithViewPager(viewpager);

    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pages are rebuilt whatever resultCode is, so a cancelled child screen also triggers a
        // reload.
        if (requestCode == 45) {
            pagerAdapter.notifyDataSetChanged();
        }
    }


    public void refreshOrders(){
        pagerAdapter.notifyDataSetChanged();
    }
}
