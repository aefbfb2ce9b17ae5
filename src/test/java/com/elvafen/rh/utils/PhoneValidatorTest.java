/*
 * Checks the shared PhoneValidator. Eleven digits starting with 1 and a second digit such as 3, 5
 * or 9 pass, and surrounding spaces are trimmed. A second digit of 2, ten or twelve digits, a
 * letter, an empty string and null are all rejected.
 */
package com.elvafen.rh.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhoneValidatorTest {

    private final PhoneValidator validator = PhoneValidator.getInstance();

    @Test
    public void acceptsElevenDigitMobileNumbers() {
        assertTrue(validator.isValid("13800138000"));
        assertTrue(validator.isValid("19912345678"));
        assertTrue(validator.isValid(" 15012345678 "));
    }

    @Test
    public void rejectsOtherNumbers() {
        assertFalse(validator.isValid("12800138000"));
        assertFalse(validator.isValid("1380013800"));
        assertFalse(validator.isValid("138001380001"));
        assertFalse(validator.isValid("1380013800a"));
        assertFalse(validator.isValid(""));
        assertFalse(validator.isValid(null));
    }
}
