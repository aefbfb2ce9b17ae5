// Stands in for the EaseMob chat SDK 2.x (com.easemob.chat): the logged-in user's contacts and
// black list, in memory; each call needs a logged-in user and throws EaseMobException otherwise.
// deliverInvitation is the network's part, for a test: another user's invitation reaching the
// logged-in user, told to the contact listener.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();

    public static EMContactManager getInstance() {
        return instance;
    }

    private volatile EMContactListener contactListener;

    public void setContactListener(EMContactListener listener) {
        contactListener = listener;
    }

    /** User {@code from} invites the logged-in user, with a reason. */
    public void deliverInvitation(String from, String reason) throws EaseMobException {
        account();
        if (contactListener != null) {
            contactListener.onContactInvited(from, reason);
        }
    }

    /** A user became a contact of the logged-in user. */
    void contactAdded(String username) {
        if (contactListener != null) {
            contactListener.onContactAdded(Collections.singletonList(username));
        }
    }

    private EMChatManager.Account account() throws EaseMobException {
        return EMChatManager.getInstance().loggedInAccount();
    }

    /**
     * Invites a user to be a contact, with a reason. The user becomes a contact once the
     * invitation is accepted (EMChatManager.acceptInvitation on the accepting side).
     */
    public void addContact(String username, String reason) throws EaseMobException {
        EMChatManager.Account account = account();
        if (username == null || username.isEmpty()) {
            throw new EaseMobException("empty user name");
        }
        if (username.equals(EMChatManager.getInstance().getCurrentUser())) {
            throw new EaseMobException("cannot add oneself as a contact");
        }
        synchronized (EMChatManager.getInstance()) {
            account.sentInvitations.put(username, reason);
        }
    }

    public void deleteContact(String username) throws EaseMobException {
        EMChatManager.Account account = account();
        synchronized (EMChatManager.getInstance()) {
            account.contacts.remove(username);
        }
    }

    public List<String> getContactUserNames() throws EaseMobException {
        EMChatManager.Account account = account();
        synchronized (EMChatManager.getInstance()) {
            return new ArrayList<String>(account.contacts);
        }
    }

    /** Blocks a user's messages; the user stays a contact. */
    public void addUserToBlackList(String username, boolean both) throws EaseMobException {
        // The both argument is ignored in this stub, and the user is only added to the local black
        // list.
        EMChatManager.Account account = account();
        synchronized (EMChatManager.getInstance()) {
            account.blackList.add(username);
        }
    }
}
