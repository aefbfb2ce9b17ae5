/*
 * Holds one page of notices; total is a boxed Long and reads null when the data lacks it.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * A page of notices.
 */
public class VillageNoticeListBean {
    private Long total;
    private List<VillageNoticeBean> rows;

    public Long getTotal() {
        return total;
    }

    public List<VillageNoticeBean> getRows() {
        return rows;
    }
}
