// Stand-in for the UnionPay SDK's com.unionpay.tsmservice.mi.UPTsmAddon, the client of the phone's
// UnionPay TSM (trusted service manager) payment service. Its handler callback UPTsmAddon$1 came with
// the first commit and calls the two accessors below for messages 0 and 1 of the service connection,
// kept here as connected / disconnected. No TSM service exists here, so nothing sends those messages.
package com.unionpay.tsmservice.mi;

public class UPTsmAddon {

    private static boolean connected;

    static void access$5700() {
        connected = true;
    }

    static void access$6200() {
        connected = false;
    }
}
