/*
 * A plain value object: the constructor alone sets the three fields, which are read through
 * getters and have no setters.
 */
package com.elvafen.rh.ui.activity.opendoors;

/**
 * A person a call can be handed to: name, number, and status (1 reachable).
 */
public class TransferUser {

    private String name;
    private String number;
    private int status;

    public TransferUser(String name, String number, int status) {
        this.name = name;
        this.number = number;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public int getStatus() {
        return status;
    }
}
