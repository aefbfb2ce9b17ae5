/*
 * Contact picker that asks for confirmation and then starts a one-to-one ChatActivity carrying the
 * pending forward_msg_id. The actual send happens in ChatActivity once its chat fragment is ready.
 * The list adapter and the confirm dialog come from the parent activity.
 */
package com.easemob.chatui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elvafen.rh.R;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.utils.DensityUtils;

/**
 * 转发消息：从联系人里选一人，确认后打开与他的聊天页并把消息（forward_msg_id）发过去。
 */
public class ForwardMessageActivity extends PickContactNoCheckboxActivity {

    private String forwardMsgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored as given; a null id reaches ChatActivity, which then sends nothing.
        forwardMsgId = getIntent().getStringExtra("forward_msg_id");
    }

    @Override
    protected void onListItemClick(int position) {
        final User user = mContactAdapter.getItem(position);
        if (user == null) {
            return;
        }
        // Only a null nickname falls back to the account; an empty nickname is shown as is.
        String name = user.getNickname() == null ? user.getAccount() : user.getNickname();
        showConfirmDialog(getString(R.string.forward_message), getString(R.string.confirm_forward_to, name),
                new ISimpleDialogListener() {
                    @Override
                    public void onPositiveClick(int requestCode) {
                        Intent intent = new Intent(ForwardMessageActivity.this, ChatActivity.class);
                        intent.putExtra("userId", DensityUtils.toUsername(user.getUserID()));
                        // chatType 1 makes ChatActivity read its target from userId.
                        intent.putExtra("chatType", 1);
                        intent.putExtra("forward_msg_id", forwardMsgId);
                        startActivity(intent);
                        // The picker closes, so pressing back from the chat does not return to it.
                        finish();
                    }

                    @Override
                    public void onNegativeClick(int requestCode) {
                    }
                });
    }
}
