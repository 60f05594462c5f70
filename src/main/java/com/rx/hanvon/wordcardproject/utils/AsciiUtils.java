package com.rx.hanvon.wordcardproject.utils;

/**
 * ASCII 码（十六进制）转文字
 */
public class AsciiUtils {

    /**
     * "3132" -> "12"
     */
    public static String asciiToString(String ascii) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i + 1 < ascii.length(); i += 2) {
            builder.append((char) Integer.parseInt(ascii.substring(i, i + 2), 16));
        }
        return builder.toString();
    }
}
