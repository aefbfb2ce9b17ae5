package com.elvafen.rh.bridge;

/**
 * Answer of the carport charge records request; no screen reads its members.
 */
public class CarParkingPayRecordBean {
}
