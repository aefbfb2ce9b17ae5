/*
 * Read-only holder of a single status; with no setter, only reflection-based parsing can fill it.
 */
package com.elvafen.rh.bridge;

/**
 * Whether a phone number is already bound to an account (status, as the login screen checks it).
 */
public class AccountBindStatusBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
