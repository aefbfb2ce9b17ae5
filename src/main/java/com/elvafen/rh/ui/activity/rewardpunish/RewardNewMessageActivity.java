package com.elvafen.rh.ui.activity.rewardpunish;

import android.os.Bundle;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;

/**
 * New reward/punish messages screen, opened from the dynamic list's "new message" header
 * ("message_type" extra true for the new-message list).
 */
public class RewardNewMessageActivity extends BaseActivity {

    @Override
    protected int getContentRes() {
        return R.layout.activity_reward_new_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
