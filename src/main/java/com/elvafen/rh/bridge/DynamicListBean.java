/*
 * Wraps one page of dynamic item rows, exposed only through a getter.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * A page of dynamics.
 */
public class DynamicListBean {
    private List<DynamicItemBean> rows;

    public List<DynamicItemBean> getRows() {
        return rows;
    }
}
