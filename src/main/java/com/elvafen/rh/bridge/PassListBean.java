/*
 * Wraps a page of PassBean rows with a boxed Long total that is null when absent.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * A page of passes.
 */
public class PassListBean {
    private Long total;
    private List<PassBean> rows;

    public Long getTotal() {
        return total;
    }

    public List<PassBean> getRows() {
        return rows;
    }
}
