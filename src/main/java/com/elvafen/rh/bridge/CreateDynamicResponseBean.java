/*
 * Holds one message_id, a boxed Long that stays null until set.
 */
package com.elvafen.rh.bridge;

public class CreateDynamicResponseBean {

    public Long message_id;

    public Long getMessage_id() {
        return message_id;
    }

    public void setMessage_id(Long message_id) {
        this.message_id = message_id;
    }
}
