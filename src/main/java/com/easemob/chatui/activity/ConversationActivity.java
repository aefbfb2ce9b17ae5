/*
 * Shows a list of chat conversations, fixed to the two conversations keyed "ojzh-gonggao" and
 * "ojzh-zaobao" and fetched from EMChatManager. Each onResume rebuilds the list through refresh,
 * loadConversationsWithRecentChat, sortConversationsList and prepareSortData, then registers the
 * activity for chat events until onStop. New-message, offline-message and conversation-list events
 * re-run refresh on the UI thread. Tapping either fixed conversation opens CommunityNoticeActivity
 * through clickCommunityNotice, which relies on the fixed order these methods produce. A
 * long-press context menu deletes the chosen conversation.
 */
package com.easemob.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.adapter.ConversationAdapter;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.utils.LoginChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * 会话列表
 */
public class ConversationActivity extends BaseActivity implements OnCreateContextMenuListener, EMEventListener {

    /**
     * Backing list handed to the adapter in onCreate; refresh clears and refills this same
     * instance instead of replacing it, so the adapter keeps pointing at the data being shown.
     */
    private List<EMConversation> mConversationList = new ArrayList<EMConversation>();
    private ConversationAdapter mAdapter;
    public ListView mListView;

    @Override
    protected int getContentRes() {
        return R.layout.activity_conversation_history;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView = (ListView) findViewById(R.id.list);
        // onCreate runs before onResume, so the adapter already exists when the first refresh
        // calls notifyDataSetChanged.
        mAdapter = new ConversationAdapter(this, 1, mConversationList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the two notice usernames react to a tap; clickCommunityNotice then picks
                // the target by list position, not by this username.
                String fromWhere = mAdapter.getItem(position).getUserName();
                if ("ojzh-gonggao".equals(fromWhere)) {
                    clickCommunityNotice(position);
                    return;
                }
                if ("ojzh-zaobao".equals(fromWhere)) {
                    clickCommunityNotice(position);
                    return;
                }
            }

        });
    }

    /**
     * Reopens MainActivity with the show_page_index extra; FLAG_ACTIVITY_CLEAR_TOP makes Android
     * finish any activities above an existing MainActivity in the task rather than stacking a new
     * one.
     */
    private void gotoHouseKeeperPage() {
        Intent intent = new Intent (this, MainActivity.class);
        intent.putExtra("show_page_index", 152);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("首页", "消息", null, false);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The delete_message item passes true as the third deleteConversation argument and
        // delete_conversation passes false; any other item leaves handled false, so the call falls
        // through to the superclass.
        boolean deleteMessage = false;
        boolean handled = true;
        if (item.getItemId() == R.id.delete_message) {
            deleteMessage = true;
        } else if (item.getItemId() == R.id.delete_conversation) {
            deleteMessage = false;
        } else {
            handled = false;
        }
        // The menu info's position indexes the adapter, which shows mConversationList, so this is
        // the conversation that was long-pressed.
        EMConversation tobeDeleteCons = mAdapter.getItem(((AdapterContextMenuInfo) item.getMenuInfo()).position);
        // 删除此会话
        EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), deleteMessage);
        mAdapter.remove(tobeDeleteCons);
        mAdapter.notifyDataSetChanged();
        return handled ? true : super.onContextItemSelected(item);
    }

    /**
     * Called from onResume and from onEvent through runOnUiThread; the null check covers calls
     * made before onCreate has built the adapter.
     */
    public void refresh() {
        mConversationList.clear();
        List<EMConversation> conversations = loadConversationsWithRecentChat();
        if (conversations != null) {
            mConversationList.addAll(conversations);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取消息记录
     */
    private List<EMConversation> loadConversationsWithRecentChat() {
        // Only these two usernames are ever loaded, so the sort step below never receives any
        // other conversation from this path.
        Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
        conversations.put("ojzh-gonggao", EMChatManager.getInstance().getConversation("ojzh-gonggao"));
        conversations.put("ojzh-zaobao", EMChatManager.getInstance().getConversation("ojzh-zaobao"));
        return sortConversationsList(conversations);
    }

    /**
     * 处理一些需要专门进行处理的会话----管家、礼盒
     *
     * @param Conversations
     */
    private void handleSpecialSessions(Hashtable<String, EMConversation> Conversations) {
        // 沟通管家特殊化
        if (Conversations.containsKey("ojzh-giftbox")) {
            // Drops the gift box and guanjia1 entries, so neither can reach the sort step; the
            // removed values are held only in locals.
            EMConversation giftboxConversation = Conversations.remove("ojzh-giftbox");
        }
        if (Conversations.containsKey("ojzh-guanjia1")) {
            EMConversation serviceConversation = Conversations.remove("ojzh-guanjia1");
        }
        // 公告特殊化----已登录时获取
        if (!Conversations.containsKey("ojzh-gonggao")) {
            // A missing notice entry is fetched only while the chat client reports a login, and is
            // stored only when the lookup returns non-null.
            EMConversation conversation = null;
            if (EMChat.getInstance().isLoggedIn()) {
                conversation = EMChatManager.getInstance().getConversation("ojzh-gonggao");
            }
            if (conversation != null) {
                Conversations.put("ojzh-gonggao", conversation);
            }
        }
        if (!Conversations.containsKey("ojzh-zaobao")) {
            EMConversation conversation = null;
            if (EMChat.getInstance().isLoggedIn()) {
                conversation = EMChatManager.getInstance().getConversation("ojzh-zaobao");
            }
            if (conversation != null) {
                Conversations.put("ojzh-zaobao", conversation);
            }
        }
    }

    /**
     * 加入默认消息
     *
     * @param conversation
     */
    private void addDefaultGreeting(EMConversation conversation) {
        // Builds an incoming text message from "ojzh-guanjia1" to the current user, saves it
        // locally, and marks it read so it adds no unread count.
        EMMessage sysMessage = EMMessage.createReceiveMessage(Type.TXT);
        sysMessage.setChatType(ChatType.Chat);
        sysMessage.setFrom("ojzh-guanjia1");
        sysMessage.setTo(EMChatManager.getInstance().getCurrentUser());
        // The random id is kept in s2 because the same id is needed later to mark exactly this
        // message as read.
        String s2 = UUID.randomUUID().toString();
        sysMessage.setMsgId(s2);
        sysMessage.addBody(new TextMessageBody(getString(R.string.chat_default_words)));
        EMChatManager.getInstance().saveMessage(sysMessage);
        conversation.markMessageAsRead(s2);
    }

    /**
     * 根据最后一条消息的时间排序
     *
     * @param conversations
     */
    private List<EMConversation> sortConversationsList(Hashtable<String, EMConversation> conversations) {
        // list collects the fixed notice entries, and sortList collects timestamped entries for
        // every other conversation.
        List<Pair<Long, EMConversation>> sortList = new LinkedList<Pair<Long, EMConversation>>();
        List<EMConversation> list = new ArrayList<EMConversation>();
        // sortList: lastMsgTime, conversation
        prepareSortData(conversations, sortList, list);
        // If sorting throws, the error is only printed, and sortList is still appended in its
        // existing order.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sorted entries go after the fixed ones, so with an extra conversation the order is
        // gonggao, zaobao, then newest first.
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    private void prepareSortData(Hashtable<String, EMConversation> conversations, List<Pair<Long, EMConversation>> sortList, List<EMConversation> list) {
        // Locks the Hashtable so that its other synchronized operations cannot run while keySet is
        // being walked.
        synchronized (conversations) {
            for (String username : conversations.keySet()) {
                // 不需要排序: 公告放在最前, ojzh-zaobao 放在最后
                if ("ojzh-gonggao".equals(username)) {
                    // Inserting at index 0 keeps gonggao first whatever order the Hashtable gives:
                    // zaobao first yields [zaobao], then [gonggao, zaobao]; gonggao first yields
                    // [gonggao], then [gonggao, zaobao].
                    list.add(0, conversations.get(username));
                    continue;
                }
                if ("ojzh-zaobao".equals(username)) {
                    // Appending at the current size places zaobao after whatever list already
                    // holds; with only the two fixed keys it always ends up at index 1.
                    list.add(list.size(), conversations.get(username));
                    continue;
                }
                EMConversation conversation = conversations.get(username);
                // Conversations with no messages, and chat rooms, are skipped entirely and appear
                // in neither list; the size check also guarantees getLastMessage has a message to
                // return.
                if (conversation.getAllMessages().size() != 0 && conversation.getType() != EMConversationType.ChatRoom) {
                    EMMessage lastMessage = conversation.getLastMessage();
                    sortList.add(new Pair<Long, EMConversation>(lastMessage.getMsgTime(), conversation));
                }
            }
        }
    }

    /**
     * 根据最后一条消息的时间排序,使用Collections.sort方法
     *
     * @param sortList
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> sortList) {
        Collections.sort(sortList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                // Orders by descending message time: for times 100 and 200, con2 greater returns
                // 1, so 200 sorts first and the newest chat leads; equal times return 0 and keep
                // their relative order.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads before registering, so events that arrived while the activity was stopped are
        // reflected once it becomes visible again.
        refresh();
        EMChatManager.getInstance().registerEventListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here pairs with the registration in onResume, so no refresh is triggered
        // while the activity is not visible.
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            // The notifier is called right away on the event's own thread, and only the list
            // rebuild is posted to the UI thread.
            case EventNewMessage: {
                EMMessage message = (EMMessage) event.getData();
                // 提示新消息
                HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                // refresh changes the adapter's backing list and notifies the adapter, so it is
                // posted to the UI thread rather than run on the thread delivering the event.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
                break;
            }
            case EventOfflineMessage: {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        refresh();
                    }
                });
                break;
            }

            case EventConversationListChanged: {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
                break;
            }

            default:
                break;
        }

    }

    private void clickCommunityNotice(final int position) {
        // Position 1 is zaobao because prepareSortData keeps gonggao at 0 and zaobao at 1; it
        // opens with no login check, while any other position goes through LoginChecker first.
        if (position == 1) {
            mConversationList.get(position).markAllMessagesAsRead();
            Intent intent = new Intent(ConversationActivity.this, CommunityNoticeActivity.class);
            intent.putExtra("im_from_where", "ojzh-zaobao");
            startActivity(intent);
            return;
        }
        // The gonggao notice opens only when LoginChecker calls success; its messages are marked
        // read inside the callback, so a failed check leaves them unread.
        LoginChecker
                .getInstance()
                .checkHouseBeforeSuccess(ConversationActivity.this, new LoginChecker.SuccessCallback() {

                    @Override
                    public void success() {
                        // 公告
                        mConversationList.get(position).markAllMessagesAsRead();
                        Intent intent = new Intent(ConversationActivity.this, CommunityNoticeActivity.class);
                        intent.putExtra("im_from_where", "ojzh-gonggao");
                        startActivity(intent);
                    }
                });
    }

    private void gotoChatingActivity(EMConversation conversation, String username) {
        Intent intent = new Intent(ConversationActivity.this, ChatActivity.class);
        // Chat rooms send chatType 3 and other group conversations send chatType 2, both with the
        // username as groupId; one-to-one chats send only userId.
        if (conversation.isGroup()) {
            if (conversation.getType() == EMConversationType.ChatRoom) {
                // chat room
                intent.putExtra("chatType", 3);
                intent.putExtra("groupId", username);
            } else {
                // group chat
                intent.putExtra("chatType", 2);
                intent.putExtra("groupId", username);
            }

        } else {
            // it's single chat
            intent.putExtra("userId", username);
        }
        startActivity(intent);
    }
}
