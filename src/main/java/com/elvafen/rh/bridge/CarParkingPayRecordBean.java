package com.elvafen.rh.bridge;

/**
 * A page of one carport's fee records (/v1/park/carport/charge_lists): the same answer the
 * renewal records screen reads as {@link PayForRecordBean}, "rows" newest first.
 */
public class CarParkingPayRecordBean extends PayForRecordBean {
}
