/*
 * Shows the coupons available to the current user on tabbed pages. onCreate opens a loading dialog
 * and asks the server for coupons, using the user id and the couponsIds string passed in the
 * launching intent. On success the whole response goes to a CouponPagerAdapter that backs the
 * ViewPager, and the TabLayout is bound to that pager. On failure only the dialog closes, leaving
 * the pager without an adapter.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.CouponsListBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;

import okhttp3.Request;

public class UseCouponActivity extends BaseActivity {


    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    /**
     * Created only once the coupon response arrives, and null until then.
     */
    private CouponPagerAdapter pagerAdapter;

    @Override
    protected int getContentRes() {
        return R.layout.activity_use_coupon;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("使用优惠券");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        showLoadingDialog();
        // The coupon ids come from the intent extra as a single string, and getStringExtra returns
        // null when the extra is absent.
        PortBusinessApi.getInstance().getCoupons(ZJHApplication.getInstance().getUserID(), getIntent().getStringExtra("couponsIds"), new BusinessCallback<CouponsListBean>() {
            @Override
            public void onSuccess(CouponsListBean body) {
                onCouponsLoaded(body);
            }

            @Override
            public void onError(Request call, ResponseException error) {
                dismissLoadingDialog();
            }

            public void onCouponsLoaded(CouponsListBean body) {
                dismissLoadingDialog();
                pagerAdapter = new CouponPagerAdapter(getSupportFragmentManager(), UseCouponActivity.this, body);
                viewpager.setAdapter(pagerAdapter);
                // Keeps one page on each side of the current one alive.
                viewpager.setOffscreenPageLimit(1);
                // Called after setAdapter so the tabs are built from the adapter's pages.
                tabLayout.setupWithViewPager(viewpager);
            }
        });
    }
}
