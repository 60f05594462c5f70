package com.rx.hanvon.wordcardproject.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        assertEquals("L", PinYinUtils.getPinYinFirstLetter("吕梁市"));
        // polyphones read as in the place name
        assertEquals("C", PinYinUtils.getPinYinFirstLetter("重庆市"));
        assertEquals("X", PinYinUtils.getPinYinFirstLetter("厦门市"));
        assertEquals("C", PinYinUtils.getPinYinFirstLetter("长沙市"));
        assertEquals("P", PinYinUtils.getPinYinFirstLetter("番禺区"));
        // not a letter
        assertEquals("#", PinYinUtils.getPinYinFirstLetter("1号"));
        assertEquals("#", PinYinUtils.getPinYinFirstLetter(""));
        assertEquals("S", PinYinUtils.getPinYinFirstLetter("shanghai"));
    }

    @Test
    public void pinYinSortsWithinALetter() {
        assertEquals("beijingshi", PinYinUtils.getPinYin("北京市"));
        assertEquals("chongqingshi", PinYinUtils.getPinYin("重庆市"));
        // the list sorts 长春, 成都, 重庆 in this order
        assertTrue(PinYinUtils.getPinYin("长春").compareTo(PinYinUtils.getPinYin("成都")) < 0);
        assertTrue(PinYinUtils.getPinYin("成都").compareTo(PinYinUtils.getPinYin("重庆")) < 0);
    }
}
