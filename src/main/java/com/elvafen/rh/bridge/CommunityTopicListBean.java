/*
 * Wraps one page of topic rows, which have a getter but no setter.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * A page of topics.
 */
public class CommunityTopicListBean {
    private List<CommunityTopicBean> rows;

    public List<CommunityTopicBean> getRows() {
        return rows;
    }
}
