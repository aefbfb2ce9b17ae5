/*
 * Read-only city record; its districts list stays null, not empty, when the answer has none.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * A city with its districts (sub).
 */
public class CityBean {
    private long city_id;
    private String city_name;
    private List<DistrictBean> sub;

    public long getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public List<DistrictBean> getSub() {
        return sub;
    }
}
