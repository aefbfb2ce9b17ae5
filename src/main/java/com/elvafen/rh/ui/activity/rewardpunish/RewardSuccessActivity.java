/*
 * A confirmation screen with a title and one button, and the button only closes it.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import android.os.Bundle;
import android.view.View;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;

/**
 * Shown after a reward is paid for a village the user has no cottage in; the button closes it.
 */
public class RewardSuccessActivity extends BaseActivity {

    @Override
    protected int getContentRes() {
        return R.layout.activity_reward_success;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.reward_success);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.reward_success_done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so the screen that opened it gets RESULT_CANCELED.
                finish();
            }
        });
    }
}
