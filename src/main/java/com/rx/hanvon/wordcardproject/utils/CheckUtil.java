package com.rx.hanvon.wordcardproject.utils;

/**
 * 蓝牙帧的校验字节
 */
public class CheckUtil {

    /**
     * @param hex 帧的十六进制（含 A5 5A 帧头，不含校验字节）
     * @return hex 后面加上校验字节（hex 所有字节的异或，两位十六进制）
     */
    public static String XORCheck(String hex) {
        int check = 0;
        for (byte b : MyByteUtils.hexToByteArray(hex)) {
            // Masked to 0..255 so negative bytes do not sign-extend, and A5 ^ 5A gives FF.
            check ^= b & 0xff;
        }
        return hex + String.format("%02x", check);
    }
}
