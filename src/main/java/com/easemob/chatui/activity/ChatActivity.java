/*
 * Hosts one ChatFragment for a one-to-one or group conversation, chosen by the chatType extra, and
 * finishes at once when the target id is missing. A fragment lifecycle callback waits until the
 * fragment's view exists, then sets the title, wires the fragment's back button to finish, and
 * sends any pending forwarded message. onNewIntent keeps this page only when the target is the
 * same. pointToSkillGroup lets callers insert a message into the conversation and refresh the
 * fragment's list.
 */
package com.easemob.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.elvafen.rh.R;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.http.services.ContactService;
import com.elvafen.rh.module.easemob.ChatFragment;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.DensityUtils;

/**
 * 聊天页：单聊或群聊（聊天室），页面内容由 ChatFragment 提供。
 * 启动参数：chatType 1 单聊（userId 为对方账号），2 群聊、3 聊天室（groupId 为群 id）。
 * 缺少对方账号时直接关闭。
 */
public class ChatActivity extends BaseActivity {

    private static final int CHATTYPE_SINGLE = 1;

    /** 正在播放的语音消息 id（语音条目在没有 fragment 时读取） */
    public String mPlayMsgId;

    /**
     * Holds the peer account for one-to-one chats or the group id otherwise, and is used as the
     * conversation id.
     */
    private int chatType;
    private String toChatUsername;
    private ChatFragment chatFragment;

    @Override
    protected int getContentRes() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 1, so an Intent without chatType is treated as a one-to-one chat and read
        // from userId.
        chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
        if (chatType == CHATTYPE_SINGLE) {
            toChatUsername = getIntent().getStringExtra("userId");
        } else {
            toChatUsername = getIntent().getStringExtra("groupId");
        }
        // Without a target there is nothing to load, so the page closes before the callback is
        // registered or a fragment is added; chatFragment then stays null, which getRecyclerView
        // tolerates.
        if (TextUtils.isEmpty(toChatUsername)) {
            finish();
            return;
        }

        // 会话页自带的返回键关闭本页
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle state) {
                // The callback is registered non-recursively, so it sees only fragments placed
                // directly in this activity. The view check matters because the findViewById calls
                // below need it.
                if (f instanceof ChatFragment && f.getView() != null) {
                    // the page hands its input bar over hidden
                    showBottomBar(true);
                    // The forwarded message is sent only after the fragment has been created.
                    forwardPendingMessage((ChatFragment) f);
                    TextView title = (TextView) f.getView().findViewById(R.id.tv_title_center);
                    if (title != null) {
                        title.setText(chatTitle());
                    }
                    View back = f.getView().findViewById(R.id.ib_back);
                    if (back != null) {
                        back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                }
            }
        }, false);

        // Only a fresh start adds the fragment. After recreation the fragment manager restores it,
        // and adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            chatFragment = ChatFragment.newInstance(toChatUsername, chatType, null);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_chat_container, chatFragment)
                    .commit();
        } else {
            // Re-link the field to the restored fragment so getRecyclerView and pointToSkillGroup
            // keep working after recreation.
            chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.fl_chat_container);
        }
    }

    /**
     * 标题：单聊显示对方昵称（本地没有资料时显示账号），群聊显示群 id。
     */
    private String chatTitle() {
        if (chatType == CHATTYPE_SINGLE) {
            User user = ContactService.getInstance().getUser(DensityUtils.toUserId(toChatUsername));
            if (user != null) {
                // Title fallback order: nickname if non-empty, else account. Chats with no local
                // user, and all group chats, show the raw id.
                return TextUtils.isEmpty(user.getNickname()) ? user.getAccount() : user.getNickname();
            }
        }
        return toChatUsername;
    }

    /**
     * 从转发页进入时（带 forward_msg_id），把那条消息发给当前会话，只发一次。
     */
    private void forwardPendingMessage(ChatFragment fragment) {
        String forwardMsgId = getIntent().getStringExtra("forward_msg_id");
        if (TextUtils.isEmpty(forwardMsgId)) {
            return;
        }
        // Removed before sending, so a later call with the same Intent finds no id and returns
        // early.
        getIntent().removeExtra("forward_msg_id");
        EMMessage message = EMChatManager.getInstance().getMessage(forwardMsgId);
        if (message != null) {
            fragment.forwardMessage(message);
        }
    }

    /**
     * 点击通知栏进入时，若是另一个会话则重新打开聊天页。
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Applies the same rule as onCreate for choosing the target id from the new Intent.
        String username = intent.getIntExtra("chatType", CHATTYPE_SINGLE) == CHATTYPE_SINGLE
                ? intent.getStringExtra("userId") : intent.getStringExtra("groupId");
        if (toChatUsername != null && toChatUsername.equals(username)) {
            return;
        }
        // Any other target, including a missing one, closes this page and starts a fresh instance
        // with the new Intent instead of retargeting this one.
        finish();
        startActivity(intent);
    }

    /**
     * Null before a fragment exists or after an early finish.
     */
    public RecyclerView getRecyclerView() {
        return chatFragment == null ? null : chatFragment.getRecyclerView();
    }

    /**
     * 把消息归到会话的排队队列（技能组）后加入当前会话并刷新列表，随后由调用方发出。
     */
    public void pointToSkillGroup(EMMessage message) {
        if (chatFragment != null) {
            // Tagging comes first, so the message is already tagged when it is added to the
            // conversation.
            chatFragment.attachQueueName(message);
        }
        EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        conversation.addMessage(message);
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
            // Scroll to the last row so the newly added message is visible.
            recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        }
    }
}
