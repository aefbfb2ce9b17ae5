package com.elvafen.rh.bridge;

/**
 * Answer of the flower purchase records request; no screen reads its members.
 */
public class BuyFlowerRecordListBean {
}
