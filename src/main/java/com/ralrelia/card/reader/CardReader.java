/*
 * One shared reader turns a serial into a Card. It trims the serial for both the check and the
 * parse, but keeps the untrimmed text as the card's serial.
 */
package com.ralrelia.card.reader;

import com.ralrelia.card.model.Card;
import com.talvelio.api.lling.exception.ApiException;

/**
 * Reads a door card from its serial: the serial is the card number in hexadecimal (at most 16
 * digits); anything else is refused.
 */
public class CardReader {
    private static final CardReader instance = new CardReader();

    public static CardReader getInstance() {
        return instance;
    }

    public Card readCard(String serial) throws ApiException {
        // Example: " 1A " passes and gives number 26, while null, an empty string, "1G" or 17
        // digits throw ApiException.
        if (serial == null || !serial.trim().matches("[0-9a-fA-F]{1,16}")) {
            throw new ApiException("invalid card serial: " + serial);
        }
        return new Card(serial, Long.parseUnsignedLong(serial.trim(), 16));
    }
}
