/*
 * Maps one row of the ORMLite table t_service_list: a service's name, URL and icon, a click count,
 * a last-use time and a village id. The database assigns the id on insert. The nested ColumnName
 * constants keep the column names used in the annotations in one place, so queries can refer to
 * the same strings.
 */
package com.elvafen.rh.bridge;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_service_list")
public class ServiceBean {
    /**
     * With generatedId, ORMLite fills this in when the row is created; before that it is 0.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = ColumnName.SERVICE_NAME)
    private String service_name;
    @DatabaseField(columnName = ColumnName.SERVICE_URL)
    private String service_url;
    @DatabaseField(columnName = ColumnName.ICO)
    private String ico;
    /**
     * Primitive longs default to 0 in a new bean, so a fresh service starts with zero clicks and a
     * zero use time.
     */
    @DatabaseField(columnName = ColumnName.CLICK_NUM)
    private long click_num;
    @DatabaseField(columnName = ColumnName.LEAST_USE_TIME)
    private long least_use_time;
    @DatabaseField(columnName = ColumnName.VILLAGE_ID)
    private long village_id;

    /**
     * ORMLite needs a no-argument constructor to build beans when it reads rows.
     */
    public ServiceBean() {
    }

    /**
     * Only the name and URL are set; the id and counters stay 0 and ico stays null.
     */
    public ServiceBean(String service_name, String service_url) {
        this.service_name = service_name;
        this.service_url = service_url;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    /**
     * These values must stay compile-time constants to be usable in the annotations. Changing one
     * renames its column, so existing tables would no longer match.
     */
    public static class ColumnName {
        public static final String SERVICE_NAME = "service_name";
        public static final String SERVICE_URL = "service_url";
        public static final String ICO = "ico";
        public static final String CLICK_NUM = "click_num";
        public static final String LEAST_USE_TIME = "least_use_time";
        public static final String VILLAGE_ID = "village_id";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getClick_num() {
        return click_num;
    }

    public void setClick_num(long click_num) {
        this.click_num = click_num;
    }

    public long getLeast_use_time() {
        return least_use_time;
    }

    public void setLeast_use_time(long least_use_time) {
        this.least_use_time = least_use_time;
    }

    public long getVillage_id() {
        return village_id;
    }

    public void setVillage_id(long village_id) {
        this.village_id = village_id;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getService_url() {
        return service_url;
    }

    public void setService_url(String service_url) {
        this.service_url = service_url;
    }
}
