/*
 * Holds one page of a topic's posts: total is an int, and rows holds the page's PointDetailsBean
 * entries.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * A page of posts of a topic.
 */
public class TopicDetailsBean {
    private int total;
    private List<PointDetailsBean> rows;

    public int getTotal() {
        return total;
    }

    public List<PointDetailsBean> getRows() {
        return rows;
    }
}
