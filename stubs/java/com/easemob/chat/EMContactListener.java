// Stands in for the EaseMob chat SDK 2.x (com.easemob.chat): told of contact changes and of the
// invitations other users send to the logged-in user.
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {
    void onContactAdded(List<String> usernameList);

    void onContactDeleted(List<String> usernameList);

    void onContactInvited(String username, String reason);

    void onContactAgreed(String username);

    void onContactRefused(String username);
}
