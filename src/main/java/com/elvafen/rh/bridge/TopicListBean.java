/*
 * Holds one page of topics as TopicColumnBean rows, read-only.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * A page of topics.
 */
public class TopicListBean {
    private List<TopicColumnBean> rows;

    public List<TopicColumnBean> getRows() {
        return rows;
    }
}
