/*
 * Hosts a single ChatFragment with the housekeeper account in this activity's container. It also
 * turns on the base activity's bottom bar as soon as any fragment of this manager reaches its
 * activity-created state.
 */
package com.elvafen.rh.ui.activity.property;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elvafen.rh.R;
import com.elvafen.rh.module.easemob.ChatFragment;
import com.elvafen.rh.ui.activity.BaseActivity;

/**
 * 管家聊天页：单独打开的私人管家会话（ChatFragment 与 "ojzh-guanjia1" 单聊），由超级前台和意见反馈进入；
 * 会话页自带标题栏，其返回键关闭本页。
 */
public class MyChatActivity extends BaseActivity {

    /** The housekeeper's chat account. */
    public static final String HOUSEKEEPER_ACCOUNT = "ojzh-guanjia1";

    @Override
    protected int getContentRes() {
        return R.layout.activity_my_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the chat page hands its input bar over hidden: shown once the page is ready
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle state) {
                showBottomBar(true);
            }
        }, false);
        // On a restore the manager re-creates the existing fragment, so adding only on first
        // create keeps one chat page in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_my_chat_container, ChatFragment.newInstance(HOUSEKEEPER_ACCOUNT, 1, null))
                    .commit();
        }
    }
}
