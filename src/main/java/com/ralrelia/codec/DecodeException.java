package com.ralrelia.codec;

/**
 * Thrown by StringDecoder when a text cannot be decoded.
 */
public class DecodeException extends Exception {
}
