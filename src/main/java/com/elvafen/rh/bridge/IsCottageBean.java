/*
 * Holds three int flags: cottage binding, is_open_cheguanjia and is_open_park, each 0 until set.
 * The getters and setters only store and return them.
 */
package com.elvafen.rh.bridge;

/**
 * 是否绑定别墅,绑定为1
 */

public class IsCottageBean {

    /**
     * is_binding_cottage : 1
     * is_open_cheguanjia :0
     */

    private int is_binding_cottage;
    private int is_open_cheguanjia;
    private int is_open_park;

    public int getIs_open_park() {
        return is_open_park;
    }

    public void setIs_open_park(int is_open_park) {
        this.is_open_park = is_open_park;
    }

    public int getIs_binding_cottage() {
        return is_binding_cottage;
    }

    public void setIs_binding_cottage(int is_binding_cottage) {
        this.is_binding_cottage = is_binding_cottage;
    }

    /**
     * The accessor name is camel-cased while the field keeps its underscored name
     * is_open_cheguanjia.
     */
    public int getIsOpenCheguanjia() {
        return is_open_cheguanjia;
    }

    public void setIsOpenCheguanjia(int is_open_cheguanjia) {
        this.is_open_cheguanjia = is_open_cheguanjia;
    }
}
