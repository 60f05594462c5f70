package com.rx.hanvon.wordcardproject.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Progress percentages and the pinyin letters the city list is grouped by.
 */
public class TextUtilsTest {

    @Test
    public void percent() {
        assertEquals("0%", PercentUtil.get(0, 300));
        assertEquals("45%", PercentUtil.get(45, 100));
        // rounded down: 100% only when every word is learned
        assertEquals("33%", PercentUtil.get(1, 3));
        // 299/300 is 99.67%; truncating gives 99%, rounding would already give 100%.
        assertEquals("99%", PercentUtil.get(299, 300));
        assertEquals("100%", PercentUtil.get(300, 300));
        // an empty book
        assertEquals("0%", PercentUtil.get(0, 0));
    }

    @Test
    public void firstLettersOfPlaceNames() {
        assertEquals("B", PinYinUtils.getPinYinFirstLetter("北京市"));
        assertEquals("G", PinYinUtils.getPinYinFirstLetter("广东省"));
        assertEquals("A", PinYinUtils.getPinYinFirstLetter("澳门"));
        // 吕 is read lü; its ü must still give L.
        assertEquals("L", PinYinUtils.getPinYinFirstLetter("吕梁市"));
        // a polyphone read as in the place name
        assertEquals("C", PinYinUtils.getPinYinFirstLetter("长宁区"));
        // not a letter
        assertEquals("#", PinYinUtils.getPinYinFirstLetter("1号"));
        // An empty name gives "#" too, not an exception.
        assertEquals("#", PinYinUtils.getPinYinFirstLetter(""));
        assertEquals("S", PinYinUtils.getPinYinFirstLetter("shanghai"));
    }
}
