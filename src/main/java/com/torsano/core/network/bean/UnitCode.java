/*
 * Wraps one unit code string the user has rights to, and is Serializable so it can be cached
 * whole.
 */
package com.torsano.core.network.bean;

import java.io.Serializable;

/**
 * 用户有权限的单元编码
 */
public class UnitCode implements Serializable {
    private String unitCode;

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

}
