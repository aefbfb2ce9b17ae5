/*
 * Holds a province id and name with its cities as a sub list, all read-only; sub is null when
 * nothing filled it, and province_id reads 0.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * A province with its cities (sub), as the region picker shows it.
 */
public class ProvinceBean {
    private long province_id;
    private String province_name;
    private List<CityBean> sub;

    public long getProvince_id() {
        return province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public List<CityBean> getSub() {
        return sub;
    }
}
