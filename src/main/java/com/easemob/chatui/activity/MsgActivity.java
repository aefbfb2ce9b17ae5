package com.easemob.chatui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.db.bean.CommunityMessageBean2;
import com.elvafen.rh.db.dao.CommunityMessage2Dao;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.CustomViewPager;
import com.elvafen.rh.utils.DensityUtils;

import java.util.List;

/**
 * 社区消息activity
 */
public class MsgActivity extends BaseActivity {
    /**
     * Views are injected by ButterKnife.bind in onCreate through MsgActivity_ViewBinding; they
     * stay null until then.
     */
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.rbut_system_msg)
    RadioButton mRbutSystemMsg;
    @BindView(R.id.rbut_community_msg)
    RadioButton mRbutCommunityMsg;
    @BindView(R.id.rg_controller)
    RadioGroup mRgController;
    @BindView(R.id.vp_pager)
    CustomViewPager mCustomViewPager;
    @BindView(R.id.red_circle_dot)
    ImageView red_circle_dot;
    @BindView(R.id.title_bar_layout)
    RelativeLayout mTitleBarLayout;

    SparseArray<Fragment> mFragments = new SparseArray<>(3);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        //动态设置头部view的高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = DensityUtils.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight
                    + DensityUtils.dipToPx(this, 50));
            mTitleBarLayout.setLayoutParams(layoutParams);
        }
        List<CommunityMessageBean2> list = CommunityMessage2Dao.getInstance().queryAll();
        // Checking the radio button here happens before initListener registers the listener, so no
        // page switch is fired; the pager starts on item 0 by default.
        mRbutSystemMsg.setChecked(true);
        //初始化界面
        mFragments.append(0, SystemMsgFragment.newInstance());
        // Index 1 must hold a CommunityMsgFragment, because the listener casts it.
        mFragments.append(1, CommunityMsgFragment.newInstance(list, MsgActivity.this));
        // Swiping is turned off so that pages change only through the radio group.
        mCustomViewPager.setPagingEnabled(false);
        mCustomViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance. If the fragment manager restores saved fragments,
                // it may not call this and can keep fragments other than those in mFragments.
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });


        //初始化界面监听
        initListener();
    }

    /**
     * 显示红点
     */
    public void showRedEircleDot(boolean isShowDot) {
        red_circle_dot.setVisibility(isShowDot ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_msg;
    }


    private void initListener() {
        mRgController.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbut_system_msg) {//系统通知
                    // Before leaving the community tab, the fragment is notified through
                    // setCommentMsgOutModed.
                    if (mCustomViewPager.getCurrentItem() == 1) {
                        ((CommunityMsgFragment) mFragments.get(1)).setCommentMsgOutModed();
                    }
                    mCustomViewPager.setCurrentItem(0);

                } else { //社区消息
                    mCustomViewPager.setCurrentItem(1);
                }
            }
        });
        //返回
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
