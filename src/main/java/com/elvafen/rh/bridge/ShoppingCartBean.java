/*
 * Carries the cart's goods count as an int, reading 0 when never set.
 */
package com.elvafen.rh.bridge;

/**
 * The count of goods in the shopping cart.
 */
public class ShoppingCartBean {
    private int num;

    public int getNum() {
        return num;
    }
}
