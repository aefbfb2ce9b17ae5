/*
 * Carries only the order number of that payment, read through a getter.
 */
package com.elvafen.rh.bridge;

/**
 * A payment asked for by a web page.
 */
public class PayBean {
    private String order_no;

    public String getOrder_no() {
        return order_no;
    }
}
