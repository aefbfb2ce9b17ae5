/*
 * Visitor application screen with two tabs, one for the pass application and one for pass history,
 * each shown as a fragment in one container. The apply fragment is placed first. Switching tabs
 * hides the current fragment, then adds the other on its first use or just shows it afterwards.
 * The activity also passes every touch event to listeners registered through addTouchListener
 * before normal dispatch.
 */
package com.elvafen.rh.ui.activity.property;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 访客申请页面，包括当前申请页面和历史申请页面
 */
public class VisitorsApplyActivity extends BaseActivity {

    /**
     * Tracks which fragment is shown, so a repeat switch to the same fragment does nothing.
     */
    private Fragment currentFragment;

    private PassApplyFragment applyFragment; // 出入证申请页

    private PassHistoryFragment historyFragment; // 出入证历史页

    @Override
    protected int getContentRes() {
        return R.layout.activity_visitors_apply;
    }

    /**
     * 初始化标题
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.visitors_apply);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initShare();
        initTabs();
        initFragments();
    }

    private void initTabs() {
        RadioGroup tabGroup = (RadioGroup) findViewById(R.id.rg_visitors_apply_group);
        RadioButton applyCheck = (RadioButton) findViewById(R.id.rb_visitors_apply_detail);
        // Checked before the listener is attached, so this initial check does not call
        // switchFragment while the fragments are still null.
        applyCheck.setChecked(true);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_visitors_apply_detail:
                        switchFragment(historyFragment, applyFragment);
                        break;
                    case R.id.rb_visitors_apply_history:
                        switchFragment(applyFragment, historyFragment);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    private void initFragments() {
        applyFragment = new PassApplyFragment();
        historyFragment = new PassHistoryFragment();
        // replace puts the apply fragment in the container under the tag "pass_apply".
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, applyFragment, "pass_apply").commit();
        currentFragment = applyFragment;
    }

    public void switchFragment(Fragment from, Fragment to) {
        if (currentFragment != to) {
            currentFragment = to;
            if (!to.isAdded()) {
                // A fragment not yet added is added under the tag "pass_history", and `from` is
                // hidden rather than removed, so its state is kept.
                getSupportFragmentManager().beginTransaction().hide(from).add(R.id.fragment_container, to, "pass_history").commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(from).show(to).commit();
            }
        }
    }

    public interface TouchListener {
        boolean handleTouch(MotionEvent ev);
    }

    private ArrayList<TouchListener> touchListeners = new ArrayList<TouchListener>(10);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each listener sees each event before normal dispatch. Their return values are ignored,
        // so a listener cannot stop the event.
        for (TouchListener tl : touchListeners) {
            tl.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void addTouchListener(TouchListener tl) {
        // Listeners are only ever added here, and the same one added twice is called twice.
        touchListeners.add(tl);
    }

}
