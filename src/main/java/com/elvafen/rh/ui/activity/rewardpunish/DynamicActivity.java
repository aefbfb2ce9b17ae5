/*
 * Hosts the reward/punish feed. When the user has a default village it adds
 * DynamicNewMainFragment, with its owner and nearby pages, and hides the floating button. Without
 * one it shows the binding prompt and a floating button that opens BindPropertyActivity. Results
 * for request code 2 are passed down to the feed page that is showing.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.module.floatbutton.FloatingActionButton;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.property.BindPropertyActivity;

/**
 * 赏罚令：业主与周围两页的动态（DynamicNewMainFragment）；未绑定小区时显示去绑定的提示。
 */
public class DynamicActivity extends BaseActivity {

    ImageView mDynamicToBoundCommunity;
    RelativeLayout mDynamicCommunityIsNull;
    FrameLayout mFragmentContainer;
    FloatingActionButton mFab;

    @Override
    protected int getContentRes() {
        return R.layout.activity_dynamic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs once, at creation. Binding a village later does not change this screen
        // until it is created again.
        boolean hasCommunity = ZJHApplication.getInstance().getDefaultVillage() != null;
        mDynamicCommunityIsNull.setVisibility(hasCommunity ? View.GONE : View.VISIBLE);
        mFab.setVisibility(hasCommunity ? View.GONE : View.VISIBLE);
        // After a recreation the fragment manager brings the old DynamicNewMainFragment back
        // itself. Adding another one here would stack a second one in the container.
        if (hasCommunity && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new DynamicNewMainFragment())
                    .commit();
        }
    }

    void bindProperty() {
        startActivity(new Intent(this, BindPropertyActivity.class));
    }

    void clickFab() {
        bindProperty();
    }

    /**
     * 送花/锤（请求码 2）由动态页经本页启动：结果交给当前显示的那一页，由它刷新该条动态。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pages are child fragments of the main fragment, so they are found through its child
        // manager and not through this activity's manager.
        Fragment main = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (requestCode == 2 && main != null) {
            for (Fragment page : main.getChildFragmentManager().getFragments()) {
                // Only the page the user sees gets the result, so the other feed page does not
                // reload a post it does not show.
                if (page instanceof DynamicFragment && page.getUserVisibleHint()) {
                    page.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /** 评论输入栏弹出时收起悬浮按钮 */
    public void prepareForCommentInput() {
        // Only hides the button; nothing here shows it again.
        mFab.setVisibility(View.GONE);
    }
}
