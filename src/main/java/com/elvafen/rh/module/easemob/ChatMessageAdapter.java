/*
 * Drives a RecyclerView for one Easemob conversation, with one view delegate per kind of message.
 * The constructor logs in from saved login info if needed, fetches the conversation, looks up the
 * contact unless the id is "ojzh-guanjia1", and registers the delegates. Reloading and scrolling
 * all go through one Handler: code 0 reloads from the conversation, code 1 scrolls to the last
 * item and code 2 scrolls to arg1. The handler runs them in the order they were queued, so a
 * reload queued before a scroll is done first. The messages field holds the list last given to
 * setItems.
 */
package com.elvafen.rh.module.easemob;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.http.services.ContactService;
import com.elvafen.rh.module.recyclerview.adapter.ReceivedFileDelegate;
import com.elvafen.rh.module.recyclerview.adapter.ReceivedLocationDelegate;
import com.elvafen.rh.module.recyclerview.adapter.ReceivedPictureDelegate;
import com.elvafen.rh.module.recyclerview.adapter.ReceivedPictureHolder;
import com.elvafen.rh.module.recyclerview.adapter.ReceivedTextDelegate;
import com.elvafen.rh.module.recyclerview.adapter.ReceivedVideoItemDelegate;
import com.elvafen.rh.module.recyclerview.adapter.ReceivedVoiceItemDelegate;
import com.elvafen.rh.module.recyclerview.adapter.SentLocationHolder;
import com.elvafen.rh.module.recyclerview.adapter.SentPictureDelegate;
import com.elvafen.rh.module.recyclerview.adapter.SentTextItemDelegate;
import com.elvafen.rh.module.recyclerview.adapter.SentVideoItemDelegate;
import com.elvafen.rh.module.recyclerview.adapter.SentVoiceDelegate;
import com.elvafen.rh.module.recyclerview.adapter.SystemTextDelegate;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends MultiItemTypeAdapter<EMMessage> {

	private String conversationId;
	private EMConversation conversation;
	private List<EMMessage> messages;
	private User user;
	private RecyclerView recyclerView;
	private ChatCallback callback;
	private BaseActivity activity;
	private ChatFragment fragment;

	public Fragment getFragment() {
		return fragment;
	}

	public ChatMessageAdapter(BaseActivity activity, String conversationId, ChatCallback callback,
							  ChatFragment fragment) {
		super(activity);
		this.conversationId = conversationId;
		this.context = activity;
		this.callback = callback;
		this.fragment = fragment;
		this.activity = activity;
		this.recyclerView = fragment.getRecyclerView();

		// If not logged in and no saved login exists, the constructor returns early. Then
		// conversation and user stay null, no delegates are registered, and loadMessages returns
		// without doing anything.
		if (!EMChat.getInstance().isLoggedIn()) {
			LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
			if (loginJsonBean == null) {
				return;
			}
			this.activity.loginEasemob(loginJsonBean);
			conversation = EMChatManager.getInstance().getConversation(conversationId);
		} else {
			conversation = EMChatManager.getInstance().getConversation(conversationId);
		}

		// No contact is looked up for this id, so user stays null and the delegates below receive
		// null.
		if (!"ojzh-guanjia1".equals(conversationId)) {
			user = ContactService.getInstance().getUser(DensityUtils.toUserId(conversationId));
		}
		initAdapters();
	}

	/**
	 * Each received-message delegate gets the contact user, which may be null. Several delegates
	 * also get this adapter or the fragment so they can call back into them.
	 */
	private void initAdapters() {
		addItemViewDelegate(new ReceivedFileDelegate(activity, user, conversationId));
		addItemViewDelegate(new ReceivedTextDelegate(activity, user, conversationId, null, this));
		addItemViewDelegate(new SentTextItemDelegate(activity, null, this));
		addItemViewDelegate(new SentPictureDelegate(activity, null, this));
		addItemViewDelegate(new ReceivedPictureHolder(activity, user, conversationId, null, this));
		addItemViewDelegate(new ReceivedVideoItemDelegate(activity, user, conversationId, this));
		addItemViewDelegate(new SentVideoItemDelegate(activity));
		addItemViewDelegate(new ReceivedVoiceItemDelegate(activity, user, conversationId, this, fragment));
		addItemViewDelegate(new SentVoiceDelegate(activity, this, fragment, callback));
		addItemViewDelegate(new ReceivedLocationDelegate(activity, user, conversationId));
		addItemViewDelegate(new SentLocationHolder(activity, null, this));
		addItemViewDelegate(new ReceivedPictureDelegate());
		addItemViewDelegate(new SystemTextDelegate(user, conversationId));
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so
	 * reloads and scrolls run there, one at a time, in the order they were posted.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					loadMessages();
					break;

				case 1:
					// The empty case is skipped because scrollToPosition would otherwise get -1.
					if (getItems() != null && getItems().size() > 0) {
						recyclerView.scrollToPosition(getItems().size() - 1);
					}
					break;

				case 2:
					int pos = msg.arg1;
					// A negative arg1 is ignored.
					if (pos >= 0) {
						recyclerView.scrollToPosition(pos);
					}
					break;

			}
		}
	};

	public ChatCallback getListener() {
		return callback;
	}

	private void loadMessages() {
		if (conversation == null) {
			return;
		}

		messages = conversation.getAllMessages();

		int count = messages == null ? 0 : messages.size();

		// getMessage is called for each index and its result is discarded. The list shown is the
		// one getAllMessages returned.
		for (int i = 0; i < count; i++) {
			conversation.getMessage(i);
		}

		setItems(messages);
	}



	public void scheduleRefresh() {
		// If a reload is already queued, a second one would only repeat it, so no new reload is
		// added.
		if (handler.hasMessages(0)) {
			return;
		}
		Message msg = handler.obtainMessage(0);
		handler.sendMessage(msg);
	}

	public void refreshAndScroll() {
		// Unlike scheduleRefresh, this always queues a reload. The scroll comes after it, so it
		// reads the item count after the reload.
		handler.sendMessage(handler.obtainMessage(0));
		handler.sendMessage(handler.obtainMessage(1));
	}

	public void scrollToBottom() {
		handler.sendMessage(handler.obtainMessage(1));
	}

	public void forwardMessage(EMMessage msg) {
		fragment.forwardMessage(msg);
	}

	public int getMessageCount() {
		return messages == null ? 0 : messages.size();
	}

	public void refreshAndScrollTo(int i) {
		// Same order as refreshAndScroll. For example, refreshAndScrollTo(5) reloads first and
		// then scrolls to index 5.
		handler.sendMessage(handler.obtainMessage(0));
		Message msg = handler.obtainMessage(2);
		msg.arg1 = i;
		handler.sendMessage(msg);
	}

	/**
	 * Only this adapter's own reference to the list is dropped; the displayed items are replaced
	 * by an empty list.
	 */
	public void clearMessages() {
		messages = null;
		setItems(new ArrayList<EMMessage>());
		notifyDataSetChanged();
	}

	public EMMessage getMessage(int i) {
		// An index past the end returns null, but a negative index is not guarded and throws from
		// get.
		return (messages != null && i < messages.size()) ? messages.get(i) : null;
	}

	/**
	 * The message is added in place to whatever list the field holds. After loadMessages, that is
	 * the list the conversation returned.
	 */
	public void appendMessage(EMMessage msg) {
		if (messages == null) {
			messages = new ArrayList<EMMessage>();
			messages.add(msg);
		} else {
			messages.add(msg);
		}
		setItems(messages);
	}
}
