/*
 * Checks the shared CharacterParser, whose output feeds alphabetical sorting. Chinese characters
 * become tone-less lower-case pinyin, other characters are kept but lower-cased, and null gives an
 * empty string rather than an exception.
 */
package com.elvafen.rh.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CharacterParserTest {

    private final CharacterParser parser = CharacterParser.getInstance();

    @Test
    public void chineseBecomesToneLessLowerCasePinyin() {
        assertEquals("zhangsan", parser.convert("张三"));
        // The ü of 吕 is written as v, so the result stays plain ASCII.
        assertEquals("lvxiaoming", parser.toPinyin("吕小明"));
    }

    @Test
    public void sortLetterComesFromThePinyinOfTheFirstCharacter() {
        // The side bars take the upper-cased first letter, "#" for anything not A-Z.
        assertEquals("W", parser.getSpelling("王五").substring(0, 1).toUpperCase());
        assertEquals("A", parser.convert("Alice").substring(0, 1).toUpperCase());
        assertEquals("1", parser.convert("123").substring(0, 1));
    }

    @Test
    public void otherCharactersAreKeptAndLowered() {
        // Only 家 is converted; the letters are lowered while the space, digit and hyphen stay as
        // they are.
        assertEquals("ab 1-jia", parser.convert("AB 1-家"));
        assertEquals("", parser.convert(null));
    }
}
