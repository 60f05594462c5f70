/*
 * Turns Chinese place names into toneless lowercase pinyin for sorting, and into a capital A-Z or
 * "#" for grouping. Both work one character at a time through pinYin, which fixes one polyphonic
 * reading and passes non-Chinese characters through unchanged.
 */
package com.rx.hanvon.wordcardproject.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/**
 * 地名的拼音（城市列表按拼音分组、排序）
 */
public class PinYinUtils {

    /**
     * Configured once in the static block and shared by every call.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // ü is written as v, so the output stays within a-z.
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * @return 小写拼音，汉字以外的字符原样保留，如 "北京" -> "beijing"
     */
    public static String getPinYin(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            builder.append(pinYin(text.charAt(i)));
        }
        return builder.toString();
    }

    /**
     * @return 第一个字拼音的大写首字母 A-Z，其它为 "#"
     */
    public static String getPinYinFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return "#";
        }
        // "长宁" starts with "chang", giving "C"; a leading digit stays a digit and so falls to "#".
        String first = pinYin(text.charAt(0)).toUpperCase(Locale.ROOT);
        char letter = first.isEmpty() ? '#' : first.charAt(0);
        return letter >= 'A' && letter <= 'Z' ? String.valueOf(letter) : "#";
    }

    private static String pinYin(char c) {
        // 多音字在地名里的读音（pinyin4j 的第一个读音不是地名的读音）：长宁区的“长”
        if (c == '长') {
            return "chang";
        }
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (readings != null && readings.length > 0) {
                // A polyphonic character has several readings; only the first one is used.
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        // With no readings, as for non-Chinese characters, or after a format error, the character
        // is kept as it is.
        return String.valueOf(c);
    }
}
