/*
 * Settings screen with a switch for a video-service setting and a house list that is visible only
 * while the switch is on. At creation the views are bound, the switch and list are set from the
 * cached value, and a user-config fetch starts on a background task if a network is available. The
 * switch listener is attached after that, so the initial setChecked calls happen before any
 * listener exists. Toggling posts the new value on a background task, and only a successful result
 * updates the cache and starts or stops talkback.
 */
package com.elvafen.rh.ui.activity.opendoors;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talleno.talkback.visualintercom.VisualIntercomProxy;
import com.torsano.core.callback.Callback;
import com.torsano.core.callback.Result;
import com.torsano.core.module.CacheManager;
import com.torsano.core.module.ParamsEncoder;
import com.torsano.core.network.ApiClient;
import com.torsano.core.network.bean.BaseResponse;
import com.torsano.core.util.ApiHelper;
import com.torsano.core.util.TaskExecutor;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.adapter.HouseListAdapter;
import com.elvafen.rh.ui.view.SwitchButton;
import com.elvafen.rh.utils.NetworkUtils;

import java.util.HashMap;

public class VisualIntercomActivity extends BaseActivity {


    @BindView(R.id.switch_visual_intercom)
    SwitchButton mSwitchVisualIntercom;
    @BindView(R.id.lv_house_list)
    ListView mLvHouseList;
    HouseListAdapter houseAdapter;
    CacheManager cacheManager;
    /**
     * Holds only the switch-state key, so each post carries the latest value over the previous
     * one.
     */
    private HashMap<String, Boolean> params = new HashMap<>();


    @Override
    protected int getContentRes() {
        return R.layout.activity_visual_intercom;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("可视化对讲设置");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to happen before updateViews, which reads both bound views.
        ButterKnife.bind(this);
        updateViews();
        bindSwitchListener();
    }

    private void updateViews() {
        cacheManager = CacheManager.getInstance(this);
        mSwitchVisualIntercom.setChecked(CacheManager.getInstance(this).isVideoServiceEnabled());
        mLvHouseList.setVisibility(CacheManager.getInstance(this).isVideoServiceEnabled() ? View.VISIBLE : View.GONE);
        if (hasNetwork()) {
            // The fetch result goes to an empty callback and is ignored here.
            requestCommunity(this, new Callback<String>() {
                @Override
                public void onResult(Result<String> result) {
                }
            });
        }
        // The fetch runs on a background task, so these reads use whatever the cache holds at this
        // moment.
        mSwitchVisualIntercom.setChecked(CacheManager.getInstance(this).isVideoServiceEnabled());
        mLvHouseList.setVisibility(CacheManager.getInstance(this).isVideoServiceEnabled() ? View.VISIBLE : View.GONE);
        /************ 房号信息列表Start ************/
        houseAdapter = new HouseListAdapter(this, cacheManager.getHouses());
        mLvHouseList.setAdapter(houseAdapter);
    }

    private boolean hasNetwork() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return false;
        }
        return true;
    }

    /**
     * 请求社区信息
     */
    public void requestCommunity(final Context context, final Callback<String> callback) {
        // Both branches pass the response to dispatchResponse, so a null or non-200 response
        // reaches the callback too. A throwable is only printed, and then the callback is not
        // called.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseResponse<String> response = ApiClient.fetchUserConfig(VisualIntercomActivity.this);
                    if (response != null && response.getCode().equals("200")) {
                        ApiHelper.dispatchResponse(context, response, callback);
                    } else {
                        ApiHelper.dispatchResponse(context, response, callback);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void bindSwitchListener() {
        mSwitchVisualIntercom.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The list follows the switch at once, before any request result, and even when no
                // request is sent.
                mLvHouseList.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // Turning the switch on or off sends a request carrying the switch state.
                toggleVideoService(isChecked);
            }
        });
    }

    private void toggleVideoService(final boolean enabled) {
        // Without a network the switch still moves, but nothing is sent and the cache keeps its
        // old value.
        if (hasNetwork()) {
            // The sent value is the switch state.
            params.put("video.service.enabled", enabled);
            postCommunity(this, ParamsEncoder.encode(params), new Callback<String>() {
                @Override
                public void onResult(Result<String> result) {
                    // The cache is set to the sent value only on success, with "0" or "1", and talkback is
                    // started or stopped to match the new cached value.
                    if (result.isSuccess()) {
                        cacheManager.getInstance(VisualIntercomActivity.this).setVideoServiceEnabled(
                                enabled ? "1" : "0"
                        );
                        boolean isEnabled = cacheManager.getInstance(VisualIntercomActivity.this).isVideoServiceEnabled();
                        if (isEnabled) {
                            VisualIntercomProxy.getInstance(VisualIntercomActivity.this).startTalkBack(VisualIntercomActivity.this);
                        } else {
                            VisualIntercomProxy.getInstance(VisualIntercomActivity.this).stopTalkBack(VisualIntercomActivity.this);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs like requestCommunity but saves the encoded body; the callback's isSuccess check then
     * decides whether the cache is updated.
     */
    private void postCommunity(final Context context, final String body, final Callback<String> callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseResponse<String> response = ApiClient.saveUserConfig(context, body);
                    if (response != null && response.getCode().equals("200")) {
                        ApiHelper.dispatchResponse(context, response, callback);
                    } else {
                        ApiHelper.dispatchResponse(context, response, callback);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
