/*
 * Shows the building intercom screen as an always-expanded list of positions, each holding the
 * door machines that can be called, and starts a call session when the screen opens. onCreate
 * binds the views, then initData requests the machine list and the user's intercom info, then
 * connectIntercom gets the shared LianDongHelper and starts the call service with the login
 * account and the device id used as session id. When the list arrives, applyTalkingList copies it
 * into talkingList, which the inner adapter reads directly, and rebuilds the adapter. Tapping a
 * machine row sends a command through the helper, and onDestroy unbinds the helper from this
 * activity.
 */
package com.elvafen.rh.ui.activity.property;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LianDongTalkingListBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.DoorDataManager;
import com.elvafen.rh.http.services.LianDongHelper;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class IntercomActivity extends BaseActivity {

    /**
     * ButterKnife.bind in onCreate fills both view fields; they are null before that call.
     */
    @BindView(R.id.building_talking_view)
    ExpandableListView mExpandableListView;

    @BindView(R.id.title_container)
    FrameLayout mTitleContainer;

    /**
     * The adapter reads this field on every callback, so it is refilled in place rather than
     * replaced; its index is the group position.
     */
    private List<LianDongTalkingListBean> talkingList = new ArrayList<>();
    private TalkingListAdapter adapter;
    /**
     * Device id from DoorDataManager, sent as the session id with the list request and with
     * startCall.
     */
    private String sessionId;
    private LoginJsonBean loginUser;
    private LianDongHelper talkingService;

    private WeakActivityHandler handler;
    /**
     * Number of failed intercom-info requests since the last reset; loadIntercomInfo uses it to
     * limit retries.
     */
    private int retryCount;

    @Override
    protected int getContentRes() {
        return R.layout.activity_intercom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initData, because a list response builds the adapter on
        // mExpandableListView.
        ButterKnife.bind(this);

        initData();
        // talkingService is set only here, after initData, and child clicks rely on it.
        connectIntercom();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("楼宇对讲");
    }

    /**
     * 初始化对讲列表
     */
    private void initAdapter() {
        // A new adapter is made on each list load, and the listeners are registered again with it.
        adapter = new TalkingListAdapter();
        mExpandableListView.setAdapter(adapter);
        setListeners();
        // Every group is expanded because group clicks are swallowed below, so a collapsed group
        // could never be opened; with 3 positions, groups 0, 1 and 2 are expanded.
        final int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            mExpandableListView.expandGroup(i);
        }
    }

    private void setListeners() {
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // groupPosition and childPosition index talkingList and that entry's machine list,
                // the same way the adapter does.
                LianDongTalkingListBean talkingListBean = talkingList.get(groupPosition);
                LianDongTalkingListBean.MachineListBean machineListBean
                        = talkingListBean.getMachine_list().get(childPosition);
                // A null machine entry consumes the click without sending anything.
                if (machineListBean == null)
                    return true;
                // Sends the machine's name, chat id and machine id to the helper for the call.
                talkingService.sendCommand(machineListBean.getMachine_name(),
                        machineListBean.getChatId(), machineListBean.getMachine_id());
                return true;
            }
        });
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the click as handled, so the group neither collapses nor
                // expands and every machine stays visible.
                return true;
            }
        });
    }

    private void initData() {
        sessionId = DoorDataManager.getInstance().getAndroidId();
        loginUser = ZJHApplication.getInstance().getLoginInfo();
        handler = new WeakActivityHandler(this);
        // Both requests only start here; their results arrive later through callbacks.
        loadTalkingList();

        loadIntercomInfo();
    }


    /**
     * 建立对讲系统连接
     */
    private void connectIntercom() {
        talkingService = LianDongHelper.getInstance();
        // The wait dialog is shown before startCall; this activity is passed so the same instance
        // can be unbound in onDestroy.
        talkingService.showWaitDialog(this);
        talkingService.startCall(loginUser.getAccount(), sessionId, this);
    }

    /**
     * 客户端发起请求，请求对讲列表
     */
    private void loadTalkingList() {
        // With no network no request is made and the list stays empty; nothing retries this
        // request.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        PortBusinessApi.getInstance().getLianDongTalkbacks(sessionId, new BusinessCallback<List<LianDongTalkingListBean>>() {
            @Override
            public void onSuccess(List<LianDongTalkingListBean> data) {
                applyTalkingList(data);
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                // On failure the current list is kept and only the loading dialog is dismissed.
                dismissLoadingDialog();
            }
        });
    }

    private void applyTalkingList(List<LianDongTalkingListBean> list) {
        // A null response keeps the current list and adapter.
        if (list == null)
            return;
        // clear plus addAll keeps the same list object the adapter reads.
        talkingList.clear();
        talkingList.addAll(list);
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy and clears the field, so a repeated call skips the
        // unbind.
        if (talkingService != null) {
            talkingService.unbindCallService(this);
            talkingService = null;
        }
        super.onDestroy();
    }

    //楼宇对讲
    public void loadIntercomInfo() {
        // Reads the device id again into a local that shadows the field, from the same source
        // initData uses.
        String sessionId = DoorDataManager.getInstance().getAndroidId();
        long villageId = ZJHApplication.getInstance().getVillageId();
        // With a village id of 0 the method returns without a request and without scheduling a
        // retry.
        if (villageId == 0)
            return;

        PortBusinessApi.getInstance().getLianDongUserInfo(sessionId, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String data) {
                applyInfo(data);
            }

            private void applyInfo(String data) {

            }

            @Override
            public void onError(Request call, ResponseException exception) {
                // Errors 1 to 5 each schedule another call after 10 seconds; the 6th resets the
                // counter to 0 and stops, so a run of failures makes at most 6 requests. A success
                // does not touch the counter.
                retryCount++;
                if (retryCount < 6) {
                    // The handler was created on the main thread in initData, so the retry runs
                    // there; 10 * 1000 ms is 10 seconds.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadIntercomInfo();
                        }
                    }, 10 * 1000);
                } else {
                    retryCount = 0;
                }
            }
        });
    }

    //对讲列表的适配器
    private class TalkingListAdapter extends BaseExpandableListAdapter {


        @Override
        public int getGroupCount() {
            return talkingList == null ? 0 : talkingList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null group or a null machine list counts as no children, so that group shows only
            // its header.
            LianDongTalkingListBean talkingListBean = talkingList.get(groupPosition);
            return talkingListBean == null ? 0 : (talkingListBean.getMachine_list() == null ? 0
                    : talkingListBean.getMachine_list().size());
        }

        @Override
        public Object getGroup(int groupPosition) {
            return talkingList == null ? null : talkingList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            LianDongTalkingListBean talkingListBean = talkingList.get(groupPosition);
            return talkingListBean == null ? null : (talkingListBean.getMachine_list() == null
                    ? null : talkingListBean.getMachine_list().get(childPosition));
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            LianDongTalkingListBean talkingListBean = talkingList.get(groupPosition);
            return talkingListBean == null ? 0 : childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Group and child rows inflate the same layout, but a group holder looks up only
            // groupNameView and a child holder only doorNameView, so each row shows just its own
            // TextView.
            final LianDongTalkingListBean talkingListBean = talkingList.get(groupPosition);
            if (talkingListBean == null)
                return null;
            ItemViewHolder holder;
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = LayoutInflater.from(IntercomActivity.this).inflate
                        (R.layout.building_talk_fragment_list_item, parent, false);
                holder.groupNameView = (TextView) convertView.findViewById(R.id.building_village_name);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            // The header text is the entry's position string.
            holder.groupNameView.setText(talkingListBean.getPosition());
            holder.groupNameView.setVisibility(View.VISIBLE);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            final LianDongTalkingListBean talkingListBean = talkingList.get(groupPosition);
            if (talkingListBean == null)
                return null;
            final LianDongTalkingListBean.MachineListBean machineListBean = talkingListBean.getMachine_list().get(childPosition);
            if (machineListBean == null)
                return null;
            TalkingListAdapter.ItemViewHolder holder;
            if (convertView == null) {
                holder = new TalkingListAdapter.ItemViewHolder();
                convertView = LayoutInflater.from(IntercomActivity.this).inflate
                        (R.layout.building_talk_fragment_list_item, parent, false);
                holder.doorNameView = (TextView) convertView.findViewById(R.id.building_village_doors_name);
                convertView.setTag(holder);
            } else {
                holder = (TalkingListAdapter.ItemViewHolder) convertView.getTag();
            }
            holder.doorNameView.setVisibility(View.VISIBLE);
            // A null machine name is shown as empty text.
            holder.doorNameView.setText(machineListBean.getMachine_name() == null ? ""
                    : machineListBean.getMachine_name());
            return convertView;
        }

        /**
         * Stored in the row's tag so a recycled row skips findViewById.
         */
        private class ItemViewHolder {
            private TextView groupNameView;
            private TextView doorNameView;
        }

    }

    /**
     * Holds the activity only through a WeakReference, and handleMessage returns as soon as that
     * reference has been cleared.
     */
    private static final class WeakActivityHandler extends Handler {
        private WeakReference<IntercomActivity> activityRef;

        private WeakActivityHandler(IntercomActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            IntercomActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            final int what = msg.what;
        }
    }

}
