/*
 * Sends a follow (跟赏/跟罚) on one reward/punish post. The click handler calls sendFollow, which
 * checks the text and the post, copies the post's recipients, range and kind into the request, and
 * posts it through followDynamic. On success the screen closes with RESULT_OK and no data. On
 * failure it stays open with the server's message, so the user can edit and send again.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.DynamicItemBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 跟赏/跟罚：对一条赏罚令动态追加鲜花或屠刀并附一句话。
 * Started with "dynamic_item_bean" (the post) and "village_id"; answers RESULT_OK once the server
 * took the follow, so the caller reloads the post.
 */
public class CreateCommentActivity extends BaseActivity {

    /**
     * The post being followed, read once in onCreate. It is null when the intent has no
     * "dynamic_item_bean", and then sendFollow sends nothing.
     */
    private DynamicItemBean dynamicItem;
    private EditText contentEdit;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.comments);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dynamicItem = getIntent().getParcelableExtra("dynamic_item_bean");
        contentEdit = (EditText) findViewById(R.id.et_comment_content);
        findViewById(R.id.btn_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFollow();
            }
        });
    }

    private void sendFollow() {
        // Trimmed, so text made only of spaces or line breaks counts as empty and gets the toast
        // instead of a request.
        String text = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(this, R.string.spineA_comment_empty);
            return;
        }
        // With no post there is no message_id to follow, so the tap is dropped without a toast.
        if (dynamicItem == null) {
            return;
        }
        Map<String, Object> requestData = new HashMap<>();
        requestData.put("content", text);
        requestData.put("message_id", dynamicItem.id);
        // The post's own people, so the follow's row names them (CommentListView: to_range 0).
        requestData.put("to_ids", dynamicItem.getTo() == null ? ""
                : CreateRewardPunishActivity.idsOf(dynamicItem.getTo()));
        // to_range is copied from the post unchanged. For sfl_ctype, % 2 keeps only the parity of
        // the post's sfl_type: 0 sends 0, 1 sends 1, 2 sends 0 and 3 sends 1.
        requestData.put("to_range", dynamicItem.getTo_range());
        // The post's kind as CommentListView reads it: 0 flowers, 1 knives; 2 is DynamicDetailActivity's comment.
        requestData.put("sfl_ctype", dynamicItem.getSfl_type() % 2);
        PortBusinessApi.getInstance().followDynamic(requestData, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The reply can arrive after the user has left; a closing activity must not have
                // its result set again.
                if (isFinishing()) return;
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Request request, ResponseException error) {
                if (isFinishing()) return;
                // The error text comes from the ResponseException, not from a local string, and
                // the typed text stays in the field.
                ToastUtils.show(CreateCommentActivity.this, error.getMessage());
            }
        });
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_create_comment;
    }
}
