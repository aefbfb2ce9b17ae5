/*
 * Holds a string user id and its position, both read-only through getters.
 */
package com.elvafen.rh.bridge;

/**
 * The intercom account of the user in one village (position).
 */
public class LianDongUserInfo {
    private String userId;
    private String position;

    public String getUserId() {
        return userId;
    }

    public String getPosition() {
        return position;
    }
}
