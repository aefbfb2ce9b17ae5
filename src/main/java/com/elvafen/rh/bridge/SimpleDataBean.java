/*
 * Returns the ids of a new post or comment; an unset id reads 0.
 */
package com.elvafen.rh.bridge;

/**
 * The id of a new post or comment.
 */
public class SimpleDataBean {
    private int point_id;
    private int comment_id;

    public int getPoint_id() {
        return point_id;
    }

    public int getComment_id() {
        return comment_id;
    }
}
