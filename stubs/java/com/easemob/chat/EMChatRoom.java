// Stands in for the EaseMob chat SDK 2.x (com.easemob.chat): a chat room, by id and name.
package com.easemob.chat;

public class EMChatRoom {
    private final String id;
    private final String name;

    public EMChatRoom(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
