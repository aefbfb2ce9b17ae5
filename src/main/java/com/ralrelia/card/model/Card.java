/*
 * Holds a card's serial exactly as given and its number as an unsigned 64-bit value, so
 * "ffffffffffffffff" reads back from getNumber as -1.
 */
package com.ralrelia.card.model;

/**
 * A door card: its serial as given and the card number the serial encodes (hexadecimal).
 */
public class Card {
    private final String serial;
    private final long number;

    public Card(String serial, long number) {
        this.serial = serial;
        this.number = number;
    }

    public String getSerial() {
        return serial;
    }

    public long getNumber() {
        return number;
    }
}
