/*
 * Wraps the province list under rows, each entry nesting its cities and their districts.
 */
package com.elvafen.rh.bridge;

import java.util.List;

public class ProvinceCityDistrictBean {

    /**
     * rows : [{"a_name":"北京","a_city":[{"c_name":"北京市","c_area":[{"d_name":"东城区"},{"d_name":"西城区"},{"d_name":"朝阳区"},{"d_name":"丰台区"},{"d_name":"石景山区"},{"d_name":"海淀区"},{"d_name":"门头沟区"},{"d_name":"房山区"},{"d_name":"通州区"},{"d_name":"顺义区"},{"d_name":"昌平区"},{"d_name":"大兴区"},{"d_name":"怀柔区"},{"d_name":"平谷区"},{"d_name":"密云区"},{"d_name":"延庆区"}]}]}]
     */

    private List<ProvinceBean> rows;

    /**
     * rows is null until set, so callers must check it before iterating.
     */
    public List<ProvinceBean> getRows() {
        return rows;
    }

    public void setRows(List<ProvinceBean> rows) {
        this.rows = rows;
    }

}
