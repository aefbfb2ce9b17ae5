/*
 * Holds the two values fixed at construction; with no getters or setters, only reflection, such as
 * a JSON serializer, can read them.
 */
package com.elvafen.rh.bridge;

/**
 * The payment asked of the pay server: a bill (bid) and the channel (alipay, wx).
 */
public class PaymentRequest {
    private String bid;
    private String channel;

    public PaymentRequest(String bid, String channel) {
        this.bid = bid;
        this.channel = channel;
    }
}
