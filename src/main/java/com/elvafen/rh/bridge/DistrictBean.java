/*
 * Pairs a district id with its name; the primitive long id reads 0 when unset.
 */
package com.elvafen.rh.bridge;

/**
 * A district of a city.
 */
public class DistrictBean {
    private long district_id;
    private String district_name;

    public long getDistrict_id() {
        return district_id;
    }

    public String getDistrict_name() {
        return district_name;
    }
}
