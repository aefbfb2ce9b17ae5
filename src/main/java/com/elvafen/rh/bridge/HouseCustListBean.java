/*
 * Declares only a nested customer type with a string id and a string name; the outer class holds
 * no fields of its own.
 */
package com.elvafen.rh.bridge;

/**
 * Customers of a house.
 */
public class HouseCustListBean {

    public static class HouseCustBean {
        private String cid;
        private String cname;

        public String getCid() {
            return cid;
        }

        public String getCname() {
            return cname;
        }
    }
}
