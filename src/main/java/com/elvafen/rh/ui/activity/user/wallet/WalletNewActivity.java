/*
 * Hosts four wallet pages in a ViewPager (all records, trading, flower history and hammer history)
 * and keeps a RadioGroup of four buttons in step with it. Checking a button moves the pager and
 * records a StatTracker event, and selecting a page checks the matching button, which fires that
 * listener again. The flower and hammer totals are fetched on every resume through loadWallet and
 * shown by showWallet. That call also stores totalMoney for the buy-flower screen. refreshReceiver
 * rebuilds the pages and listeners whenever it receives a broadcast.
 */
package com.elvafen.rh.ui.activity.user.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.WalletBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import okhttp3.Request;

public class WalletNewActivity extends BaseActivity {
    private RadioGroup filterGroup;
    private RadioButton allButton, tradingButton, flowerButton, hammerButton;
    private ViewPager viewPager;
    private SparseArray<Fragment> fragments;
    private WalletPagerAdapter pagerAdapter;
    private TextView hammerNumText, flowerNumText;
    /**
     * Zero until the first successful wallet load; it is forwarded to BuyFlowerActivity.
     */
    private float totalMoney;//总钱数额度
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Creates new fragment instances and a new adapter, then reattaches the listeners,
            // which also returns the pager to the first page.
            initFragments();
            setListeners();
        }
    };

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.my_flower_hammer, true);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_new_wallet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must run first, because the other two methods use the views it looks up.
        initViews();
        initFragments();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on each resume refreshes the totals after returning from the buy-flower
        // screen.
        loadWallet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void setListeners() {
        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unmatched id falls back to page 0.
                int currentItem = 0;
                switch (checkedId) {
                    case R.id.rb_wallet_state_all:
                        currentItem = 0;
                        StatTracker.trackEvent(WalletNewActivity.this, "home_shangfa_huayuchui_all", null);
                        break;
                    case R.id.rb_wallet_state_trading:
                        currentItem = 1;
                        StatTracker.trackEvent(WalletNewActivity.this, "home_shangfa_huayuchui_money", null);
                        break;
                    case R.id.rb_wallet_state_flower:
                        currentItem = 2;
                        StatTracker.trackEvent(WalletNewActivity.this, "home_shangfa_huayuchui_flower", null);
                        break;
                    case R.id.rb_wallet_state_hammer:
                        currentItem = 3;
                        StatTracker.trackEvent(WalletNewActivity.this, "home_shangfa_huayuchui_hammer", null);
                        break;
                }
                // Also runs when onPageSelected checks a button, so swiping records the same event
                // as tapping.
                viewPager.setCurrentItem(currentItem, true);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        allButton.setChecked(true);
                        break;
                    case 1:
                        tradingButton.setChecked(true);
                        break;
                    case 2:
                        flowerButton.setChecked(true);
                        break;
                    case 3:
                        hammerButton.setChecked(true);
                        break;
                    // Positions outside 0 to 3 select the All button.
                    default:
                        allButton.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Selects the first page through the checked-change listener above, once both listeners
        // are in place.
        allButton.setChecked(true);
    }

    private void initFragments() {
        // The keys are the pager positions, so the put order below does not matter: position 0
        // holds all records, 1 trading, 2 flower history and 3 hammer history.
        fragments = new SparseArray<>();

        WalletTradingFragment tradingFragment = WalletTradingFragment.newInstance();
        WalletAllFragment allFragment = WalletAllFragment.newInstance();
        // The boolean selects the flower history (true) or the hammer history (false), matching
        // buttons 2 and 3.
        WalletHistoryFragment rewardFragment = WalletHistoryFragment.newInstance(true);
        WalletHistoryFragment punishFragment = WalletHistoryFragment.newInstance(false);

        fragments.put(1, tradingFragment);
        fragments.put(0, allFragment);
        fragments.put(2, rewardFragment);
        fragments.put(3, punishFragment);

        pagerAdapter = new WalletPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all four pages alive, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(3);
    }

    private void initViews() {
        filterGroup = (RadioGroup) findViewById(R.id.rg_my_wallet_state_group);
        allButton = (RadioButton) findViewById(R.id.rb_wallet_state_all);
        tradingButton = (RadioButton) findViewById(R.id.rb_wallet_state_trading);
        flowerButton = (RadioButton) findViewById(R.id.rb_wallet_state_flower);
        hammerButton = (RadioButton) findViewById(R.id.rb_wallet_state_hammer);
        viewPager = (ViewPager) findViewById(R.id.vp_wallet_new_pager);
        hammerNumText = (TextView) findViewById(R.id.tv_my_wallet_hammer_number);
        flowerNumText = (TextView) findViewById(R.id.tv_my_wallet_flower_number);
        findViewById(R.id.tv_my_wallet_goto_buy_flower).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setClass(WalletNewActivity.this, BuyFlowerActivity.class);
                // Opened from the wallet page rather than from a reward page, and given the money
                // total loaded last.
                intent.putExtra("from_reward_page", false);
                intent.putExtra("total_money", totalMoney);//总钱数
                startActivity(intent);
                StatTracker.trackEvent(WalletNewActivity.this, "home_shangfa_huayuchui_purchase", null);
            }
        });

    }

    /**
     * load the wallet information
     */
    private void loadWallet() {

        // Without a network the activity shows a toast and closes itself.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.no_available_network);
            finish();
            return;
        }

        LoginJsonBean loginBean = ZJHApplication.getInstance().getLoginInfo();
        // Without login info no request is sent, and the totals keep their previous text.
        if (loginBean == null) {
            return;
        }

        PortBusinessApi.getInstance().getWallet(loginBean.userID, new BusinessCallback<WalletBean>() {
            @Override
            public void onSuccess(WalletBean response) {
                onWallet(response);
            }

            @Override
            public void onError(Request request, ResponseException ex) {
                ToastUtils.show(getApplicationContext(), ex.getMessage());
            }

            private void onWallet(WalletBean bean) {
                showWallet(bean);
            }
        });
    }

    private void showWallet(WalletBean bean) {
        // A null response leaves both totals and totalMoney unchanged.
        if (bean == null) {
            return;
        }

        totalMoney = bean.getMoney_amount();
        float flowerNum = bean.getFlower_num();
        Long temp = bean.getKnife_num();
        long knifeNum = temp == null ? 0 : temp;//null不拆箱会报空指针的错误
        // The hammer count is shown as a plain integer, while the flower count goes through
        // formatNumber and a string template.
        String hammer_nums = String.valueOf(knifeNum);
        hammerNumText.setText(hammer_nums);

        String flower_nums = DensityUtils.formatNumber(flowerNum);
        String result = getString(R.string.flower_count_format, flower_nums);
        flowerNumText.setText(result);
    }

    /**
     * Serves the four fragments built by initFragments by position, so getCount is 4.
     */
    private class WalletPagerAdapter extends FragmentPagerAdapter {

        public WalletPagerAdapter(FragmentManager fm) {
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
    }
}
