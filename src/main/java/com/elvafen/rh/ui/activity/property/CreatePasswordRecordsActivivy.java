/*
 * Shows the device's generated temporary pass passwords as a paged list in an activity using a
 * PullToRefreshRecyclerView in both directions. Pulling down reloads from page 0, and pulling up
 * loads the next page. Pages come from PortBusinessApi with the device's Android ID as the token
 * and flow through one callback, which replaces or appends to records, toggles the empty view and
 * updates the paging state. Each row can copy an unused password, share it to WeChat through the
 * public ShareDispatcher, or open the SMS app with a prefilled message. Rows are colored by status
 * through the adapter's applyStatusColors.
 */
package com.elvafen.rh.ui.activity.property;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.LianDongPasswordRecord;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.DoorDataManager;
import com.elvafen.rh.module.business.share.ShareDispatcher;
import com.elvafen.rh.module.recyclerview.model.CommonAdapter;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.dialog.CustomListDialogFragment;
import com.elvafen.rh.ui.view.dialog.OnListItemSelectedListener;
import com.elvafen.rh.ui.view.RoundRectDrawable;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 临时通行密码记录
 */
public class CreatePasswordRecordsActivivy extends BaseActivity {

    /**
     * Wraps the RecyclerView that initViews pulls out with getRefreshableView; refresh callbacks
     * and onRefreshComplete go through this wrapper.
     */
    private PullToRefreshRecyclerView pullRefreshView;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private String token;
    private RecordsAdapter adapter;
    private LinearLayoutManager layoutManager;

    private ClipboardManager clipboardManager;

    /**
     * Created in onCreate and used by the WeChat share option, so it must exist before any share
     * dialog opens.
     */
    public ShareDispatcher shareHelper;

    /**
     * Paging state shared by reload, loadPage and the callback: pageIndex is the next page to
     * request, and noMoreData blocks loads until reload resets it.
     */
    private final int pageSize = 10;
    private int pageIndex = 0;
    private boolean noMoreData = false;

    /**
     * Handed to the adapter at construction and passed again to setDatas after each page, so both
     * work on the same list.
     */
    private List<LianDongPasswordRecord> records = new ArrayList<>();

    /**
     * Index 0 is treated as WeChat in setItemActions, and any other index as SMS.
     */
    private String[] shareOptions = {"发送给微信好友", "通过短信发送"};
    /**
     * Set by initViews; reload does nothing before it is true.
     */
    private boolean initialized = false;

    @Override
    protected int getContentRes() {
        return R.layout.activity_password_records;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("生成记录");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Android ID is passed as the token argument of every page request.
        token = DoorDataManager.getInstance().getAndroidId();
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        initShare();
        shareHelper = new ShareDispatcher(this);

        // initViews must run before reload, since reload returns early until initialized is set at
        // the end of initViews.
        initViews();
        setupListeners();
        reload();
    }


    /**
     * Starts over at page 0; old rows stay until the page-0 response clears them.
     */
    private void reload() {
        if (!initialized) {
            return;
        }
        pageIndex = 0;
        noMoreData = false;
        loadPage();
    }

    /**
     * Pulling down restarts from page 0, while pulling up asks for the page in pageIndex, which
     * the callback has already advanced.
     */
    private void setupListeners() {
        // 设置刷新时动作
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadPage();
            }
        });
    }


    private void initViews() {
        pullRefreshView = (PullToRefreshRecyclerView) findViewById(R.id.recycler_view);
        // BOTH enables the pull-down and pull-up callbacks set in setupListeners.
        pullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        recyclerView = pullRefreshView.getRefreshableView();

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        emptyView = (TextView) findViewById(R.id.records_emptyView);

        // 设置适配器
        adapter = new RecordsAdapter(this, R.layout.records_recycler_item, records);
        recyclerView.setAdapter(adapter);
        initialized = true;
    }


    /**
     * Called from convert on every bind, so the listeners always capture the record currently
     * shown in that row.
     */
    private void setItemActions(ViewHolder holder, final LianDongPasswordRecord record) {
        holder.setOnClickListener(R.id.records_item_copy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = record.getPassword();
                // Copies only the password as plain text, labelled "text".
                ClipData clipData = ClipData.newPlainText("text", password);
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.show(CreatePasswordRecordsActivivy.this, "通行密码\t" + password + "\t复制成功");
            }
        });

        holder.setOnClickListener(R.id.records_item_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomListDialogFragment.show(CreatePasswordRecordsActivivy.this,
                        "请选择分享方式", shareOptions, new OnListItemSelectedListener() {
                    @Override
                    public void onListItemSelected(String content, int position) {
                        // Both branches build the same message from the record's position and
                        // password; choice 0 sends it to WeChat, and any other goes to
                        // sendPasswordSms.
                        if (position == 0) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("前往“").append(record.getPosition()).append("”的临时通行密码为【")
                                    .append(record.getPassword()).append("】,有效期为6小时，请妥善保管与使用");
                            shareHelper.shareTextToWechat(stringBuilder.toString());
                        } else {
                            sendPasswordSms(record.getPosition(), record.getPassword());
                        }
                    }
                });
            }
        });
    }

    /**
     * @param position 地址
     * @param password 密码
     */
    public void sendPasswordSms(String position, String password){
        // Builds the same message text as the WeChat branch, then opens an SMS compose screen with
        // it as the body and no recipient.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("前往“").append(position).append("”的临时通行密码为【")
                .append(password).append("】,有效期为6小时，请妥善保管与使用");
        // 用Intent直接跳转到短信应用，不指定收件人
        Uri smsToUri = Uri.parse("smsto:");
        Intent mIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        mIntent.setType("vnd.android-dir/mms-sms");
        // 短信的正文
        mIntent.putExtra("sms_body", stringBuilder.toString());
        // Started for a result with request code 1002.
        startActivityForResult(mIntent, 1002);
    }

    /**
     * Called by reload and by pull-up. Each early exit calls onRefreshComplete so the pull
     * indicator is released, which also lets a pull-up after the last page simply finish.
     */
    public void loadPage() {
        // 没有数据 则停止刷新
        if (noMoreData) {
            pullRefreshView.onRefreshComplete();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_unavailable);
            pullRefreshView.onRefreshComplete();
            return;
        }

        // Requests page pageIndex of pageSize rows; the callback updates the shared paging state.
        PortBusinessApi.getInstance().getLianDongPasswords(token, pageIndex, pageSize
                , new BusinessCallback<List<LianDongPasswordRecord>>() {
                    @Override
                    public void onSuccess(List<LianDongPasswordRecord> body) {
                        handleRecords(body);
                    }


                    public void handleRecords(List<LianDongPasswordRecord> list) {
                        // Completes the pull indicator first, so it stops even when the list is
                        // null.
                        pullRefreshView.onRefreshComplete();
                        // A null list ends paging and leaves records and views unchanged.
                        if (list == null) {
                            noMoreData = true;
                            return;
                        }
                        // Page 0 replaces the list and later pages append to it.
                        if (pageIndex == 0) {
                            records.clear();
                        }
                        records.addAll(list);
                        // The empty view is shown only when the whole accumulated list is empty,
                        // not when a later page returns none.
                        if (records.size() < 1) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(records);

                        // Example: a first page of 10 gives pageIndex 1 with more allowed; a next
                        // page of 4 gives pageIndex 2 and noMoreData true.
                        pageIndex++;
                        // 如果取得的数据小于pageSize 则说明没有更多数据了
                        noMoreData = list.size() < pageSize;
                    }


                    @Override
                    public void onError(Request call, ResponseException e) {
                        // Only the indicator is released; pageIndex is unchanged, so the next pull
                        // asks for the same page again.
                        pullRefreshView.onRefreshComplete();
                    }
                });
    }


    private class RecordsAdapter extends CommonAdapter<LianDongPasswordRecord> {

        private RecordsAdapter(Context context, int layoutId, List<LianDongPasswordRecord> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, final List<LianDongPasswordRecord> list, int position) {
            // A null entry returns before any view or color is set.
            LianDongPasswordRecord record = list.get(position);
            if (record == null) {
                return;
            }

            holder.setText(R.id.records_item_password, record.getPassword() == null ? "" : record.getPassword());
            holder.setText(R.id.records_item_village_name, record.getPosition() == null ? "" : record.getPosition());
            holder.setText(R.id.records_item_create_time, "生成:" + record.getGenerateTime());

            // 0 shows the copy and share actions, 1 shows the used time and a used icon, 2 shows
            // an expired icon; any other status changes neither visibility nor colors.
            switch (record.getStatus()) {
                // 未使用
                case 0:
                    holder.setVisible(R.id.records_item_copy, true);
                    holder.setVisible(R.id.records_item_share, true);
                    holder.setVisible(R.id.records_item_used_type, false);
                    holder.setVisible(R.id.records_item_used_time, false);
                    // Status 0 gets the normal palette, while used and expired rows both get the
                    // second palette.
                    applyStatusColors(holder, true);
                    break;

                // 已使用
                case 1:
                    holder.setText(R.id.records_item_used_time, "使用:" + record.getUnlockTime());
                    holder.setVisible(R.id.records_item_used_time, true);

                    holder.setVisible(R.id.records_item_copy, false);
                    holder.setVisible(R.id.records_item_share, false);
                    holder.setVisible(R.id.records_item_used_type, true);
                    holder.setImageResource(R.id.records_item_used_type, R.drawable.icon_yishiyong);
                    applyStatusColors(holder, false);
                    break;

                // 已失效
                case 2:
                    holder.setVisible(R.id.records_item_used_time, false);
                    holder.setVisible(R.id.records_item_copy, false);
                    holder.setVisible(R.id.records_item_share, false);
                    holder.setVisible(R.id.records_item_used_type, true);
                    holder.setImageResource(R.id.records_item_used_type, R.drawable.icon_yishixiao);
                    applyStatusColors(holder, false);
                    break;

                default:
                    break;
            }

            setItemActions(holder, record);
        }

        /**
         * Colors the row's dot view and four text views. normal picks one fixed set of colors, and
         * the other set is shared by used and expired rows; in both sets the used-time text gets
         * the same color.
         */
        private void applyStatusColors(ViewHolder holder, boolean normal) {
            // The dot is looked up in the row's convert view by R.id.view_dian, because it is
            // reached here without a ViewHolder helper.
            View dotView = holder.getConvertView().findViewById(R.id.view_dian);
            if (normal) {
                dotView.setBackground(new RoundRectDrawable(Color.parseColor("#14C9CC"), 45.0F));
                holder.setTextColor(R.id.records_item_create_time, Color.parseColor("#262626"));
                holder.setTextColor(R.id.records_item_used_time, Color.parseColor("#262626"));
                holder.setTextColor(R.id.records_item_password, Color.parseColor("#14C9CC"));
                holder.setTextColor(R.id.records_item_village_name, Color.parseColor("#878787"));
                // Returns so the second palette below applies only when normal is false.
                return;
            }
            dotView.setBackground(new RoundRectDrawable(Color.parseColor("#c1c1c1"), 45.0F));
            holder.setTextColor(R.id.records_item_create_time, Color.parseColor("#c1c1c1"));
            holder.setTextColor(R.id.records_item_used_time, Color.parseColor("#262626"));
            holder.setTextColor(R.id.records_item_password, Color.parseColor("#c1c1c1"));
            holder.setTextColor(R.id.records_item_village_name, Color.parseColor("#c1c1c1"));
        }
    }
}
