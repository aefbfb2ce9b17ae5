/*
 * Lists stored reward/punish messages and opens the post behind the one tapped. onCreate reads the
 * unread or all messages from DynamicMessageDao, picks the empty or content state once, binds the
 * list, and writes every listed message back through saveAll. A tap loads the post's detail from
 * the server before opening DynamicDetailActivity.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.DynamicItemBean;
import com.elvafen.rh.bridge.DynamicPersonInfoBean;
import com.elvafen.rh.db.bean.DynamicMessageBean;
import com.elvafen.rh.db.dao.DynamicMessageDao;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.module.recyclerview.model.CommonAdapter;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.LoadingLayout;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * New reward/punish messages screen, opened from the dynamic list's "new message" header
 * ("message_type" extra true for the unread messages only, false or missing for all of them). The
 * listed messages are marked read; a tap opens the post's detail (and, for the unread list,
 * drops the message from it).
 */
public class RewardNewMessageActivity extends BaseActivity {

    /**
     * The same list object is given to the adapter, so removing from it and then calling
     * notifyDataSetChanged updates the rows, and a click position indexes it directly.
     */
    private List<DynamicMessageBean> mMessages = new ArrayList<>();
    /**
     * True for the unread-only list. Only that list drops a message after it is opened.
     */
    private boolean mMessageType = false;
    private CommonAdapter<DynamicMessageBean> mAdapter;

    @Override
    protected int getContentRes() {
        return R.layout.activity_reward_new_message;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.reward_new_message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMessageType = getIntent().getBooleanExtra("message_type", false);
        try {
            // A failed query is only logged. mMessages then keeps its empty field value and the
            // screen shows the empty state.
            mMessages = mMessageType ? DynamicMessageDao.getInstance().queryUnread() : DynamicMessageDao.getInstance().queryAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mMessages == null) {
            mMessages = new ArrayList<>();
        }
        LoadingLayout loadingLayout = (LoadingLayout) findViewById(R.id.ll_reward_loading_layout);
        // The empty or content state is chosen once, from the first load.
        if (mMessages.isEmpty()) {
            loadingLayout.showEmpty();
        } else {
            loadingLayout.showContent();
        }
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_reward_new_message_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CommonAdapter<DynamicMessageBean>(this, R.layout.layout_community_new_message_list_item, mMessages) {
            @Override
            public void convert(ViewHolder holder, List<DynamicMessageBean> items, int position) {
                DynamicMessageBean message = items.get(position);
                DynamicPersonInfoBean sender = message.getSender();
                // A message without a sender shows a blank name. The photo below then gets an
                // empty URL and shows the default head icon.
                holder.setText(R.id.tv_community_new_message_sender_name, sender == null ? "" : sender.getNickname());
                holder.setText(R.id.tv_community_new_message_content, message.getContent());
                // create_time is set in milliseconds when the message is stored.
                holder.setText(R.id.tv_create_time, DateUtils2.formatDateTimeWithSeconds(message.getCreate_time()));
                ImageLoaderUtils.displayImageWithPlaceholder(sender == null ? "" : sender.getUserPhoto(),
                        (ImageView) holder.getView(R.id.riv_community_new_message_user_photo), R.drawable.default_headicon);
            }
        };
        list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                openDynamic(mMessages.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        // Runs once, after the list is bound. Every listed message is written back, whether or not
        // it is ever tapped.
        DynamicMessageDao.getInstance().saveAll(mMessages);
    }

    private void openDynamic(final DynamicMessageBean message) {
        // Nothing opens until the server answers; the stored message holds only the post id.
        PortBusinessApi.getInstance().getDynamicDetail(message.getMessage_id(), new BusinessCallback<DynamicItemBean>() {
            @Override
            public void onSuccess(DynamicItemBean item) {
                // A null detail or a closing screen leaves the message in the list.
                if (item == null || isFinishing()) {
                    return;
                }
                Intent intent = new Intent(RewardNewMessageActivity.this, DynamicDetailActivity.class);
                intent.putExtra("dynamic_bean", item);
                intent.putExtra("village_id", item.village_id);
                startActivity(intent);
                if (mMessageType) {
                    // List.remove(Object) removes the first element equal to this message, the
                    // same object the row was bound to.
                    mMessages.remove(message);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
            }
        });
    }
}
