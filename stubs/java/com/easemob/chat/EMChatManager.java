// Stands in for the EaseMob chat SDK 2.x (com.easemob.chat): the chat itself, in memory on this
// device with no server: the logged-in user, each user's conversations and contacts, sending
// (stored with status SUCCESS), saving a received message or command (stored, then told to the
// registered EMEventListeners and, for chat messages, sent as the new-message broadcast).
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private static final String TAG = "EMChatManager";
    private static final EMChatManager instance = new EMChatManager();

    /** What one account holds on this device. */
    static class Account {
        final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
        final Map<String, EMMessage> cmdMessages = new HashMap<String, EMMessage>();
        final Set<String> contacts = new LinkedHashSet<String>();
        final Set<String> blackList = new LinkedHashSet<String>();
        /** Invitations this account sent: user name to reason. */
        final Map<String, String> sentInvitations = new LinkedHashMap<String, String>();
    }

    private static class Registration {
        final EMEventListener listener;
        final Set<EMNotifierEvent.Event> events;

        Registration(EMEventListener listener, Set<EMNotifierEvent.Event> events) {
            this.listener = listener;
            this.events = events;
        }
    }

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final List<Registration> registrations = new CopyOnWriteArrayList<Registration>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private volatile String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    /** Forgets everything: a new process (a new application) starts with nothing in memory. */
    synchronized void reset() {
        accounts.clear();
        registrations.clear();
        connectionListeners.clear();
        currentUser = null;
    }

    synchronized Account account() {
        String key = currentUser == null ? "" : currentUser;
        Account account = accounts.get(key);
        if (account == null) {
            account = new Account();
            accounts.put(key, account);
        }
        return account;
    }

    /** The logged-in account, or EaseMobException when nobody is logged in. */
    Account loggedInAccount() throws EaseMobException {
        if (currentUser == null) {
            throw new EaseMobException("not logged in");
        }
        return account();
    }

    // ---- log in and out ----

    /** Logs a user in; there is no server, so any non-empty name and password are taken. */
    public void login(String username, String password, EMCallBack callback) {
        // Login finishes before this method returns, and the callback runs on the calling thread;
        // the SDK logs in on a background thread and calls back from there.
        if (username == null || username.trim().isEmpty() || password == null || password.isEmpty()) {
            if (callback != null) {
                callback.onError(EMError.INVALID_PASSWORD_USERNAME, "invalid user name or password");
            }
            return;
        }
        currentUser = username.trim();
        account();
        EMChat.getInstance().rememberLoginUser(currentUser);
        EMLog.d(TAG, "logged in as " + currentUser);
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    void restoreLogin(String username) {
        currentUser = username;
    }

    public void logout() {
        if (currentUser == null) {
            return;
        }
        EMLog.d(TAG, "logged out " + currentUser);
        currentUser = null;
        EMChat.getInstance().rememberLoginUser(null);
        notifyListeners(EMNotifierEvent.Event.EventLogout, null);
    }

    public void logout(EMCallBack callback) {
        logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String getCurrentUser() {
        return currentUser;
    }

    boolean isLoggedIn() {
        return currentUser != null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    // ---- conversations ----

    /** The conversation with a user (one-to-one unless one of another type is already held). */
    public EMConversation getConversation(String username) {
        synchronized (this) {
            EMConversation conversation = account().conversations.get(username);
            if (conversation != null) {
                return conversation;
            }
        }
        return getConversationByType(username, EMConversation.EMConversationType.Chat);
    }

    public synchronized EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
        Map<String, EMConversation> conversations = account().conversations;
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username, type);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /** Removes a conversation from the list, with its messages when deleteMessages is set. */
    public boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
        EMConversation conversation;
        synchronized (this) {
            conversation = account().conversations.remove(username);
        }
        if (conversation == null) {
            return false;
        }
        if (deleteMessages) {
            conversation.clear();
        }
        notifyListeners(EMNotifierEvent.Event.EventConversationListChanged, null);
        return true;
    }

    /** Deletes every message of a conversation and keeps the (now empty) conversation. */
    public boolean clearConversation(String username) {
        EMConversation conversation;
        synchronized (this) {
            conversation = account().conversations.get(username);
        }
        if (conversation == null) {
            return false;
        }
        conversation.clear();
        return true;
    }

    /** A stored message by id, from any conversation (or a stored command), or null. */
    public synchronized EMMessage getMessage(String msgId) {
        Account account = account();
        for (EMConversation conversation : account.conversations.values()) {
            EMMessage message = conversation.findMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return account.cmdMessages.get(msgId);
    }

    // ---- messages ----

    /**
     * Sends a message: it is stored in its conversation with status SUCCESS and the callback told.
     * With nobody logged in the message fails and the callback gets the error.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        // The whole send, callback included, runs on the calling thread before this method
        // returns, unlike the SDK, which sends in the background and reports from another thread.
        if (currentUser == null) {
            message.status = EMMessage.Status.FAIL;
            message.setError(EMError.NOT_LOGGED_IN);
            if (callback != null) {
                callback.onError(EMError.NOT_LOGGED_IN, "not logged in");
            }
            return;
        }
        message.direct = EMMessage.Direct.SEND;
        if (message.getFrom() == null) {
            message.setFrom(currentUser);
        }
        message.status = EMMessage.Status.INPROGRESS;
        if (message.getType() == EMMessage.Type.CMD) {
            synchronized (this) {
                account().cmdMessages.put(message.getMsgId(), message);
            }
        } else {
            getConversationByType(message.getUserName(), EMConversation.typeOf(message.getChatType())).addMessage(message);
        }
        message.progress = 100;
        message.status = EMMessage.Status.SUCCESS;
        message.setError(0);
        if (callback != null) {
            callback.onProgress(100, null);
            callback.onSuccess();
        }
    }

    /**
     * Stores a message. A received one (Direct.RECEIVE) is how messages reach this device (one
     * from a black-listed sender is dropped): a
     * command is kept by id and told to the listeners as EventNewCMDMessage; any other message is
     * added to its conversation (unread), told as EventNewMessage, and sent as the ordered
     * new-message broadcast (extras msgid, from, type).
     */
    public void saveMessage(EMMessage message) {
        boolean received = message.direct == EMMessage.Direct.RECEIVE;
        if (received && message.getFrom() != null) {
            synchronized (this) {
                if (account().blackList.contains(message.getFrom())) {
                    EMLog.d(TAG, "dropped a message from black-listed " + message.getFrom());
                    return;
                }
            }
        }
        if (received && message.status == EMMessage.Status.CREATE) {
            message.status = EMMessage.Status.SUCCESS;
        }
        if (message.getType() == EMMessage.Type.CMD) {
            synchronized (this) {
                account().cmdMessages.put(message.getMsgId(), message);
            }
            if (received) {
                notifyListeners(EMNotifierEvent.Event.EventNewCMDMessage, message);
            }
            return;
        }
        getConversationByType(message.getUserName(), EMConversation.typeOf(message.getChatType())).addMessage(message);
        if (received) {
            notifyListeners(EMNotifierEvent.Event.EventNewMessage, message);
            sendNewMessageBroadcast(message);
        }
    }

    private void sendNewMessageBroadcast(EMMessage message) {
        Context context = EMChat.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(getNewMessageBroadcastAction());
        intent.setPackage(context.getPackageName());
        intent.putExtra("msgid", message.getMsgId());
        intent.putExtra("from", message.getFrom());
        intent.putExtra("type", message.getType().ordinal());
        context.sendOrderedBroadcast(intent, null);
    }

    public String getNewMessageBroadcastAction() {
        String appkey = EMChatConfig.getInstance().APPKEY;
        if (appkey == null || appkey.isEmpty()) {
            return "easemob.newmsg";
        }
        return "easemob.newmsg." + appkey.replaceAll("[#\\-]", "");
    }

    /** Marks a received message as read by this user (its read ack). */
    public void ackMessageRead(String username, String msgId) throws EaseMobException {
        loggedInAccount();
        EMConversation conversation;
        synchronized (this) {
            conversation = account().conversations.get(username);
        }
        EMMessage message = conversation == null ? null : conversation.findMessage(msgId);
        if (message == null) {
            throw new EaseMobException("message " + msgId + " not found");
        }
        message.isAcked = true;
    }

    // ---- invitations ----

    /** Accepts a user's invitation: the user becomes a contact, told to the contact listener. */
    public void acceptInvitation(String username) throws EaseMobException {
        Account account = loggedInAccount();
        synchronized (this) {
            account.contacts.add(username);
            account.sentInvitations.remove(username);
        }
        EMContactManager.getInstance().contactAdded(username);
    }

    /** Refuses a user's invitation: the user does not become a contact. */
    public void refuseInvitation(String username) throws EaseMobException {
        // Only the login check happens here, so the inviting user is never told of the refusal;
        // the SDK sends the refusal on to the inviter.
        loggedInAccount();
    }

    // ---- event listeners ----

    public void registerEventListener(EMEventListener listener) {
        registerEventListener(listener, null);
    }

    /** Registers a listener for the given events (all events when none are given). */
    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        if (listener == null) {
            return;
        }
        unregisterEventListener(listener);
        Set<EMNotifierEvent.Event> set = events == null || events.length == 0 ? null
                : new LinkedHashSet<EMNotifierEvent.Event>(Arrays.asList(events));
        registrations.add(new Registration(listener, set));
    }

    public void unregisterEventListener(EMEventListener listener) {
        for (Registration registration : registrations) {
            if (registration.listener == listener) {
                registrations.remove(registration);
            }
        }
    }

    void notifyListeners(EMNotifierEvent.Event event, Object data) {
        List<EMEventListener> targets = new ArrayList<EMEventListener>();
        for (Registration registration : registrations) {
            if (registration.events == null || registration.events.contains(event)) {
                targets.add(registration.listener);
            }
        }
        for (EMEventListener listener : targets) {
            listener.onEvent(new EMNotifierEvent(event, data));
        }
    }
}
