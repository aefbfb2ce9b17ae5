/*
 * Holds the wallet balance as a string, exactly as received; nothing here parses it.
 */
package com.elvafen.rh.bridge;

/**
 * The balance of the wallet.
 */
public class WalletOverviewBean {
    private String balance;

    public String getBalance() {
        return balance;
    }
}
