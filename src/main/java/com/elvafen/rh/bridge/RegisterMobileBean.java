/*
 * Holds a single string read through a getter; it is null when the answer lacks it.
 */
package com.elvafen.rh.bridge;

/**
 * The chat account of the butler a user is put in touch with.
 */
public class RegisterMobileBean {
    private String managerUsername;

    public String getManagerUsername() {
        return managerUsername;
    }
}
