/*
 * Adapter for a chat message list that reads its messages from the chat SDK conversation for one
 * chat id and shows them through per-type row delegates. Loading and scrolling are queued as
 * Handler messages: what 0 reloads the list, 1 scrolls to the last row and 2 scrolls to the row in
 * arg1. The public methods only queue these codes, so all list updates run on the Handler's thread
 * in order. A load posted before a scroll is therefore applied before that scroll runs. The loaded
 * list is kept in messages and also handed to the base adapter.
 */
package com.elvafen.rh.module.recyclerview.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.activity.ChatActivity;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.http.services.ContactService;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.DensityUtils;

import java.util.List;

/**
 * 代理各种子类型 Callback
 */
public class ChatRowCallback extends MultiItemTypeAdapter<EMMessage> {

    /**
     * Uses the no-argument Handler constructor, which binds to the Looper of the creating thread,
     * so the adapter must be built on a thread that has one. Messages then run one at a time in
     * the order they were sent.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadMessages();
                    break;
                case 1: // 滚动到最后一条消息
                    // Scrolling needs the ChatActivity's RecyclerView. If the data is null or
                    // empty, nothing scrolls.
                    if (activity instanceof ChatActivity) {
                        RecyclerView recyclerView = ((ChatActivity)activity).getRecyclerView();
                        if (getDatas() == null) {
                            return;
                        }
                        if(getDatas().size() > 0) {
                            recyclerView.scrollToPosition(getDatas().size() - 1);
                        }
                    }
                    break;
                case 2: // 滚动到指定条
                    int index = msg.arg1;
                    if (activity instanceof ChatActivity) {
                        RecyclerView recyclerView = ((ChatActivity)activity).getRecyclerView();
                        // A negative arg1 is ignored, so callers can pass -1 when no row was
                        // found.
                        if (index >= 0) {
                            recyclerView.scrollToPosition(index);
                        }
                    }
                    break;
            }
        }
    };

    private BaseActivity activity;
    private EMConversation conversation;
    private String chatId;
    private User user;
    /**
     * Set only by loadMessages; countMessages and getMessageAt read this list, so they show the
     * last completed load.
     */
    private List<EMMessage> messages;

    /**
     * The conversation is fetched right away, and the delegates are created after user is set,
     * because most delegates receive user in their constructor.
     */
    public ChatRowCallback(BaseActivity activity, String chatId) {
        super(activity);
        this.context = activity;
        this.activity = activity;
        this.chatId = chatId;
        this.conversation = EMChatManager.getInstance().getConversation(chatId);
        // user is looked up only for some chat ids; otherwise it stays null, and the delegates'
        // bindUserInfo checks for a null user.
        if (!"".equals(chatId)) {
            user = ContactService.getInstance().getUser(DensityUtils.parseId(chatId));
        }

        initDelegates();
    }

    /**
     * Each delegate claims messages through its own isForViewType test; the business-card delegate
     * is added first, ahead of the plain received-text delegate.
     */
    private void initDelegates() {

        addDelegate(new ReceivedBusinessCardDelegate(activity, user, chatId)); // business card 自定义类型

        addDelegate(new ReceivedTextDelegate(activity, user, chatId, this, null)); // received text
        addDelegate(new SentTextItemDelegate(activity, this, null)); // sent text
        addDelegate(new SentPictureDelegate(activity, this, null)); // sent image
        addDelegate(new ReceivedPictureHolder(activity, user, chatId, this, null)); // receive image
        addDelegate(new ReceivedVideoItemDelegate(activity, user, chatId, this)); // receive video
        addDelegate(new SentVideoItemDelegate(activity)); // sent video
        addDelegate(new ReceivedVoiceItemDelegate(activity, user, chatId, this, null)); // receive voice
        addDelegate(new SentFileDelegate(activity, this, null, null)); // sent files
        addDelegate(new ReceivedLocationDelegate(activity, user, chatId)); // receive location
        addDelegate(new SentLocationHolder(activity, this, null)); // sent location
    }

    /**
     * 获取 messages
     */
    private void loadMessages() {
        // Reads the full message list from the conversation and calls getMessage for each index
        // before passing the list to the base adapter with setDatas.
        messages = conversation.getAllMessages();
        int msgCount = messages == null ? 0 : messages.size();
        for (int i = 0; i < msgCount; i++) {
            conversation.getMessage(i);
        }
        setDatas(messages);
    }

    /*********************************** business logic ********************************/

    public void requestLoad() {
        // Skips sending when a load is already queued, so a burst of refresh calls results in one
        // reload.
        if (handler.hasMessages(0)) return;
        Message msg = handler.obtainMessage(0);
        handler.sendMessage(msg);
    }

    /**
     * 发送的消息，通知 adapter 并滚动到最后一条消息
     */
    public void notifyAndScroll() {
        // The load is queued before the scroll, so the scroll runs against the freshly loaded
        // list. Unlike requestLoad, this always queues a new load.
        handler.sendMessage(handler.obtainMessage(0));
        handler.sendMessage(handler.obtainMessage(1));
    }

    public int countMessages() {
        return messages == null ? 0 : messages.size();
    }

    /**
     * 滚动到特定消息
     * @param index position of message in adapter
     */
    public void scrollToMessage(int index) {
        // Reloads first, then scrolls to index once the load has been handled.
        handler.sendMessage(handler.obtainMessage(0));
        Message message = handler.obtainMessage(2);
        message.arg1 = index;
        handler.sendMessage(message);
    }

    /**
     * Returns null before the first load or when index is past the end of the list.
     */
    public EMMessage getMessageAt(int index) {
        if (messages != null && index < messages.size()) {
            return messages.get(index);
        }
        return null;
    }

    /**
     * A row's message changed (sent or failed): reload and show the last message.
     */
    public void onMessageChanged() {
        notifyAndScroll();
    }

    public void refreshAndScroll() {
        notifyAndScroll();
    }

    public void refresh() {
        requestLoad();
    }

    /**
     * A picture finished sending (or failed): reload the list.
     */
    public void onSendFinished() {
        requestLoad();
    }

    /**
     * A service skill was picked and its message sent: reload and show the last message.
     */
    public void onSkillSelected() {
        notifyAndScroll();
    }
}
