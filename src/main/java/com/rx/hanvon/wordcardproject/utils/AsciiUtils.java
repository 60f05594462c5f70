/*
 * Thin wrapper: MyByteUtils.hexStr2Str does all of the hex-to-text work.
 */
package com.rx.hanvon.wordcardproject.utils;

/**
 * ASCII 码（十六进制）转文字
 */
public class AsciiUtils {

    /**
     * "3132" -> "12"
     */
    public static String asciiToString(String ascii) {
        return MyByteUtils.hexStr2Str(ascii);
    }
}
