/*
 * Pairs an int village id with its name; this id is an int, while the other village ids here are
 * Long.
 */
package com.elvafen.rh.bridge;

/**
 * A village with a car park.
 */
public class ParkVillageBean {
    private int village_id;
    private String village_name;

    public int getVillage_id() {
        return village_id;
    }

    public String getVillage_name() {
        return village_name;
    }
}
