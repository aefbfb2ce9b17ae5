/*
 * Lists visitor pass codes from AccessControlManager and lets the user send a chosen code by SMS
 * or share it to WeChat. On creation it binds views, builds the adapter over a list it keeps, and
 * loads visitors. The first load shows the manager's cached visitors at once, and a fetch then
 * replaces them on success. Tapping a row opens a bottom popup that dims the window until
 * dismissed, and both share actions build the same message from the default village name and the
 * code.
 */
package com.elvafen.rh.ui.activity.opendoors;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsano.accesscontrol.AccessControlManager;
import com.torsano.accesscontrol.api.bean.DoorVisitor;
import com.torsano.core.callback.Callback;
import com.torsano.core.callback.Result;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.module.business.share.ShareDispatcher;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.adapter.DoorVisitorAdapter;
import com.elvafen.rh.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class GuestPassActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.lv_pwd)
    ListView mLvPwd;

    AccessControlManager accessControl;
    private DoorVisitorAdapter adapter;

    /**
     * The adapter holds this same list, so updateVisitors edits it in place and notifies the
     * adapter rather than replacing the list.
     */
    private ArrayList<DoorVisitor> visitors = new ArrayList<>();

    private ShareDispatcher shareHelper;
    private boolean firstLoad = true;
    /**
     * Set to false when a fetch fails. In that case the list keeps whatever it showed before.
     */
    private boolean loadSuccess = true;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("访客通行码");
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_door_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initAdapter, which calls setAdapter on the bound list view.
        ButterKnife.bind(this);
        initShare();
        initAdapter();

        // Runs after initAdapter because it needs accessControl and adapter to be set.
        loadVisitors();
    }

    private void initAdapter() {
        shareHelper = new ShareDispatcher(this);
        accessControl = AccessControlManager.getInstance(this);
        adapter = new DoorVisitorAdapter(this, visitors);
        mLvPwd.setAdapter(adapter);
        mLvPwd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes visitors directly, which lines up with the adapter
                // because both use the same list.
                showPasswordPopup(view, visitors.get(position).getPassword());
            }
        });
    }

    private void showPasswordPopup(final View parent, final String password) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_window_guest_password, null);
        LinearLayout ll_wx = (LinearLayout) popupView
                .findViewById(R.id.ll_wx);
        LinearLayout ll_friend = (LinearLayout) popupView
                .findViewById(R.id.ll_friend);
        ImageView iv_close = (ImageView) popupView
                .findViewById(R.id.iv_close);

        // 创建PopupWindow对象
        final PopupWindow popupWindow = new PopupWindow(popupView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with outside touch lets a tap outside dismiss the popup.
        // The focusable flag passed to the constructor lets the popup take touches and the back
        // key.
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // 设置动画
        popupWindow.setAnimationStyle(R.style.pop_guest_pwd);
        // 设置PopupWindow显示的位置
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // 设置PopupWindow以外部分的背景颜色
        AndroidUtils.setWindowAlpha(this, 0.5f);
        // 设置PopupWindow消失监听
        popupWindow.setOnDismissListener(new PopupDismissListener());


        // Closing goes through dismiss, which fires PopupDismissListener and restores full window
        // alpha.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The ll_wx row sends the code by SMS, while ll_friend shares the same text to WeChat.
        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms(password);
            }
        });
        ll_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = "前往“" + ZJHApplication.getInstance().getDefaultVillage().getVillageName() + "”的临时通行密码为【" + password + "】" +
                        ",有效期为24小时，请妥善保管与使用";
                shareHelper.shareTextToWechat(content);
            }
        });
    }

    /**
     * Opens an SMS composer with the message prefilled in sms_body, using request code 1002. The
     * village name is read from the application's default village, so one must exist.
     */
    public void sendSms(String password) {
        String content = "前往“" + ZJHApplication.getInstance().getDefaultVillage().getVillageName() + "”的临时通行密码为【" + password + "】" +
                ",有效期为24小时，请妥善保管与使用";
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
        intent.setType("vnd.android-dir/mms-sms");
        intent.putExtra("sms_body", content);
        startActivityForResult(intent, 1002);
    }

    /**
     * Restores window alpha to 1.0 however the popup closes, undoing the 0.5 dimming applied on
     * show.
     */
    private class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // 在Dismiss的时候恢复屏幕对应的参数
            AndroidUtils.setWindowAlpha(GuestPassActivity.this, 1.0f);
        }
    }

    /**
     * The flag is cleared before the cached read, so later calls skip the cache and only fetch. A
     * failed fetch leaves the shown list, cached or previous, as it was.
     */
    public void loadVisitors() {
        boolean isFirst = firstLoad;
        firstLoad = false;
        if (isFirst) {
            updateVisitors(accessControl.getVisitors());
        }

        accessControl.fetchVisitors(new Callback<List<DoorVisitor>>() {
            @Override
            public void onResult(Result<List<DoorVisitor>> result) {
                if (result.isSuccess()) {
                    updateVisitors(result.getData());
                } else {
                    loadSuccess = false;
                }
            }
        });
    }

    /**
     * A null list empties the view. isVisitToday is called on the first visitor only, and the
     * adapter is notified in every case.
     */
    private void updateVisitors(List<DoorVisitor> data) {
        visitors.clear();
        if (data != null) {
            visitors.addAll(data);
            if (!visitors.isEmpty()) {
                DoorVisitor v = visitors.get(0);
                accessControl.isVisitToday(v);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
