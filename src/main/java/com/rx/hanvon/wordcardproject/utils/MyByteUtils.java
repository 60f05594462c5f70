/*
 * Converts byte arrays to and from lowercase hex strings, decodes hex-encoded UTF-8 text, and
 * splits a long into little-endian bytes.
 */
package com.rx.hanvon.wordcardproject.utils;

import java.nio.charset.StandardCharsets;

/**
 * 字节与十六进制字符串的转换
 */
public class MyByteUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * "a55a" -> {0xa5, 0x5a}
     */
    public static byte[] hexToByteArray(String hex) {
        // Two hex digits make each byte; an odd trailing digit is dropped by the integer division.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * 每个字节两位小写十六进制，无分隔符
     */
    public static String byteArrayToHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift undoes sign extension: byte 0xa5 is -91, -91>>4 is -6, and
            // -6&0x0f is 10, giving 'a'.
            chars[2 * i] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[2 * i + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    public static String bytesToHex(byte[] bytes) {
        return byteArrayToHexString(bytes);
    }

    /**
     * 8 个字节，低位在前（WAV 文件头的长度字段用前 4 个）
     */
    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Lowest byte first: 0x0102 becomes 02 01 00 00 00 00 00 00.
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    /**
     * 十六进制表示的 UTF-8 文字转回文字，如 "6166746572" -> "after"
     */
    public static String hexStr2Str(String hex) {
        return new String(hexToByteArray(hex), StandardCharsets.UTF_8);
    }
}
