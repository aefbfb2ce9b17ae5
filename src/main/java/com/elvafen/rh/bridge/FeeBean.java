package com.elvafen.rh.bridge;

/**
 * One item of the housekeeping fee list answer; no screen reads its members.
 */
public class FeeBean {
}
